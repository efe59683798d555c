package game.states.map.ai.character.enemy;

import java.util.Random;

public class EnemyAIStateRetreat extends AbstractEnemyAIState {
	private static final long serialVersionUID = 1421440388738133282L;
	private Random rand;

	@Override
	public void init(AbstractEnemyAICharacter owner, EnemyAI curAI) {
		rand = new Random();
	}

	/**
	 * Health 10 scores 40, health 20 scores 60, health 50 scores 50 and health 100 scores 0, so
	 * low health favours retreating.
	 */
	@Override
	public int getCompetenceScore(AbstractEnemyAICharacter owner, EnemyAI curAI) {
		//only use this state if the entity has lack of health and can heal
		if(owner.getHealthLevel() <= 0 || !owner.canHeal())
			return 0;
		
		//the less health points, the more it has to heal
		return (int) ((-5.20833327e-6f)*Math.pow(owner.getHealthLevel(), 4) +
			(1.45833330e-3f)*Math.pow(owner.getHealthLevel(), 3) +
			(-1.47916665e-1f)*Math.pow(owner.getHealthLevel(), 2) +
			5.41666651f * owner.getHealthLevel());
	}

	@Override
	public void update(AbstractEnemyAICharacter owner, EnemyAI curAI, int delta) {
		//if the character is still moving, let him do this
		if(owner.isMoving())
			return;
		
		// Healing happens only between moves, because a moving character returns above.
		if(owner.canHeal()) {
			owner.heal();
		}
		
		//take the currently engaged enemy and go in the way on the opposite direction
		AbstractEnemyAICharacter engagedEnemy = curAI.getEngagedEnemy();
		// Without an engaged enemy the character only heals and does not move.
		if(engagedEnemy != null) {
			//find the direction in which the current entity must go
			int deltaX = engagedEnemy.getFootX() - owner.getFootX();
			int deltaY = engagedEnemy.getFootY() - owner.getFootY();
			//go away from the enemy (to the opposite direction: sign switching)
			int xSign = (deltaX > 0) ? -1 : 1;
			// A delta of zero moves in the positive direction. Each axis gets a random 0 to 127 px
			// step away from the enemy.
			int ySign = (deltaY > 0) ? -1 : 1;
			
			//let the owner find the path
			owner.findPath(owner.getFootX() + xSign * rand.nextInt(128), owner.getFootY() + ySign * rand.nextInt(128));
			
			//last, remove the engaged enemy, cause it should find it again because it is running away 
			curAI.setEngagedEnemy(null);
		}
	}

}
