package game.states.map.entity;

/**
 * An EnemyCharacter map entity is a battle character controlled by the enemy AI.
 * 
 */
public class EnemyCharacter extends BattleCharacter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5722902861126079296L;

	/**
	 * Instantiates a new enemy character.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param spritesheet
	 *            the spritesheet
	 */
	public EnemyCharacter(int x, int y, String spritesheet) {
		// The BattleCharacter constructor gives this an EnemyAI.
		super(x, y, spritesheet);
	}
}
