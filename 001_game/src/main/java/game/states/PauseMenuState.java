/*
 * Pause menu drawn over the running map. init requests fonts, skin and texts, and firstInit builds
 * four buttons: continue, save, load and back to main menu. render draws the map state first and
 * the menu over it. update updates the menu, returns to the map on Return or a right-click, and
 * then forwards every frame to the map state's update. Save and load both enter the shared
 * save-game state, passing this state's ID and a load flag of false or true. Continue switches
 * without a transition, while the other buttons fade.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.widget.ButtonWidget;
import game.widget.Composite;
import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

/**
 * the pause menu Gamestate, shown on top of the map
 */
public class PauseMenuState extends AbstractGameState {
	
	/** the composite to hold the buttons */
	private Composite menuComp;
	
	/**
	 * @see game.states.AbstractGameState#init(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		// get needed resources
		ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT);
		// As in the main menu, the results are discarded; firstInit later fetches MainTexts again,
		// and the composite is built with TextHeading and defaultSkin.
		ResourceProvider.getInstance().get("TextNormal", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextSmall", ResourceType.FONT);
		ResourceProvider.getInstance().get("defaultSkin", ResourceType.SKIN);
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
	}
	
	/**
	 * @see game.states.AbstractGameState#firstInit(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void firstInit(GameContainer container, StateBasedGame game) {
		// create the composite
		this.menuComp = new Composite(new Rectangle((container.getWidth()/2)-80, (container.getHeight()/2)-69, 160, 138), "TextHeading", "defaultSkin", 1, 0);
		
		// get textresource from provider
		TextResource resource = (TextResource)ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		
		// create the buttons
		ButtonWidget continueButton = new ButtonWidget(this.menuComp, resource.getText("continue"), 1, 2);
		// Tooltip keys are the button key plus "Tooltip" in MainTexts.
		continueButton.setToolTipText(resource.getText("continueTooltip"));
		continueButton.addSelectionEventListener(new SelectionEventListener() {
			public void selected(SelectionEvent event) {
				// Continue enters the map with no transition, so play resumes at once, the same
				// way the Return key does in update.
				game.enterState(GameHandler.STATE_MAP);
			}
		});
		ButtonWidget saveGameButton = new ButtonWidget(this.menuComp, resource.getText("saveGame"), 1, 2);
		saveGameButton.setToolTipText(resource.getText("saveGameTooltip"));
		saveGameButton.addSelectionEventListener(new SelectionEventListener() {
			public void selected(SelectionEvent event) {
				// The same save-game state serves loading from the main menu; here it is put into
				// save mode.
				SaveGameMenuState state = (SaveGameMenuState)game.getState(GameHandler.STATE_SAVE_GAME);
				// This pause menu's ID is passed on, so the save-game state knows which state it
				// came from.
				state.setLastState(getID());
				// false selects saving; the load button below passes true.
				state.setLoadGame(false);
				// The fade transitions match the main menu's switch into the same state.
				game.enterState(GameHandler.STATE_SAVE_GAME, new FadeOutTransition(), new FadeInTransition());
			}
		});
		ButtonWidget loadGameButton = new ButtonWidget(this.menuComp, resource.getText("loadGame"), 1, 2);
		loadGameButton.setToolTipText(resource.getText("loadGameTooltip"));
		loadGameButton.addSelectionEventListener(new SelectionEventListener() {
			public void selected(SelectionEvent event) {
				// Load is set up exactly like save except for the load flag.
				SaveGameMenuState state = (SaveGameMenuState)game.getState(GameHandler.STATE_SAVE_GAME);
				state.setLastState(getID());
				// true selects loading, as the main menu's load button does.
				state.setLoadGame(true);
				game.enterState(GameHandler.STATE_SAVE_GAME, new FadeOutTransition(), new FadeInTransition());
			}
		});
		ButtonWidget backToMainButton = new ButtonWidget(this.menuComp, resource.getText("backToMain"), 1, 2);
		backToMainButton.setToolTipText(resource.getText("backToMainTooltip"));
		backToMainButton.addSelectionEventListener(new SelectionEventListener() {
			// Back to main keeps the current MapData; only the main menu's new game button resets
			// it. MainMenuState.enter then stops sound effects and loops the battle theme.
			public void selected(SelectionEvent event) {game.enterState(GameHandler.STATE_MAIN_MENU, new FadeOutTransition(), new FadeInTransition());}
		});
		// layout the composite
		this.menuComp.layout();
	}
	
	/**
	 * @see game.states.AbstractGameState#render(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// render the mapstate
		GameHandler.getInstance().getState(GameHandler.STATE_MAP).render(container, game, g);
		
		// render the compo with options
		if (this.menuComp != null) {
			// This runs after the map state's render, so the menu is drawn on top of the map
			// frame.
			this.menuComp.render(container, game, g);
			// postRenderState follows render, as in the main menu.
			this.menuComp.postRenderState(container, g);
		}
	}
	
	/**
	 * @see game.states.AbstractGameState#update(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, int)
	 */
	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		// update the composite
		if (this.menuComp != null) { this.menuComp.update(container, game, delta); }
		// on return go back to map state
		if (container.getInput().isKeyPressed(Properties.keyReturn) || container.getInput().isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			// Return or the right mouse button resumes play. The map update that
			// follows runs while this state is still current, so MapState skips MapData and only
			// its GUI updates.
			game.enterState(GameHandler.STATE_MAP);
		}
		// update the mapstate
		GameHandler.getInstance().getState(GameHandler.STATE_MAP).update(container, game, delta);
	}
	
	/**
	 * @see game.states.AbstractGameState#getID()
	 */
	@Override
	public int getID() {
		// MapState.update compares the current state with this ID, so the pause key does not
		// re-enter the pause menu while it is already open.
		return GameHandler.STATE_PAUSE_MENU;
	}
	
}
