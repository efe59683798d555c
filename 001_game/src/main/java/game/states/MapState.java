package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.states.map.GUI;
import game.states.map.MapData;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

/**
 * gamestate that contains the map logic
 */
public class MapState extends AbstractGameState {
	
	/** mapdata, holds everything */
	private MapData mapData;
	/** should we show a grid */
	private boolean showGrid = false;
	
	/** the gui for the game */
	private GUI gui;
	
	/**
	 * @see game.states.AbstractGameState#getID()
	 */
	@Override
	public int getID() {
		return GameHandler.STATE_MAP;
	}
	
	/**
	 * @see game.states.AbstractGameState#init(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		// These calls only ask the provider for resources that the map and GUI fetch later by
		// name. MapData and GUI are created once and kept across repeated init calls. No GUI is
		// made in editor mode.
		ResourceProvider.getInstance().get("defaultSkin", ResourceType.SKIN);
		ResourceProvider.getInstance().get("Hurt", ResourceType.SPRITESHEET);
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		ResourceProvider.getInstance().get("Healthbar", ResourceType.SPRITESHEET);
		ResourceProvider.getInstance().get("TopMenu", ResourceType.SPRITESHEET);
		ResourceProvider.getInstance().get("DialogBG", ResourceType.SPRITESHEET);
		ResourceProvider.getInstance().get("DialogBGLine", ResourceType.SPRITESHEET);
		ResourceProvider.getInstance().get("ScrollMale", ResourceType.SOUND);
		ResourceProvider.getInstance().get("ScrollFemale", ResourceType.SOUND);
		ResourceProvider.getInstance().get("Hit", ResourceType.SOUND);
		ResourceProvider.getInstance().get("Pick", ResourceType.SOUND);
		// create mapdata
		if (this.mapData == null) { this.mapData = new MapData(container, game); }
		// create gui
		if (!Properties.editor && this.gui == null) { this.gui = new GUI(); }
		// request needed resources
		this.mapData.requestResources();
	}
	
	/**
	 * @see game.states.AbstractGameState#firstInit(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void firstInit(GameContainer container, StateBasedGame game) {
		super.firstInit(container, game);
	}
	
	/**
	 * @see game.states.AbstractGameState#enter(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		// checkLoad runs after the base enter, and each time the map is entered again, e.g. after
		// a preLoadMap from the main menu.
		super.enter(container, game);
		// check if all resources are loaded
		if (this.mapData != null) { this.mapData.checkLoad(); }
	}
	
	/**
	 * @see game.states.AbstractGameState#render(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// render mapdata
		if (this.mapData != null) { this.mapData.render(container, game, g); }
		// render the gui
		if (this.gui != null) {this.gui.render(container, game, g);}
		// if we dont want to show grid, do nothing
		if (!isShowGrid()) { return; }
		// else draw the grid
		Rectangle visibles = getMapData().getViewport().getVisibleTiles(getMapData().getSize().getX(), getMapData().getSize().getY());
		g.setColor(Color.gray);
		g.setLineWidth(1);
		for (int x=visibles.getX(); x<visibles.getX()+visibles.getWidth(); x++) {
			// Tile to screen: x = tile * tileSize - viewportX. For example, with tileSize 32, tile
			// 5 and the viewport at 100, the line is at 60. Lines span the whole window.
			int xCoord = x*Properties.tileSize-getMapData().getViewport().getPosition().getX();
			g.drawLine(xCoord, 0, xCoord, container.getHeight());
		}
		for (int y=visibles.getY(); y<visibles.getY()+visibles.getHeight(); y++) {
			int yCoord = y*Properties.tileSize-getMapData().getViewport().getPosition().getY();
			g.drawLine(0, yCoord, container.getWidth(), yCoord);
		}
	}
	
	/**
	 * @see game.states.AbstractGameState#update(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, int)
	 */
	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		// update mapdata, only if we are still in mapstate
		if (this.mapData != null && game.getCurrentStateID() == GameHandler.STATE_MAP) { this.mapData.update(container, game, delta); }
		// if wanted enter pausemenu state
		if (!Properties.editor && container.getInput().isKeyPressed(Properties.keyReturn) && game.getCurrentStateID() != GameHandler.STATE_PAUSE_MENU) {
			game.enterState(GameHandler.STATE_PAUSE_MENU);
		}
		// if questlog, enter questlog state
		if (!Properties.editor && container.getInput().isKeyPressed(Properties.keyQuestlog) && !this.getMapData().getPlayerCharacter().getQuestlog().getQuests().isEmpty() && game.getCurrentStateID() != GameHandler.STATE_QUESTLOG) {
			game.enterState(GameHandler.STATE_QUESTLOG);
		}
		// if inventory, enter inventory state
		if (!Properties.editor && container.getInput().isKeyPressed(Properties.keyInventory) && game.getCurrentStateID() != GameHandler.STATE_INVENTORY) {
			game.enterState(GameHandler.STATE_INVENTORY);
		}
		// if character stats screen, enter that state
		if (!Properties.editor && container.getInput().isKeyPressed(Properties.keyCharacterStats) && !Properties.immersiveMode && game.getCurrentStateID() != GameHandler.STATE_CHARACTER_STATS_SCREEN) {
			game.enterState(GameHandler.STATE_CHARACTER_STATS_SCREEN);
		}
		
		// update the gui
		if (this.gui != null) {this.gui.update(container, game, delta);}
	}
	
	/**
	 * @return the mapData
	 */
	public MapData getMapData() {
		return this.mapData;
	}
	
	/**
	 * @return the showGrid
	 */
	public boolean isShowGrid() {
		return this.showGrid;
	}
	
	/**
	 * @param showGrid the showGrid to set
	 */
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
	
	/**
	 * @return the topRenderLayer
	 */
	public int getTopRenderLayer() {
		// The layer value lives in MapData; MapState holds no copy.
		return getMapData().getTopRenderLayer();
	}
	
	/**
	 * @param topRenderLayer the topRenderLayer to set
	 */
	public void setTopRenderLayer(int topRenderLayer) {
		getMapData().setTopRenderLayer(topRenderLayer);
	}
	
}
