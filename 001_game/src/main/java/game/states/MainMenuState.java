/*
 * Main menu state, shown first: init requests the fonts, skin, texts, logo, sounds and music it
 * needs, firstInit builds a four-button composite, and render draws the logo, the menu and a
 * version label each frame. New game resets the map state's MapData and preloads the start map
 * before fading in. Load hands the shared save-game state this menu's ID and load mode. Credits
 * fades to the end credits, and exit closes the game. Entering stops all sound effects and loops
 * the battle theme. menuComp is only assigned in firstInit, so render and update skip it while it
 * is null.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.FontResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.resources.TextResource;
import game.widget.ButtonWidget;
import game.widget.Composite;
import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;

/**
 * the mainmenu Gamestate, is the first screen the user sees
 */
public class MainMenuState extends AbstractGameState {
	
	/** the composite to hold the buttons */
	private Composite menuComp;
	
	/**
	 * @see game.states.AbstractGameState#init(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		// The returned resources are discarded here; firstInit, render and enter later look them
		// up again from the provider by the same name and type.
		ResourceProvider.getInstance().get("TextBig", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextNormal", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextSmall", ResourceType.FONT);
		ResourceProvider.getInstance().get("defaultSkin", ResourceType.SKIN);
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		ResourceProvider.getInstance().get("Logo", ResourceType.SPRITESHEET);
		ResourceProvider.getInstance().get("Choose", ResourceType.SOUND);
		ResourceProvider.getInstance().get("Select", ResourceType.SOUND);
		ResourceProvider.getInstance().get("BattleTheme", ResourceType.MUSIC);
	}
	
	/**
	 * @see game.states.AbstractGameState#firstInit(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void firstInit(GameContainer container, StateBasedGame game) {
		// create the composite
		this.menuComp = new Composite(new Rectangle((container.getWidth()/2)-60, container.getHeight()/3*2, 130, 138), "TextHeading", "defaultSkin", 1, 0);
		
		// get textresource from provider
		TextResource resource = (TextResource)ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		
		// create the buttons
		ButtonWidget newGameButton = new ButtonWidget(this.menuComp, resource.getText("newGame"), 1, 2);
		// Each tooltip key is the button's text key plus "Tooltip", read from the same MainTexts
		// resource.
		newGameButton.setToolTipText(resource.getText("newGameTooltip"));
		// The listener runs on selection and uses the game passed into firstInit to look up and
		// switch states.
		newGameButton.addSelectionEventListener(new SelectionEventListener() {
			public void selected(SelectionEvent event) {
				// enter map state and pre load startmap
				MapState state = (MapState) game.getState(GameHandler.STATE_MAP);
				// reset runs before preLoadMap, so the start map is preloaded into MapData that
				// has just been reset and not cleared afterwards.
				state.getMapData().reset();
				state.getMapData().preLoadMap(Properties.startMap);
				// MapState.enter then calls checkLoad on this MapData, after the fade-out from
				// this menu.
				game.enterState(GameHandler.STATE_MAP, new FadeOutTransition(), new FadeInTransition());
			}
		});
		ButtonWidget loadGameButton = new ButtonWidget(this.menuComp, resource.getText("loadGame"), 1, 2);
		loadGameButton.setToolTipText(resource.getText("loadGameTooltip"));
		loadGameButton.addSelectionEventListener(new SelectionEventListener() {
			public void selected(SelectionEvent event) {
				// The save-game state serves both loading and saving; the pause menu reaches it
				// with setLoadGame(false).
				SaveGameMenuState state = (SaveGameMenuState)game.getState(GameHandler.STATE_SAVE_GAME);
				// getID() is this menu's ID, handed over so the save-game state knows which state
				// it came from.
				state.setLastState(getID());
				state.setLoadGame(true);
				game.enterState(GameHandler.STATE_SAVE_GAME, new FadeOutTransition(), new FadeInTransition());
			}
		});
		ButtonWidget creditsButton = new ButtonWidget(this.menuComp, resource.getText("credits"), 1, 2);
		creditsButton.setToolTipText(resource.getText("creditsTooltip"));
		creditsButton.addSelectionEventListener(new SelectionEventListener() {
			public void selected(SelectionEvent event) {
				// Credits need no setup, so this is only a faded state switch.
				game.enterState(GameHandler.STATE_END_CREDITS, new FadeOutTransition(), new FadeInTransition());
			}
		});
		ButtonWidget exitButton = new ButtonWidget(this.menuComp, resource.getText("exit"), 1, 2);
		exitButton.setToolTipText(resource.getText("exitTooltip"));
		exitButton.addSelectionEventListener(new SelectionEventListener() {
			// Exit calls GameHandler.closeGame directly, with no transition.
			public void selected(SelectionEvent event) {GameHandler.closeGame();}
		});
		// layout the composite
		this.menuComp.layout();
	}
	
	/**
	 * @see game.states.AbstractGameState#render(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// logo
		SpritesheetResource logo = (SpritesheetResource)ResourceProvider.getInstance().get("Logo", ResourceType.SPRITESHEET);
		// The logo is centred at the top: x = (container width - logo width) / 2, so an 800-wide
		// window and a 400-wide logo give x = 200, y = 0.
		logo.getSpriteSheet().draw((container.getWidth()-logo.getSpriteSheet().getWidth())/2, 0);
		
		// render the compo with options
		if (this.menuComp != null) {
			this.menuComp.render(container, game, g);
			// postRenderState follows render, the same pair the other menu states call on their
			// composites.
			this.menuComp.postRenderState(container, g);
		}
		
		// version
		FontResource font = (FontResource)ResourceProvider.getInstance().get("TextSmall", ResourceType.FONT, true);
		// Only the suffix in parentheses changes, depending on Properties.immersiveMode.
		String version = "Version 1.02 ("+(Properties.immersiveMode ? "Tapir" : "Okapi")+")";
		int h = font.getFont(false, true).getLineHeight();
		int w = font.getFont(false, true).getWidth(version);
		// The label sits bottom-right: x = width - w - 3, y = height - h, so 800x600 with w = 100
		// and h = 12 draws at (697, 588).
		font.getFont(false, true).drawString(container.getWidth()-w-3, container.getHeight()-h, version);
	}
	
	/**
	 * @see game.states.AbstractGameState#update(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, int)
	 */
	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		// update the composite
		if (this.menuComp != null) { this.menuComp.update(container, game, delta); }
	}
	
	/**
	 * @see game.states.AbstractGameState#enter(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		// The base class's enter runs before the audio changes.
		super.enter(container, game);
		// stop the previously playing sound
		AudioPlayer.stopAllSFX();
		// Sound effects are stopped first, so only the looping BattleTheme keeps playing in the
		// menu.
		AudioPlayer.loopMusic("BattleTheme");
	}
	
	/**
	 * @see game.states.AbstractGameState#getID()
	 */
	@Override
	public int getID() {
		// This ID is passed to the save-game state as the state it came from when loading from the
		// main menu.
		return GameHandler.STATE_MAIN_MENU;
	}
	
}
