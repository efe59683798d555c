/*
 * Base for the game states: on the first enter it runs firstInit, and on every enter it clears
 * recorded key, control and mouse presses, so a press made in the previous state is not acted on
 * here.
 */
package game.states;

import game.GameHandler;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public abstract class AbstractGameState extends BasicGameState {

	private boolean initialized = false;
	
	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		if(!initialized) {
			firstInit(container, game);
		}
		GameHandler.getInstance().getContainer().getInput().clearKeyPressedRecord();
		GameHandler.getInstance().getContainer().getInput().clearControlPressedRecord();
		GameHandler.getInstance().getContainer().getInput().clearMousePressedRecord();
	}
	
	/**
	 * An override that skips super leaves the flag unset, so firstInit then runs again on each
	 * enter.
	 */
	public void firstInit(GameContainer container, StateBasedGame game) {
		initialized = true;
	}

}
