package game.states.map.ai.character;

import java.io.Serializable;

/**
 * Interface for AI in general. It should make Sprites (etc.) act without user-input...
 * 
 * 
 */
public interface ICharacterAI extends Serializable {
	/**
	 * This function is executed once before the first update.
	 * The AI can now add a path for the entity to search, if the entity is not moving yet.
	 * 
	 * @param owner the character this AI is of command of
	 */
	void init(IAICharacter owner);
	
	/**
	 * This function is executed regularly,
	 * to give the AI a chance to update the entity, even if no user-input has been done
	 * 
	 * @param delta time since last frame (ms)
	 */
	void update(int delta);
}
