package game;

import application.event.KeyboardEvent;
import application.event.MouseEvent;
import application.event.listener.KeyboardEventListener;
import application.event.listener.MouseEventListener;
import application.exception.ResourceException;
import application.properties.Properties;

import bsh.EvalError;
import bsh.Interpreter;

import game.resources.ResourceProvider;
import game.states.CharacterStatsMenuState;
import game.states.EndCreditsState;
import game.states.GameOverState;
import game.states.InventoryState;
import game.states.LoadingState;
import game.states.MainMenuState;
import game.states.MapState;
import game.states.PauseMenuState;
import game.states.QuestlogState;
import game.states.SaveGameMenuState;
import game.widget.console.DeveloperConsole;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.event.EventListenerList;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.imageout.ImageOut;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.Transition;
import org.newdawn.slick.util.Log;

/**
 * The single instance of the GameHandler, which is responsible for a whole game
 * session. It manages the game states and distributes input events to the
 * registered listeners.
 *
 */
public class GameHandler extends StateBasedGame {

	/**
	 * Static value for referencing the main menu state.
	 */
	public static int STATE_MAIN_MENU = 1;

	/**
	 * Static value for referencing the map state.
	 */
	public static int STATE_MAP = 2;

	/**
	 * Static value for referencing the questlog menu state.
	 */
	public static int STATE_QUESTLOG = 3;

	/**
	 * Static value for referencing the inventory state.
	 */
	public static int STATE_INVENTORY = 4;

	/**
	 * Static value for referencing the game over state.
	 */
	public static int STATE_GAME_OVER = 5;

	/**
	 * Static value for referencing the save game state.
	 */
	public static int STATE_SAVE_GAME = 6;

	/**
	 * Static value for referencing the pause menu state.
	 */
	public static int STATE_PAUSE_MENU = 7;

	/**
	 * Static value for referencing the character stats screen.
	 */
	public static int STATE_CHARACTER_STATS_SCREEN = 8;

	/**
	 * Static value for referencing the credits screen.
	 */
	public static int STATE_END_CREDITS = 97;

	/**
	 * Static value for referencing the loading state.
	 */
	public static int STATE_LOADING = 98;

	/**
	 * Static value for referencing the map editor state.
	 */
	public static int STATE_MAP_EDITOR = 99;

	/**
	 * The only instance of the game. This singleton obtains the whole game and
	 * brings access to the game for all states.
	 */
	private static GameHandler _instance;

	/**
	 * The beanshell script interpreter in which scripts can be ran from within the
	 * game.
	 * 
	 * @see Interpreter
	 */
	private static Interpreter interpreter = new Interpreter();

	/**
	 * A lightweight list providing registered listener to be available in the game.
	 */
	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * A console which is only enabled in debug mode
	 *
	 */
	private DeveloperConsole devConsole = null;

	/**
	 * determines the current showing state of the developer console (false per
	 * default)
	 */
	private boolean devConsoleOpen = false;

	/**
	 * Create a new instance of the <b>GameHandler</b> Object with application
	 * informations. (Note: This Object only can be instantiated by calling the
	 * getInstance Method.) <br/>
	 * Loads the resources and adds the default imports to the script
	 * interpreter.
	 */
	private GameHandler() {
		// The title is passed to Slick's StateBasedGame.
		super("Project Roleplay");
		// A resource failure is only logged; construction goes on, and the game starts without
		// those resources.
		if (!initResources()) {
			Log.error("Error while scanning resources.");
		}
		try {
			// The imports go into the shared static interpreter, so scripts can use these classes
			// by short name. If one eval throws, the remaining imports are skipped.
			interpreter.eval("import game.states.map.entity.CharacterDirection");
			interpreter.eval("import application.properties.Properties");
			interpreter.eval("import game.resources.TextResource");
			interpreter.eval("import game.resources.ResourceProvider");
			interpreter.eval("import game.states.map.entity.EnemyCharacter");
			interpreter.eval("import game.resources.ResourceType");
			interpreter.eval("import game.audio.AudioPlayer");
			interpreter.eval("import game.GameHandler");
			interpreter.eval("import game.states.map.entity.ItemGameEntity");
			interpreter.eval("import game.states.inventory.InventoryItem");

		} catch (EvalError e) {
			Log.error("Unable to initialize scripting interpreter.", e);
		}
	}

	/**
	 * Gets the current instance Object.
	 *
	 * @return instance Object
	 */
	public static GameHandler getInstance() {
		// Created lazily on the first call, which also loads resources and sets up the
		// interpreter. There is no locking.
		if (GameHandler._instance == null) {
			GameHandler._instance = new GameHandler();
		}
		return _instance;
	}

	/**
	 * Build the game states by appending all states to the game.
	 *
	 * @param container
	 *            The current game container.
	 * @throws SlickException
	 *             A slick exception
	 */
	public void initStatesList(GameContainer container) throws SlickException {
		// Slick makes the first added state the current one: the loading state outside the editor,
		// the map state in the editor. LoadingState is registered in both modes because enterState
		// casts the state under STATE_LOADING.
		if (!Properties.editor) {
			this.addState(new LoadingState());
		}
		this.addState(new MapState());
		this.addState(new MainMenuState());
		this.addState(new QuestlogState());
		this.addState(new InventoryState());
		this.addState(new GameOverState());
		this.addState(new SaveGameMenuState());
		this.addState(new PauseMenuState());
		this.addState(new CharacterStatsMenuState());
		this.addState(new EndCreditsState());
		if (Properties.editor) {
			this.addState(new LoadingState());
		}
	}

	/**
	 * Loads the main resources, which are listed within the Resources.xml.
	 *
	 * @return loading successful
	 **/
	public boolean initResources() {
		boolean success = true;
		try {
			// The file name is appended directly, so resourceBasePath must end with a path
			// separator.
			FileInputStream resource = new FileInputStream(Properties.resourceBasePath + "Resources.xml");
			ResourceProvider.getInstance().obtainResources(resource, true);
		} catch (FileNotFoundException ex) {
			Log.error("Error while loading Resources! Probably Resources.xml could not be found.", ex);
			success = false;
		} catch (ResourceException ex) {
			Log.error("Error while loading Resources!", ex);
			success = false;
		}
		return success;
	}

	/**
	 * Enter a state of the game, where game play and interaction takes place or a
	 * screen or overlay is shown. The state is initialized first. If resources
	 * still need to be loaded, the loading state is entered before the requested
	 * state.
	 *
	 * @param id
	 *            The id of the game state to enter to.
	 * @param leaveTransition
	 *            The transition for leaving the current state.
	 * @param enterTransition
	 *            The transition for entering the new state.
	 */
	@Override
	public void enterState(int id, Transition leaveTransition, Transition enterTransition) {
		try {
			// init runs on every entry, not only the first one. A failure is logged and the state
			// is still entered.
			this.getState(id).init(this.getContainer(), this);
		} catch (SlickException e) {
			Log.error("Unable to initialize state " + id, e);
		}
		// While resources are pending, the target state and the caller's transitions are handed to
		// the loading state. The loading state is itself entered with plain fades; the caller's
		// transitions apply only after loading.
		if (ResourceProvider.getInstance().isLoadingNeeded()) {
			LoadingState state = (LoadingState) this.getState(GameHandler.STATE_LOADING);
			state.setNextState(this.getState(id));
			state.setInTransition(enterTransition);
			state.setOutTransition(leaveTransition);
			super.enterState(GameHandler.STATE_LOADING, new FadeOutTransition(), new FadeInTransition());
		} else {
			super.enterState(id, leaveTransition, enterTransition);
		}
	}

	/**
	 * Handle all game state independent events here like the screenshot shortcut,
	 * the pause activation, etc. The method is executed before any logic in the
	 * update method will take place.
	 *
	 * @see StateBasedGame#preUpdateState(GameContainer, int)
	 * @param container
	 *            The current game container.
	 * @param delta
	 *            The current delta time since the last game loop.
	 * @throws SlickException
	 *             the slick exception
	 */
	@Override
	protected void preUpdateState(GameContainer container, int delta) throws SlickException {
		if (container.getInput().isKeyPressed(Properties.keyScreenshot)) {
			// Copies the whole container frame as it stands before this update.
			Image image = new Image(container.getWidth(), container.getHeight());
			container.getGraphics().copyArea(image, 0, 0);
			int screenshotNumber = 0;
			File scFile;
			// Counts up to the first free name (screenshot0.png, screenshot1.png, ...), so
			// existing files are never overwritten. The path is relative to the working directory.
			do {
				scFile = new File("screenshot" + screenshotNumber++ + ".png");
			} while (scFile.exists());
			ImageOut.write(image, scFile.getAbsolutePath(), false);
			// The image is freed once written; a new one is created per shortcut press.
			image.destroy();
			Log.info("Screenshot saved to " + scFile.getAbsolutePath());
		}

		if (container.getInput().isKeyPressed(Properties.keyPause)) {
			// Toggles only the update pause; rendering keeps running, and the paused container still
			// calls update with a delta of 0, so this key is read again.
			container.setPaused(!container.isPaused());
		}

		// the console key (backslash by default) toggles the developer console
		if (Properties.debugMode && container.getInput().isKeyPressed(Properties.keyConsole)) {
			this.devConsoleOpen = !this.devConsoleOpen;
			// Created lazily on the first toggle with the container width. It is kept after
			// closing, so its state survives reopening.
			if (this.devConsole == null) {
				this.devConsole = new DeveloperConsole(this.getContainer().getWidth());
			}
		}
		// While the console is open it takes the keyboard: pressed records are cleared, so the
		// current state does not react to the same keys this frame.
		if (this.devConsoleOpen) {
			this.devConsole.update(container, this, delta);
			// Cleared after the console's update so the console itself still sees the presses.
			container.getInput().clearKeyPressedRecord();
			container.getInput().clearControlPressedRecord();
		}
	}

	/**
	 * Handle all game state independent events here. Actually only the renderer of
	 * the developer console is called here, if the console is open.
	 *
	 * @see StateBasedGame#postRenderState(GameContainer, Graphics)
	 * @param container
	 *            The current game container.
	 * @param graphics
	 *            The graphical context for rendering.
	 * @throws SlickException
	 *             the slick exception
	 */
	@Override
	protected void postRenderState(GameContainer container, Graphics graphics) throws SlickException {
		// Rendered after the state, so the console is drawn on top of it.
		if (this.devConsoleOpen) {
			this.devConsole.render(container, this, graphics);
		}
	}

	/**
	 * Handle interactions and key events down from the state.
	 *
	 * @see StateBasedGame#keyPressed(int, char)
	 * @see KeyboardEvent
	 * @param key
	 *            The identification of the key.
	 * @param c
	 *            The character of the key pressed.
	 */
	@Override
	public void keyPressed(int key, char c) {
		// The current state gets the key before the registered listeners.
		super.keyPressed(key, c);
		// Type 1 means pressed in fireKeyboardEvent.
		this.fireKeyboardEvent(new KeyboardEvent(this, key, c), 1);
	}

	/**
	 * Handle interactions and key events up from the state.
	 *
	 * @see StateBasedGame#keyReleased(int, char)
	 * @see KeyboardEvent
	 * @param key
	 *            The identification of the key.
	 * @param c
	 *            The character of the key released.
	 */
	@Override
	public void keyReleased(int key, char c) {
		super.keyReleased(key, c);
		// Type 0 means released in fireKeyboardEvent.
		this.fireKeyboardEvent(new KeyboardEvent(this, key, c), 0);
	}

	/**
	 * Handle interactions and mouse moves from the state.
	 *
	 * @see StateBasedGame#mouseMoved(int, int, int, int)
	 * @see MouseEvent
	 * @param oldx
	 *            The old x position of the mouse cursor.
	 * @param oldy
	 *            The old y position of the mouse cursor.
	 * @param newx
	 *            The new x position of the mouse cursor.
	 * @param newy
	 *            The new y position of the mouse cursor.
	 */
	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		super.mouseMoved(oldx, oldy, newx, newy);
		int button;
		// Left wins over right. With no button down, the event still reports the middle button.
		if (this.getContainer().getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
			button = Input.MOUSE_LEFT_BUTTON;
		} else if (this.getContainer().getInput().isMouseButtonDown(Input.MOUSE_RIGHT_BUTTON)) {
			button = Input.MOUSE_RIGHT_BUTTON;
		} else {
			button = Input.MOUSE_MIDDLE_BUTTON;
		}
		// Type 5 means moved; MouseEvent takes the new position before the old one.
		this.fireMouseEvent(new MouseEvent(this, newx, newy, oldx, oldy, button), 5);
	}

	/**
	 * Handle interactions and mouse drags from the state.
	 *
	 * @see StateBasedGame#mouseDragged(int, int, int, int)
	 * @see MouseEvent
	 * @param oldx
	 *            The old x position of the mouse cursor.
	 * @param oldy
	 *            The old y position of the mouse cursor.
	 * @param newx
	 *            The new x position of the mouse cursor.
	 * @param newy
	 *            The new y position of the mouse cursor.
	 */
	@Override
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {
		super.mouseDragged(oldx, oldy, newx, newy);
		int button;
		if (this.getContainer().getInput().isMouseButtonDown(Input.MOUSE_LEFT_BUTTON)) {
			button = Input.MOUSE_LEFT_BUTTON;
		} else if (this.getContainer().getInput().isMouseButtonDown(Input.MOUSE_RIGHT_BUTTON)) {
			button = Input.MOUSE_RIGHT_BUTTON;
		} else {
			button = Input.MOUSE_MIDDLE_BUTTON;
		}
		// Type 3 means dragged.
		this.fireMouseEvent(new MouseEvent(this, newx, newy, oldx, oldy, button), 3);
	}

	/**
	 * Handle interactions and mouse clicks from the state.
	 *
	 * @see StateBasedGame#mouseClicked(int, int, int, int)
	 * @see MouseEvent
	 * @param button
	 *            The state of the mouse buttons.
	 * @param x
	 *            The current x position of the mouse cursor.
	 * @param y
	 *            The current y position of the mouse cursor.
	 * @param clickCount
	 *            The amount of clicks that were performed.
	 */
	@Override
	public void mouseClicked(int button, int x, int y, int clickCount) {
		super.mouseClicked(button, x, y, clickCount);
		// Type 0 means clicked.
		this.fireMouseEvent(new MouseEvent(this, x, y, button, clickCount), 0);
	}

	/**
	 * Handle interactions and mouse down events from the state.
	 *
	 * @see StateBasedGame#mousePressed(int, int, int)
	 * @see MouseEvent
	 * @param button
	 *            The state of the mouse buttons.
	 * @param x
	 *            The current x position of the mouse cursor.
	 * @param y
	 *            The current y position of the mouse cursor.
	 */
	@Override
	public void mousePressed(int button, int x, int y) {
		super.mousePressed(button, x, y);
		// Type 2 means pressed, with a click count of 1.
		this.fireMouseEvent(new MouseEvent(this, x, y, button, 1), 2);
	}

	/**
	 * Handle interactions and mouse up events from the state.
	 *
	 * @see StateBasedGame#mouseReleased(int, int, int)
	 * @see MouseEvent
	 * @param button
	 *            The state of the mouse buttons.
	 * @param x
	 *            The current x position of the mouse cursor.
	 * @param y
	 *            The current y position of the mouse cursor.
	 */
	@Override
	public void mouseReleased(int button, int x, int y) {
		super.mouseReleased(button, x, y);
		// Type 1 means released, with a click count of 1.
		this.fireMouseEvent(new MouseEvent(this, x, y, button, 1), 1);
	}

	/**
	 * Handle interactions and mouse wheel movements from the state.
	 *
	 * @see StateBasedGame#mouseWheelMoved(int)
	 * @see MouseEvent
	 * @param change
	 *            The size of the movements of the mouse wheel.
	 */
	@Override
	public void mouseWheelMoved(int change) {
		super.mouseWheelMoved(change);
		// Type 4 means wheel moved.
		this.fireMouseEvent(new MouseEvent(this, change), 4);
	}

	/**
	 * Add a listener for the mouse device.
	 *
	 * @param listener
	 *            The listener to add.
	 */
	public void addMouseListener(MouseEventListener listener) {
		this.listenerList.add(MouseEventListener.class, listener);
	}

	/**
	 * Remove a listener for the mouse device.
	 *
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeMouseListener(MouseEventListener listener) {
		this.listenerList.remove(MouseEventListener.class, listener);
	}

	/**
	 * Fire a mouse event to the listener list. Switches internally between all
	 * possible mouse events.
	 *
	 * @param eventInfo
	 *            The event information to fire.
	 * @param type
	 *            The type of the mouse event: 0 clicked, 1 released, 2 pressed,
	 *            3 dragged, 4 wheel moved, 5 moved.
	 */
	private void fireMouseEvent(MouseEvent eventInfo, int type) {
		// EventListenerList stores pairs of class and listener, hence the step of 2 and the
		// listener at i + 1. Add and remove replace this array rather than change it, so a
		// listener may unregister during dispatch.
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			// An identity check on the class key, which only matches listeners added through
			// addMouseListener.
			if (listeners[i] == MouseEventListener.class) {
				switch (type) {
				case 0:
					((MouseEventListener) listeners[i + 1]).mouseClicked(eventInfo);
					break;
				case 1:
					((MouseEventListener) listeners[i + 1]).mouseReleased(eventInfo);
					break;
				case 2:
					((MouseEventListener) listeners[i + 1]).mousePressed(eventInfo);
					break;
				case 3:
					((MouseEventListener) listeners[i + 1]).mouseDragged(eventInfo);
					break;
				case 4:
					((MouseEventListener) listeners[i + 1]).mouseWheelMoved(eventInfo);
					break;
				case 5:
					((MouseEventListener) listeners[i + 1]).mouseMoved(eventInfo);
					break;
				// Unknown type codes are ignored.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Add a listener for the keyboard device.
	 *
	 * @param listener
	 *            The listener to add.
	 */
	public void addKeyboardListener(KeyboardEventListener listener) {
		this.listenerList.add(KeyboardEventListener.class, listener);
	}

	/**
	 * Remove a listener for the keyboard device.
	 *
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeKeyboardListener(KeyboardEventListener listener) {
		this.listenerList.remove(KeyboardEventListener.class, listener);
	}

	/**
	 * Fire a keyboard event to the listener list. Switches internally between all
	 * possible keyboard events.
	 *
	 * @param eventInfo
	 *            The event information to fire.
	 * @param type
	 *            The type of the keyboard event: 0 released, 1 pressed.
	 */
	private void fireKeyboardEvent(KeyboardEvent eventInfo, int type) {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == KeyboardEventListener.class) {
				switch (type) {
				case 0:
					((KeyboardEventListener) listeners[i + 1]).keyReleased(eventInfo);
					break;
				case 1:
					((KeyboardEventListener) listeners[i + 1]).keyPressed(eventInfo);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Close the current game if it is running. If enabled, the survey page is
	 * opened in the browser afterwards.
	 */
	public static void closeGame() {
		// getInstance must have been called before, since _instance is used directly.
		if (GameHandler._instance.getContainer() != null) {
			GameHandler._instance.getContainer().exit();

			// The survey opens only after the exit request and only where the desktop can browse.
			// Failures are logged, never thrown.
			if (Properties.showSurveyOnExit) {
				if (Desktop.isDesktopSupported()) {
					Desktop desktop = Desktop.getDesktop();
					if (desktop.isSupported(Desktop.Action.BROWSE)) {
						try {
							desktop.browse(new URI(Properties.surveyURL));
						} catch (URISyntaxException | IOException e) {
							Log.error("Error while opening survey.", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the beanshell interpreter for allowing scripts to be run within the
	 * game.
	 * 
	 * @return The interpreter.
	 */
	public static Interpreter getInterpreter() {
		// One interpreter for the whole game, so names defined by one script stay visible to later
		// scripts.
		return GameHandler.interpreter;
	}

}
