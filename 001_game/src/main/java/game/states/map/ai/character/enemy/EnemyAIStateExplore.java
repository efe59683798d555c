package game.states.map.ai.character.enemy;

import java.util.List;
import java.util.Random;

/**
 * This is the default roaming state. It also picks the enemy that hands control over to Attack.
 */
public class EnemyAIStateExplore extends AbstractEnemyAIState {
	private static final long serialVersionUID = 5217303925305964792L;
	private Random rand;
	private int nextUpdateTime = 0;
	private int curTime = 0;
	
	@Override
	public void init(AbstractEnemyAICharacter owner, EnemyAI curAI) {
		rand = new Random();
	}

	/**
	 * Health 0 scores 0, health 50 scores 44 and health 100 scores 60.
	 */
	@Override
	public int getCompetenceScore(AbstractEnemyAICharacter owner, EnemyAI curAI) {
		//if a enemy is attacked, the state does not make any sense (must be executed after attack)
		if(curAI.getEngagedEnemy() != null) {
			// A score of 0 while engaged leaves the choice to Attack or Retreat.
			return 0;
		}
		
		//the state should be the default behaviour of the state
		return (int) ((-2.08333331e-5f)*Math.pow(owner.getHealthLevel(), 3) +
				(-2.49999994e-3f)*Math.pow(owner.getHealthLevel(), 2) +
				1.0583333f * owner.getHealthLevel());
	}

	@Override
	public void update(AbstractEnemyAICharacter owner, EnemyAI curAI, int delta) {
		//if the character is not moving (dest can be reached), let it search a new destination
		if(!owner.isMoving() && curTime >= nextUpdateTime) {
			// The timer resets only when the character is idle and the wait has elapsed. Otherwise
			// the else branch runs.
			curTime = 0;
			//select a new random time until the next update (1s to 6s)
			nextUpdateTime = rand.nextInt(5_000) + 1_000;
			
			/*
			 * the character has to find a new path (that is close to the start location)
			 */
			if(!owner.isMoving()) {
				//select the random movement on both axis (+/- 160 around the start-pos)
				int destX = (rand.nextInt(320) - 160);
				// The offsets range from -160 to +159 px around the start position, not around the
				// current position.
				int destY = (rand.nextInt(320) - 160);
				//now make a path to a position in this constraints
				owner.findPath(destX + curAI.getStartX(), destY + curAI.getStartY());
			}
		}
		
		//test if there are enemies in the sight, if so, set one as engaged enemy.
		//end the function here, because the waiting-time should be spared...
		else {
			// Spotting runs only on frames that do not start a new path, so an engagement never
			// waits for a new wander target.
			curTime += delta;
			
			List<AbstractEnemyAICharacter> enemies = owner.getSpottedEnemies();
			// A null or empty list leaves the engaged enemy unchanged.
			if(enemies != null && !enemies.isEmpty()) {
				//find the enemy that is most close to the entity
				int minDist = Integer.MAX_VALUE;
				AbstractEnemyAICharacter curBestEnemy = null;
				
				for(AbstractEnemyAICharacter curEnemy : enemies) {
					int curDist = EnemyAI.squareDist(owner, curEnemy);
					// The comparison is strict, so the first of equally close enemies is kept.
					if(curDist < minDist) {
						minDist = curDist;
						curBestEnemy = curEnemy;
					}
				}
				
				//set the currently closest enemy as attack target
				curAI.setEngagedEnemy(curBestEnemy);
			}
		}
	}

	

}
