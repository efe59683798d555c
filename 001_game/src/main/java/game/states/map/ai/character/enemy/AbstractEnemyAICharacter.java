package game.states.map.ai.character.enemy;

import game.states.map.ai.character.IAICharacter;

import java.util.List;

/**
 * These are the combat queries the enemy AI states need on top of position and pathfinding. Every
 * character driven by EnemyAI must implement it.
 */
public interface AbstractEnemyAICharacter extends IAICharacter {
	/** returns the current health-level of this character*/
	int getHealthLevel();
	
	/** returns a list, containing all enemies that are in the line of sight of this character*/
	List<AbstractEnemyAICharacter> getSpottedEnemies();

	/**True, if the Character has a melee-attack and has not reached the attack-time-limit.
	 * the desired enemy should the target*/
	boolean canAttackMelee();
	
	/**True, if the Character has a ranged-attack and has not reached the attack-time-limit,
	 * the desired enemy should the target*/
	boolean canAttackRanged();
	
	/**Sets the cur-melee-attack-time to the max-attack-time*/
	void attackMelee();
	
	/**Sets the cur-ranged-attack-time to the max, and makes a missile fly from the entity to the enemy*/
	void attackRanged(int targetX, int targetY);

	/**The average distance, in which the character can attack the enemy in melee*/
	int getMeleeDistance();
	
	/**The average distance, in which the character can reach (without having line-of-sight problems)
	 * another position, from which it is able to attack the enemy with ranged-attack*/
	int getRangedDistance();
	
	/**Returns true, if the character has line-of-sight to the target-position. True, if the character does not have ranged-attack*/
	boolean checkLineOfSight(int targetX, int targetY);

	/**
	 * When this is false, Retreat scores 0 and never calls heal.
	 */
	boolean canHeal();
	
	/**
	 * Retreat calls this only while the character is idle and canHeal returns true.
	 */
	void heal();
}
