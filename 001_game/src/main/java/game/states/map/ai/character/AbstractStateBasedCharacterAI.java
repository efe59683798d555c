package game.states.map.ai.character;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract Class for the AI of characters that use different AI states.
 * 
 *
 */
public abstract class AbstractStateBasedCharacterAI implements ICharacterAI {
	/**
	 * States are listed by the subclass first, and each state's init runs only after the whole
	 * list is filled, so a state's init can rely on every other state existing.
	 */
	private static final long serialVersionUID = 1667679249297441947L;
	
	//the character that is controlled by this state based AI
	private IAICharacter owner;
	//list of all states this AI can use
	private List<ICharacterAIState> knownStates;
	//the initial position of the character
	private int startX, startY;
	//how many ms a state should get bonus score if it was just used, to prevent jumping between similar states
	private final int stateBonusTime = 5_000; //ms
	private int curStateBonusTime = 0; //ms (depleting timer)
	private final int curStateBonus = 30; //score, the bonus the current state gets
	//the last used state
	private ICharacterAIState lastState;
	
	@Override
	public void init(IAICharacter owner) {
		this.owner = owner;
		startX = owner.getFootX();
		startY = owner.getFootY();
		
		knownStates = new LinkedList<>();
		//let the child-classes add all states they need
		initStatesList(knownStates);
		//call initialization function for every state
		for(ICharacterAIState curState : knownStates) {
			curState.init(owner, this);
		}
		
	}
	
	/**
	 * Initializes the list with all states that should be used in this AI.
	 * 
	 * @param states the list, in which the child classes should add their states
	 */
	protected abstract void initStatesList(List<ICharacterAIState> states);

	@Override
	public void update(int delta) {
		// The timer can drop below zero. The bonus check below treats any value of 0 or less as
		// expired.
		if(curStateBonusTime > 0) {
			curStateBonusTime -= delta;
		}
		
		//find the best state by competence-score
		int curBestScore = 0;
		ICharacterAIState curBestState = null;
		
		//check all states for their score and find the best
		for(ICharacterAIState curState : knownStates) {
			int curScore = curState.getCompetenceScore(owner, this);
			//add a bonus if the states current bonus-time is > 0
			if(curState.equals(lastState) && curStateBonusTime > 0) {
				curScore += curStateBonus;
			}
			
			// The comparison is strict. On equal scores the state earlier in the list wins, and a
			// state scoring 0 or less is never picked.
			if(curScore > curBestScore) {
				curBestScore = curScore;
				curBestState = curState;
			}
		}
		
		// Without a competent state the character does nothing in this frame.
		if(curBestState != null) {
			//if the current state has changed, a new bonus time is needed
			if(!curBestState.equals(lastState)) {
				// Each time a different state wins, the 5000 ms bonus window restarts for it.
				curStateBonusTime = stateBonusTime;
			}
			//update the lastUsedState
			lastState = curBestState;
			
			//we now know the state that is most competent, let it make its move
			curBestState.update(owner, this, delta);
		}
	}
	
	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

}
