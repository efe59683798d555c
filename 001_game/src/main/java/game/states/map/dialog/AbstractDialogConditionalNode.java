/*
 * Gates a dialog node on a BeanShell condition string: canExecute binds the player, inventory,
 * questlog, map, game variables and the node's NPC into the shared interpreter, then evaluates the
 * condition. AbstractDialogNode.isFinished returns the negation of this result.
 */
package game.states.map.dialog;

import bsh.EvalError;
import bsh.Interpreter;

import game.GameHandler;

import java.util.List;

import org.newdawn.slick.util.Log;

public abstract class AbstractDialogConditionalNode extends AbstractDialogNode {

	/** The condition for the node */
	private String condition = "true";
	
	
	/**
	 * Creates a new conditional node.
	 * 
	 * @param children the child nodes
	 * @param condition the condition to evaluate
	 */
	public AbstractDialogConditionalNode(List<IDialogNode> children, String condition) {
		super(children);
		this.condition = condition;
	}
	
	
	@Override
	public boolean canExecute() {
		// A null or blank condition lets the node run without calling the interpreter.
		if (condition == null || condition.trim().isEmpty())
			return true;
		
		Interpreter interpreter = GameHandler.getInterpreter();
		boolean result = false;
		
		try {
			interpreter.set("player", getMap().getPlayerCharacter());
			interpreter.set("inventory", getMap().getPlayerCharacter().getInventory());
			interpreter.set("questlog", getQuestlog());
			interpreter.set("map", getMap());
			interpreter.set("variables", getMap().getGameVariables());
			if (getNPC() != null)
				interpreter.set("npc", getNPC());
			result = (boolean) interpreter.eval(condition);
		} catch (EvalError e) {
			// A condition that fails to evaluate is logged, and result stays false, so the node is
			// skipped.
			Log.error("Error while parsing condition of dialog node: " + condition, e);
		}
		
		return result;
	}

}
