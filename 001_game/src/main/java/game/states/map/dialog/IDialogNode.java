/*
 * Contract for the nodes of a dialog tree. A node is initialised with its NPC, then driven by
 * update and render on each frame until isFinished reports true. canExecute tells a parent whether
 * the node may be offered at all, and the child and parent accessors link the nodes into a tree.
 */
package game.states.map.dialog;

import game.states.map.entity.NonPlayerCharacter;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public interface IDialogNode {
	
	public void init(NonPlayerCharacter npc);
	
	public void update(final GameContainer container, final StateBasedGame stateGame, final int delta);

	public void render(final GameContainer container, final StateBasedGame stateGame, final Graphics graphics);
	
	public boolean canExecute();
	
	public boolean isFinished();
	
	public List<IDialogNode> getChildNodes();
	
	public IDialogNode getParent();
	public void setParent(IDialogNode node);
	
	public NonPlayerCharacter getNPC();
	
}
