package game.states.map.ai.character;

/**
 * Interface for every Character, that will be processed by an AI.
 * Basically, the character needs to have a path-finding function provided, to get a new destination.
 * 
 * 
 */
public interface IAICharacter {
	/**
	 * Return the position of the character: foot position on the x-axis.
	 * @return the x-position of the characters foot
	 */
	int getFootX();

	/**
	 * Return the position of the character: foot position on the y-axis.
	 * @return the y-position of the characters foot
	 */
	int getFootY();

	/**true if the character is currently moving, false if not*/
	boolean isMoving();
	
	/**
	 * Make the character go to the given destination
	 * @param destX x-destination
	 * @param destY y-destination
	 */
	void findPath(int destX, int destY);
}
