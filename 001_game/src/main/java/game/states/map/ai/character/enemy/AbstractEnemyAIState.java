/*
 * Adapts the generic state interface to enemy states: each of init, getCompetenceScore and update
 * casts the owner to AbstractEnemyAICharacter and the AI to EnemyAI, then forwards to an abstract
 * typed overload that subclasses implement.
 */
package game.states.map.ai.character.enemy;

import game.states.map.ai.character.AbstractStateBasedCharacterAI;
import game.states.map.ai.character.IAICharacter;
import game.states.map.ai.character.ICharacterAIState;

import java.io.Serializable;

public abstract class AbstractEnemyAIState implements ICharacterAIState, Serializable {
	private static final long serialVersionUID = 7030248689244051678L;

	@Override
	public void init(IAICharacter owner, AbstractStateBasedCharacterAI curAI) {
		// These casts throw ClassCastException if the state runs under another AI type or for a
		// character of another type.
		init((AbstractEnemyAICharacter) owner, (EnemyAI) curAI);
	}
	
	public abstract void init(AbstractEnemyAICharacter owner, EnemyAI curAI);

	@Override
	public int getCompetenceScore(IAICharacter owner, AbstractStateBasedCharacterAI curAI) {
		return getCompetenceScore((AbstractEnemyAICharacter) owner, (EnemyAI) curAI);
	}
	
	/**
	 * Only scores above zero can win the base AI's selection, so returning 0 keeps this state from
	 * running.
	 */
	public abstract int getCompetenceScore(AbstractEnemyAICharacter owner, EnemyAI curAI);

	@Override
	public void update(IAICharacter owner, AbstractStateBasedCharacterAI curAI, int delta) {
		update((AbstractEnemyAICharacter) owner, (EnemyAI) curAI, delta);
	}
	
	public abstract void update(AbstractEnemyAICharacter owner, EnemyAI curAI, int delta);
}
