package game.states.map.dialog;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class DialogConditionalNode extends AbstractDialogConditionalNode {

	/**
	 * Creates a new conditional node.
	 * 
	 * @param children child nodes
	 * @param condition the condition to evaluate
	 */
	public DialogConditionalNode(List<IDialogNode> children, String condition) {
		// Everything comes from the condition and the children, since update and render do
		// nothing.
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
	 * Reports finished at once, so this node itself never holds up the dialog.
	 */
	@Override
	public boolean isFinished() {
		// does not get executed
		return true;
	}

}
