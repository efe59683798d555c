/*
 * Lists the save files in the configured save folder and either writes the current map progress to
 * a new file or loads a chosen entry back into the map state. firstInit builds the list and a
 * two-button bar once, and enter refills the list on every visit. The loadGame flag picks the
 * mode: it sets the first button's label, what that button does, and whether list rows can be
 * marked. Callers set loadGame and lastState before entering. Both saving and loading go through
 * the map state's map data.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.save.SaveGameData;
import game.widget.ButtonWidget;
import game.widget.Composite;
import game.widget.ListItemWidget;
import game.widget.ListWidget;
import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.util.Log;

/**
 * The menu for loading and saving the game.
 */
public class SaveGameMenuState extends AbstractGameState {
	/**
	 * Refilled by initSaveGameList on each enter; each row carries its SaveGameData as attached
	 * data, which the load button reads back.
	 */
	private ListWidget saveGameList;

	/**
	 * Read in firstInit for the button label, in the button handler, and in initSaveGameList to
	 * decide whether rows get a marking listener.
	 */
	private boolean loadGame = false;

	/**
	 * State id to return to after cancelling or saving; loading always goes to the map state
	 * instead.
	 */
	private int lastState = GameHandler.STATE_MAIN_MENU;

	private Composite buttonsComposite;

	private ButtonWidget saveLoadButton;

	@Override
	public void init(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		// Fetches the MainTexts resource and discards the result; the widgets themselves are built
		// in firstInit.
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
	}

	@Override
	public void firstInit(GameContainer container, StateBasedGame stateBasedGame) {
		super.firstInit(container, stateBasedGame);

		TextResource textResource = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);

		// Example: in an 800x600 container the list sits at (100,100) with size 600x400, and the
		// 200x42 button bar lies just below it, right-aligned, at (500,500).
		int margin = 100;
		int marginY = 100;

		int listWidth = container.getWidth() - (2 * margin);
		int listHeight = container.getHeight() - (2 * marginY);

		Rectangle r = new Rectangle(margin, marginY, listWidth, listHeight);
		this.saveGameList = new ListWidget(r, "TextNormal", "defaultSkin", new int[] { 1 }, 2);

		this.buttonsComposite = new Composite(
				new Rectangle(margin + listWidth - 200, marginY + listHeight, 200, 42), "TextNormal", "defaultSkin", 2, 2);

		// The label follows loadGame as it is now; setLoadGame relabels the button if the mode
		// changes later.
		String buttonText;
		if (this.loadGame) {
			buttonText = textResource.getText("load");
		} else {
			buttonText = textResource.getText("save");
		}
		this.saveLoadButton = new ButtonWidget(this.buttonsComposite, buttonText, 1, 2);
		this.saveLoadButton.addSelectionEventListener(new SelectionEventListener() {
			@Override
			public void selected(SelectionEvent event) {
				if (SaveGameMenuState.this.loadGame) {
					// Nothing happens when the list is empty or no line is marked; the row
					// listeners keep at most one mark, so the first entry is the chosen row.
					if (SaveGameMenuState.this.saveGameList.getLines() > 0
							&& SaveGameMenuState.this.saveGameList.getMarkedLines() != null) {
						// Cannot mark more than one line,
						// in this case = the first line.
						int marked = SaveGameMenuState.this.saveGameList.getMarkedLines().get(0);

						// The row's attached data is the SaveGameData deserialized in
						// initSaveGameList.
						SaveGameMenuState.this.loadGame(((SaveGameData) SaveGameMenuState.this.saveGameList.getItem(0, marked)
								.getData()));
					}
				} else {
					SaveGameMenuState.this.saveGame();
				}
			}
		});

		ButtonWidget cancelButton = new ButtonWidget(this.buttonsComposite, textResource.getText("cancel"), 1, 2);
		cancelButton.addSelectionEventListener(new SelectionEventListener() {
			@Override
			public void selected(SelectionEvent event) {
				GameHandler.getInstance().enterState(SaveGameMenuState.this.lastState, new FadeOutTransition(),
						new FadeInTransition());
			}
		});
	}

	protected void saveGame() {
		MapState mapState = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		// Refreshes the save object from the live map before it is read, so the file holds the
		// current progress.
		mapState.getMapData().updateSaveGame();
		SaveGameData saveGameData = mapState.getMapData().getSaveGame();

		// The file is named after the save time down to the millisecond, so no save overwrites
		// another.
		try (FileOutputStream fos = new FileOutputStream(Properties.saveGameFolder + File.separator
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(saveGameData.getTime()) + ".save");
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(saveGameData);
		} catch (IOException e) {
			// A failed write is only logged; the state below is still left as if the save had
			// succeeded.
			Log.error("Unable to serialize save game.", e);
		}

		GameHandler.getInstance().enterState(this.lastState, new FadeOutTransition(), new FadeInTransition());
	}

	protected void loadGame(SaveGameData saveGameData) {
		MapState mapState = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		// The map state takes over the loaded data before it is entered, whatever lastState holds.
		mapState.getMapData().loadSaveGame(saveGameData);

		GameHandler.getInstance().enterState(GameHandler.STATE_MAP, new FadeOutTransition(), new FadeInTransition());
	}

	@Override
	public void enter(GameContainer container, StateBasedGame stateBasedGame) throws SlickException {
		super.enter(container, stateBasedGame);

		// Rebuilt on every entry so saves written since the last visit show up; layout must follow
		// once the rows exist.
		this.initSaveGameList();
		this.saveGameList.layout();
	}

	@Override
	public void render(GameContainer container, StateBasedGame stateBasedGame, Graphics graphics) throws SlickException {
		this.saveGameList.render(container, stateBasedGame, graphics);
		this.buttonsComposite.render(container, stateBasedGame, graphics);

		// Post-render passes run only after both widgets have drawn.
		this.saveGameList.postRenderState(container, graphics);
		this.buttonsComposite.postRenderState(container, graphics);
	}

	@Override
	public void update(GameContainer container, StateBasedGame stateBasedGame, int delta) throws SlickException {
		this.saveGameList.update(container, stateBasedGame, delta);
		this.buttonsComposite.update(container, stateBasedGame, delta);
	}

	@Override
	public int getID() {
		return GameHandler.STATE_SAVE_GAME;
	}

	/**
	 * @return the loadGame
	 */
	public boolean isLoadGame() {
		return this.loadGame;
	}

	/**
	 * @param loadGame
	 *            the loadGame to set
	 */
	public void setLoadGame(boolean loadGame) {
		// The button is null until firstInit has run; before that, firstInit picks the label from
		// this field. Row listeners are only added during the next enter.
		this.loadGame = loadGame;
		if (this.saveLoadButton != null) {
			TextResource textResource = (TextResource) ResourceProvider.getInstance().get("MainTexts",
					ResourceType.TEXT);

			if (this.loadGame) {
				this.saveLoadButton.setText(textResource.getText("load"));
			} else {
				this.saveLoadButton.setText(textResource.getText("save"));
			}
		}
	}

	/**
	 * @return the lastState
	 */
	public int getLastState() {
		return this.lastState;
	}

	/**
	 * @param lastState
	 *            the lastState to set
	 */
	public void setLastState(int lastState) {
		this.lastState = lastState;
	}

	/**
	 * Initialize the save game list.
	 */
	private void initSaveGameList() {
		// Clearing first keeps rows from piling up across visits.
		this.saveGameList.clear();

		// prepare folder
		File dir = new File(Properties.saveGameFolder);
		// Creates the folder when it is missing; mkdir creates only the last path level.
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}

		File[] files = dir.listFiles();

		// collect save games
		List<SaveGameData> saveGames = new ArrayList<SaveGameData>();
		for (File file : files) {
			// For "game.save", idx is 4 and the suffix is "save"; a name with no dot gives idx -1,
			// so the whole name is compared.
			int idx = file.getName().lastIndexOf('.');
			if (file.getName().substring(idx + 1).equals("save")) {
				// Is a save game.
				Object obj = null;

				try (FileInputStream fis = new FileInputStream(file.getAbsolutePath());
						ObjectInputStream ois = new ObjectInputStream(fis)) {
					obj = ois.readObject();

					// Readable files holding other types are skipped without a log entry;
					// unreadable ones are logged and skipped.
					if (obj instanceof SaveGameData) {
						saveGames.add((SaveGameData) obj);
					}
				} catch (IOException | ClassNotFoundException e) {
					Log.error("Unable to load save " + file.getName() + ".", e);
				}
			}
		}

		// Uses SaveGameData's natural ordering.
		Collections.sort(saveGames);
		Iterator<SaveGameData> it = saveGames.iterator();
		while (it.hasNext()) {
			SaveGameData sgd = it.next();

			if (sgd != null) {
				// Row text is the map name and the save time in the default locale's date format.
				String text = sgd.getMapName() + " / " + DateFormat.getInstance().format(sgd.getTime());

				ListItemWidget newLIW = new ListItemWidget(this.saveGameList, text, 2);
				newLIW.setData(sgd);

				// Rows are markable only in load mode; clearing before toggling leaves exactly the
				// clicked line marked.
				if (this.loadGame) {
					newLIW.addSelectionEventListener(new SelectionEventListener() {
						@Override
						public void selected(SelectionEvent event) {
							SaveGameMenuState.this.saveGameList.clearLineMarks();
							SaveGameMenuState.this.saveGameList.toggleLineMark(event.getY());
						}
					});
				}
			}
		}
	}
}
