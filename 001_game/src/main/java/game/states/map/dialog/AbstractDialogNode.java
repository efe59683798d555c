package game.states.map.dialog;

import game.GameHandler;
import game.states.MapState;
import game.states.map.MapData;
import game.states.map.entity.NonPlayerCharacter;
import game.states.questlog.Questlog;

import java.util.List;

public abstract class AbstractDialogNode implements IDialogNode {

	
	/** The children of the node */
	protected List<IDialogNode> children = null;
	
	/** The parent node of this node */
	private IDialogNode parent = null;
	
	/** The npc this dialog is currently being executed on */
	private NonPlayerCharacter npc = null;
	
	/**
	 * Creates a new node with the given children.
	 * @param children the child nodes that are associated with the node
	 */
	public AbstractDialogNode(List<IDialogNode> children) {
		// children may be null. The leaf nodes pass null.
		this.children = children;
	}

	@Override
	public void init(NonPlayerCharacter currentNPC) {
		// A null argument keeps the previously stored NPC.
		if (currentNPC != null)
			npc = currentNPC;
		// The pressed records are cleared so that the key press that ended the previous node is
		// not read again as a press in this one.
		GameHandler.getInstance().getContainer().getInput().clearKeyPressedRecord();
		GameHandler.getInstance().getContainer().getInput().clearControlPressedRecord();
		GameHandler.getInstance().getContainer().getInput().clearMousePressedRecord();
	}
	
	@Override
	public boolean isFinished() {
		// A node whose condition fails counts as finished immediately.
		return !canExecute();
	}
	
	@Override
	public List<IDialogNode> getChildNodes() {
		return children;
	}

	@Override
	public IDialogNode getParent() {
		return parent;
	}

	@Override
	public void setParent(IDialogNode parent) {
		this.parent = parent;
	}

	@Override
	public NonPlayerCharacter getNPC() {
		return npc;
	}
	
	/**
	 * Returns the MapData where the dialog is running on.
	 * 
	 * @return the map
	 */
	protected MapData getMap() {
		// This requires the map state to be a MapState, otherwise the cast fails.
		return ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData();
	}
	
	/**
	 * Returns the questlog of the player character.
	 * 
	 * @return the player's questlog
	 */
	protected Questlog getQuestlog() {
		return getMap().getPlayerCharacter().getQuestlog();
	}
}
