package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.QuestResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.states.questlog.Questlog;
import game.states.questlog.QuestlogItem;
import game.widget.Composite;
import game.widget.ListItemWidget;
import game.widget.ListWidget;
import game.widget.TextWidget;
import game.widget.Widget;
import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

/**
 * the questlog Gamestate, shows the quests of the player on top of the map
 */
public class QuestlogState extends AbstractGameState {
	
	/** left menu bar with the different quests */
	private ListWidget leftMenuBar;
	/** composite on the right to display quest etc */
	private Composite questTitleComp;
	private Composite questDescriptionComp;
	private Composite questStagesComp;
	
	/**
	 * @see game.states.AbstractGameState#init(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
		// get needed resources
		ResourceProvider.getInstance().get("TextHeading", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextNormal", ResourceType.FONT);
		ResourceProvider.getInstance().get("TextSmall", ResourceType.FONT);
		ResourceProvider.getInstance().get("defaultSkin", ResourceType.SKIN);
		ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);
		// request the quest resources
		if (getQuestlog() != null) {
			for (QuestlogItem item : getQuestlog().getQuests().values()) {
				// A resource is requested for every quest, finished or not, because the info panel
				// can show a finished one.
				ResourceProvider.getInstance().get(item.getQuestID(), ResourceType.QUEST, true);
			}
		}
	}
	
	/**
	 * @see game.states.AbstractGameState#enter(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void enter(final GameContainer container, StateBasedGame game) throws SlickException {
		// Left list: x and y at 100, a third of the window wide, window height minus 200 high. For
		// example, 800x600 gives 266x400 at (100,100).
		int offset = 100;
		int ySize = container.getHeight()-offset*2;
		int xSize = container.getWidth()/3;
		
		// get textresource from provider
		TextResource textResource = (TextResource)ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT, true);
		
		// create the listwidget
		this.leftMenuBar = new ListWidget(new Rectangle(offset, offset, xSize, ySize), "TextNormal", "defaultSkin", new int[]{1}, 0);
		// Only unfinished quests get list entries, each carrying its questID for onQuestSelection.
		// The info panel below still opens on the first questlog entry, finished or not. MapState
		// enters this state only with a non-empty questlog, so that entry exists.
		for (QuestlogItem item : getQuestlog().getQuests().values()) {
			// only allow not finished quests
			if (!item.isFinished()) {
				// replace keys in name
				String name = textResource.replaceKeys(item.getName());
				// create the listitem
				ListItemWidget listItem = new ListItemWidget(this.leftMenuBar, name, 0);
				// set the questID as data and add event listener
				listItem.setData(item.getQuestID());
				listItem.addSelectionEventListener(new SelectionEventListener() {
					public void selected(SelectionEvent event) {onQuestSelection(event, container);}
				});
			}
		}
		
		// following comp, give it the first quest of the questlog
		createQuestInfoComp(getQuestlog().getQuests().values().iterator().next().getQuestID());
	}
	
	private void createQuestInfoComp(String questID) {
		// get the corresponding questresource and questlogitem
		QuestResource questResource = (QuestResource)ResourceProvider.getInstance().get(questID, ResourceType.QUEST);
		QuestlogItem item = getQuestlog().getQuests().get(questID);
		
		int offset = 100;
		int ySize = GameHandler.getInstance().getContainer().getHeight()-offset*2;
		// Right panel: xOff = 100 + width/3 and xSize = 2*width/3 - 200. For 800 wide this gives
		// xOff 366 and xSize 333, so about 100 px is left free on the right.
		int xSize = 2*GameHandler.getInstance().getContainer().getWidth()/3-offset*2;
		int xOff = offset+GameHandler.getInstance().getContainer().getWidth()/3;
		
		// get textresource from provider
		TextResource textResource = (TextResource)ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT, true);
		
		// create the title comp
		if (this.questTitleComp != null) { this.questTitleComp.dispose(); }
		// The three panels stack to fill ySize: a 42 high title, a description from offset+42 to
		// offset+ySize/2, then the stages. For ySize 400: 100–142, 142–300, 300–500.
		this.questTitleComp = new Composite(new Rectangle(xOff, offset, xSize, 42), "TextHeading", "defaultSkin", 1, 0);
		// create only a textwidget
		new TextWidget(this.questTitleComp, "*"+item.getName()+"*", 1, 16);
		// layout the title
		this.questTitleComp.layout();
		
		// create the description comp
		if (this.questDescriptionComp != null) { this.questDescriptionComp.dispose(); }
		this.questDescriptionComp = new Composite(new Rectangle(xOff, offset+42, xSize, ySize/2-42), "TextNormal", "defaultSkin", 1, 0);
		// create only a textwidget
		new TextWidget(this.questDescriptionComp, item.getDescription(), 1, 16);
		// layout the description
		this.questDescriptionComp.layout();
		
		// create the stages comp
		if (this.questStagesComp != null) { this.questStagesComp.dispose(); }
		this.questStagesComp = new Composite(new Rectangle(xOff, offset+ySize/2, xSize, ySize/2), "TextNormal", "defaultSkin", 1, 0);
		// heading for the open targets
		new TextWidget(this.questStagesComp, "*"+textResource.getText("openTargets")+"*", 1, 16);
		// get open targets
		String open = "";
		// Each stage text is followed by a blank line. With no stages the widget gets an empty
		// string, but its heading is still shown.
		for(String stage : item.getOpen()) {
			open += textResource.replaceKeys(questResource.getQuestStage(stage))+"\n\n";
		}
		new TextWidget(this.questStagesComp, open, 1, 16);
		new TextWidget(this.questStagesComp, "*"+textResource.getText("closedTargets")+"*", 1, 16);
		// get closed targets
		String closed = "";
		for(String stage : item.getClosed()) {
			closed += textResource.replaceKeys(questResource.getQuestStage(stage))+"\n\n";
		}
		new TextWidget(this.questStagesComp, closed, 1, 16);
		
		// layout the stages
		this.questStagesComp.layout();
	}
	
	/**
	 * @see game.states.AbstractGameState#leave(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame)
	 */
	@Override
	public void leave(GameContainer container, StateBasedGame game) throws SlickException {
		this.leftMenuBar.dispose();
		this.questTitleComp.dispose();
		this.questDescriptionComp.dispose();
		this.questStagesComp.dispose();
		// Pressed-key and mouse records are cleared on leaving, so the press that closed the
		// questlog is not read again by the next state's update.
		container.getInput().clearControlPressedRecord();
		container.getInput().clearKeyPressedRecord();
		container.getInput().clearMousePressedRecord();
	}
	
	/**
	 * gets called if someone selects a quest, we need to change the quest info comps
	 * 
	 * @param event
	 * @param container
	 */
	protected void onQuestSelection(SelectionEvent event, GameContainer container) {
		// get data
		String data = (String)((Widget)event.getSource()).getData();
		// call method to redraw comp with this quest
		createQuestInfoComp(getQuestlog().getQuests().get(data).getQuestID());
	}
	
	/**
	 * @see game.states.AbstractGameState#render(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, org.newdawn.slick.Graphics)
	 */
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
		// render the mapstate
		game.getState(GameHandler.STATE_MAP).render(container, game, g);
		
		// render the quest list and info comps
		if (this.leftMenuBar != null) {
			// Drawn after the map, so the list and panels sit over it.
			this.leftMenuBar.render(container, game, g);
			this.leftMenuBar.postRenderState(container, g);
		}
		if (this.questTitleComp != null) {
			this.questTitleComp.render(container, game, g);
			this.questTitleComp.postRenderState(container, g);
		}
		if (this.questDescriptionComp != null) {
			this.questDescriptionComp.render(container, game, g);
			this.questDescriptionComp.postRenderState(container, g);
		}
		if (this.questStagesComp != null) {
			this.questStagesComp.render(container, game, g);
			this.questStagesComp.postRenderState(container, g);
		}
	}
	
	/**
	 * @see game.states.AbstractGameState#update(org.newdawn.slick.GameContainer, org.newdawn.slick.state.StateBasedGame, int)
	 */
	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		// on return go back to map state
		if (container.getInput().isKeyPressed(Properties.keyReturn) || container.getInput().isKeyPressed(Properties.keyQuestlog) || container.getInput().isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			// The questlog key toggles the log closed, as do Return and a right click.
			game.enterState(GameHandler.STATE_MAP);
		}
		// update the mapstate
		GameHandler.getInstance().getState(GameHandler.STATE_MAP).update(container, game, delta);
		
		// update the quest list and info comps
		if (this.leftMenuBar != null) { this.leftMenuBar.update(container, game, delta); }
		if (this.questTitleComp != null) { this.questTitleComp.update(container, game, delta); }
		if (this.questDescriptionComp != null) { this.questDescriptionComp.update(container, game, delta); }
		if (this.questStagesComp != null) { this.questStagesComp.update(container, game, delta); }
	}
	
	/**
	 * @see game.states.AbstractGameState#getID()
	 */
	@Override
	public int getID() {
		return GameHandler.STATE_QUESTLOG;
	}
	
	/**
	 * Returns null while the map data UID is negative. init then requests no quest resources, but
	 * enter and createQuestInfoComp expect a questlog.
	 */
	private Questlog getQuestlog() {
		MapState mapstate = (MapState)GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		if (mapstate.getMapData().getUID() >= 0) { return mapstate.getMapData().getPlayerCharacter().getQuestlog(); }
		return null;
	}
}
