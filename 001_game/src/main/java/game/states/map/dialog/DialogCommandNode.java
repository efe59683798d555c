package game.states.map.dialog;

import bsh.EvalError;
import bsh.Interpreter;

import game.GameHandler;
import game.states.map.entity.NonPlayerCharacter;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.Log;

public class DialogCommandNode extends AbstractDialogNode {
	
	/** The command to execute */
	private String command = "";
	
	/** Whether the command has been executed yet */
	private boolean finished = false;
	
	/**
	 * Creates a new command node with a given cmd.
	 * 
	 * @param cmd the command to be executed
	 */
	public DialogCommandNode(String cmd) {
		// A command node is a leaf without children.
		super(null);
		this.command = cmd;
	}

	@Override
	public void init(NonPlayerCharacter npc) {
		// A null argument keeps the NPC the node already stored.
		super.init(npc);
		// The flag is reset so that the command runs again when the node is revisited.
		finished = false;
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		if (!finished) {
			// execute the command
			Interpreter interpreter = GameHandler.getInterpreter();
			
			try {
				interpreter.set("player", getMap().getPlayerCharacter());
				interpreter.set("inventory", getMap().getPlayerCharacter().getInventory());
				interpreter.set("questlog", getQuestlog());
				if (getNPC() != null)
					interpreter.set("npc", getNPC());
				interpreter.set("map", getMap());
				interpreter.set("variables", getMap().getGameVariables());
				interpreter.eval(command);
				finished = true;
			} catch (EvalError e) {
				// A failing command is not run again; the dialog goes on with the next node.
				finished = true;
				Log.error("Error while parsing command of dialog node: " + command, e);
			}
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		// does not get rendered
	}

	@Override
	public boolean canExecute() {
		// There is no condition, so the node can always run.
		return true;
	}
	
	@Override
	public boolean isFinished() {
		return finished;
	}

}
