package game.states.map.ai.character;

/**
 * Interface for an AI-state. Should be used as a child of the AbstractStateBasedCharacterAI.
 * The interface allows to add the state to a list in the parent-AI, and execute both a init and update function
 * on and for this state.
 * For the AI State DOUBLE SCORE VALUES ARE NOT ALLOWED (for initialization)
 * 
 *
 */
public interface ICharacterAIState {
	/**
	 * Initialize the state.
	 * Needs to be supplied with the AI the state belongs to, to get score-information.
	 * This shall not be used for using the movement ability,
	 * because there is the update-function for that.
	 * 
	 * @param owner the character that is under the control of the AI who uses this state
	 * @param curAI the AI using the AIState (for additional information)
	 */
	void init(IAICharacter owner, AbstractStateBasedCharacterAI curAI);
	
	/** 
	 * Returns the capability of the state, to adapt the current situation the AI is in.
	 * If a state is not allowed to be used in the given situation, a 0 score will lead to
	 * a force error.
	 */
	int getCompetenceScore(IAICharacter owner, AbstractStateBasedCharacterAI curAI);
	
	/**
	 * Updates the entity to do something contained of the state.
	 * 
	 * @param owner the character that is under the control of the AI who uses this state
	 * @param curAI the AI using the AIState (for additional information)
	 * @param delta time since last call
	 */
	void update(IAICharacter owner, AbstractStateBasedCharacterAI curAI, int delta);
}
