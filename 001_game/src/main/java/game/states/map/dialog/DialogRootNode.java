package game.states.map.dialog;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class DialogRootNode extends AbstractDialogConditionalNode {

	/**
	 * Creates a new root node with a list of children.
	 * 
	 * @param condition the condition to evaluate
	 * @param children the child nodes
	 */
	public DialogRootNode(String condition, List<IDialogNode> children) {
		// The argument order is swapped relative to the superclass constructor.
		super(children, condition);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		// does not get executed
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		// does not get rendered
	}

	/**
	 * Reports finished at once, since the root acts only through its condition and children.
	 */
	@Override
	public boolean isFinished() {
		// does not get executed
		return true;
	}

}
