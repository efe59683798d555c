package game.states.map.ai.character.enemy;

import application.properties.Properties;

import game.states.map.ai.character.IAICharacter;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

/**
 * This state can only win while an engaged enemy is set, because its score is 0 otherwise.
 */
public class EnemyAIStateAttack extends AbstractEnemyAIState {
	private static final long serialVersionUID = -6901982053886111691L;
	private Random rand;
	/**
	 * This throttles findPath to at most one request per 200 ms.
	 */
	private final int maxPathfindingWaitTime = 200; //ms
	private int curPathfindingWaitTime = 0; //ms
	
	@Override
	public void init(AbstractEnemyAICharacter owner, EnemyAI curAI) {
		rand = new Random();
	}

	/**
	 * Health 0 scores 100, health 50 scores 25 and health 100 scores 100.
	 */
	@Override
	public int getCompetenceScore(AbstractEnemyAICharacter owner, EnemyAI curAI) {
		//only be able to use the state, if an enemy is attacked
		//TODO if enemy is better than owner, use Retreat
		return curAI.getEngagedEnemy() != null ? (int) ((1.953125E-7f)*Math.pow(owner.getHealthLevel(), 5) +
				(-5.5989583E-5f)*Math.pow(owner.getHealthLevel(), 4) +
				(5.3906249E-3f)*Math.pow(owner.getHealthLevel(), 3) +
				(-1.65104167E-1f)*Math.pow(owner.getHealthLevel(), 2) +
				(-9.375E-1) * owner.getHealthLevel() + 100) : 0;
	}

	@Override
	public void update(AbstractEnemyAICharacter owner, EnemyAI curAI, int delta) {
		//decrease pathfinding wait time
		if(curPathfindingWaitTime > 0) {
			// The counter may go negative. findPath treats anything of 0 or less as unblocked.
			curPathfindingWaitTime -= delta;
		}
		
		//get the current enemy
		IAICharacter curEnemy = curAI.getEngagedEnemy();
		
		//if the character has a melee-attack, he should use that or get to the enemy
		if(owner.canAttackMelee()) {
			//the squared melee range, to compare with the squared distance
			int sqrMeleeRange = owner.getMeleeDistance() * owner.getMeleeDistance();
			// Both sides are squared, so this is a plain distance check against the melee
			// distance.
			if(EnemyAI.squareDist(curEnemy, owner) <= sqrMeleeRange) {
				//nice. enemy is in attack-range, attack him!
				owner.attackMelee();
				
				// Returning here skips the ranged branch and the disengage check at the end of
				// this method.
				return;
			}
			//else: if the character has no ranged attack, or the enemy is close,
			//it has to go to a closer position to attack it
			else if((!owner.canAttackRanged() || EnemyAI.squareDist(curEnemy, owner) <= 3 * sqrMeleeRange)
					&& !owner.isMoving()) {
				// Three times the squared range is about 1.73 times the melee distance. Example: a
				// melee distance of 32 gives 1024 and 3072, roughly 55 px.
				findPath(owner, curAI.getEngagedEnemy().getFootX(), curAI.getEngagedEnemy().getFootY());
				return;
			}
		}
		//if the character has a ranged attack, he should use that - consider at all
		if(owner.canAttackRanged()) {
			//...if the character can hit the enemy from his current position
			if(owner.checkLineOfSight(curEnemy.getFootX(), curEnemy.getFootY())) {
				//the character does not need to move, let him attack
				owner.attackRanged(curEnemy.getFootX(), curEnemy.getFootY() - 5);
			}
			//...if the character has to get to another place, from which he can attack the enemy
			else if(!owner.isMoving()) {
				// The ranged attack fires only when line of sight exists. Otherwise the character
				// repositions, but only while idle.
				moveToRangedAttackPos(owner, curAI.getEngagedEnemy());
			}
		}
		else if(!owner.isMoving()) {
			//TODO this is weird and should be changed... (better follow the enemy)
			if(EnemyAI.squareDist(curEnemy, owner) > EnemyAI.enemySightDistance*EnemyAI.enemySightDistance/2) {
				//the enemy is too far away -> go to him
				findPath(owner, curEnemy.getFootX(), curEnemy.getFootY());
			}
			else {
				//move in an arc to randomly attack the enemy out of a possible melee range
				strafe(owner, curEnemy);
			}
		}
		
		//finally, if the enemy is not in range anymore (of sight!), replace it as engaged enemy.
		if(EnemyAI.squareDist(curEnemy, owner) > EnemyAI.enemySightDistance*EnemyAI.enemySightDistance) {
			// Clearing the enemy drops this state's score to 0, so Explore or Retreat takes over
			// on the next update.
			curAI.setEngagedEnemy(null);
		}
	}

	//================= AIState-helper functions =================
	/** Makes an arc-movement around the enemys position, if the enemy does not have a ranged attack */
	private void strafe(AbstractEnemyAICharacter owner, IAICharacter enemy) {
		//vector that is the hypotenuse between the characters
		Vector2f charsVector = new Vector2f(owner.getFootX(), owner.getFootY());
		Vector2f enemyVector = new Vector2f(enemy.getFootX(), enemy.getFootY());
		Vector2f hypotenuse = new Vector2f();
		Vector2f.sub(charsVector, enemyVector, hypotenuse);
		//make the vector point 90 degrees different to the hypotenuse
		Vector2f strafingDir = new Vector2f(hypotenuse.getY(), -hypotenuse.getX());
		// The perpendicular direction orbits the enemy at the current distance instead of
		// approaching it.
		strafingDir.normalise();
		
		//select a number of steps the character should do
		int randomMoveSteps = rand.nextInt(4) - 2;
		//select the walking distance (so he doesn't move directly on the enemy
		int walkingDist = (randomMoveSteps > 0) ? ((randomMoveSteps+1) * Properties.tileSize) : ((randomMoveSteps-1)*Properties.tileSize);
		
		//calculate the destination for the character
		Vector2f destPos = new Vector2f();
		// scale modifies strafingDir itself. Steps -2, -1, 0 and 1 map to -3, -2, -1 and +2 tiles,
		// so the offset is never zero.
		Vector2f.add(charsVector, (Vector2f) strafingDir.scale(walkingDist), destPos);
		
		findPath(owner, (int) destPos.getX(), (int) destPos.getY());
	}
	
	/** Tries to get to a position, where the owner has line-of-sight to the enemy
	 * (and the position can be reached without walking in a direct way)
	 */
	private void moveToRangedAttackPos(AbstractEnemyAICharacter owner, AbstractEnemyAICharacter enemy) {
		//vector that is the hypotenuse between the characters
		Vector2f ownPos = new Vector2f(owner.getFootX(), owner.getFootY());
		Vector2f enemyPos = new Vector2f(enemy.getFootX(), enemy.getFootY());
		Vector2f hypotenuse = new Vector2f();
		Vector2f.sub(ownPos, enemyPos, hypotenuse);
		//make the vector point 90 degrees different to the hypotenuse
		Vector2f strafingDir = new Vector2f(hypotenuse.getY(), -hypotenuse.getX());
		strafingDir.normalise();
		
		//in the first run, try to find a position with a slightly bigger arc
		//(scale a copy, so the normalised direction stays intact for the second try)
		Vector2f destPos = new Vector2f();
		// A negative scale moves to the opposite side of the perpendicular from strafe's positive
		// steps.
		Vector2f.add(ownPos, (Vector2f) new Vector2f(strafingDir).scale(-2*Properties.tileSize), destPos);

		//check if it has line-of-sight to the enemy
		if(enemy.checkLineOfSight((int) destPos.getX(), (int) destPos.getY())) {
			// The check runs on the enemy. Per its contract it returns true when the enemy has no
			// ranged attack, so this first candidate is taken then.
			findPath(owner, (int) destPos.getX(), (int) destPos.getY());
			return;
		}
		
		//else, try to find a position with a smaller arc
		Vector2f.add(ownPos, (Vector2f) strafingDir.scale(-1*Properties.tileSize), destPos);
		
		//check if it has line-of-sight to the enemy
		if(enemy.checkLineOfSight((int) destPos.getX(), (int) destPos.getY())) {
			findPath(owner, (int) destPos.getX(), (int) destPos.getY());
			return;
		}
		
		//if nothing works out, just go to the enemy... sorry, dude
		findPath(owner, enemy.getFootX(), enemy.getFootY());
	}
	
	/** Executes the character to search for a path, if the pathfinding is not still blocked for it.
	 * Sets it blocked if it has been executed. */
	private void findPath(AbstractEnemyAICharacter owner, int x, int y) {
		// Calls made during the wait are dropped, not queued.
		if(curPathfindingWaitTime <= 0) {
			owner.findPath(x, y);
			curPathfindingWaitTime = maxPathfindingWaitTime;
		}
	}
}
