package game.states.map.dialog;

import java.util.List;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

public class DialogChoiceNode extends AbstractDialogConditionalNode {

	/** The text of the choice */
	private String msg = "";
	
	/**
	 * Creates a new choice node with a given message.
	 * 
	 * @param messageKey the key for the message
	 * @param condition the condition to evaluate
	 * @param children the child nodes associated with this node
	 */
	public DialogChoiceNode(String messageKey, String condition, List<IDialogNode> children) {
		super(children, condition);
		// The key is stored untranslated, unlike the texts in DialogMessageNode.
		this.msg = messageKey;
	}

	/**
	 * Returns the message that has to be printed for this choice.
	 * 
	 * @return the text resource key
	 */
	public String getMsg() {
		return msg;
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
	 * Reports finished at once, since update and render do nothing.
	 */
	@Override
	public boolean isFinished() {
		// does not get executed
		return true;
	}

}
