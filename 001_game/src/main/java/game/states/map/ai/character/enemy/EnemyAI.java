package game.states.map.ai.character.enemy;

import application.properties.Properties;

import game.states.map.ai.character.AbstractStateBasedCharacterAI;
import game.states.map.ai.character.IAICharacter;
import game.states.map.ai.character.ICharacterAIState;
import game.states.map.entity.PlayerCharacter;

import java.util.List;

/**
 * The main AI for all "enemies": Characters that need to engage other Entities, etc.
 * 
 *
 */
public class EnemyAI extends AbstractStateBasedCharacterAI {
	private static final long serialVersionUID = -8858714930143364052L;

	//the enemy this character is currently fighting
	private AbstractEnemyAICharacter engagedEnemy = null;
	//the possible sight-distance to spot enemies (12 tiles)
	public static final int enemySightDistance = 12 * Properties.tileSize;
	
	@Override
	protected void initStatesList(List<ICharacterAIState> states) {
		// Order matters. On equal scores the earlier state wins, so Attack beats Retreat and
		// Retreat beats Explore.
		states.add(new EnemyAIStateAttack());
		states.add(new EnemyAIStateRetreat());
		states.add(new EnemyAIStateExplore());
	}

	/** Returns the currently engaged enemy, set it before checking the states*/
	public AbstractEnemyAICharacter getEngagedEnemy() {
		return engagedEnemy;
	}

	/** Set the engaged enemy to a new one (or null), so the AI knows what to attack*/
	public void setEngagedEnemy(AbstractEnemyAICharacter engagedEnemy) {
		// Switching from a player to a non-player or null calls stopEngage on the old player. Any
		// assignment of a player calls engage on the new one, even if it was already engaged.
		if(this.engagedEnemy instanceof PlayerCharacter && !(engagedEnemy instanceof PlayerCharacter)) {
			((PlayerCharacter) this.engagedEnemy).stopEngage();
		}
		else if(engagedEnemy instanceof PlayerCharacter) {
			((PlayerCharacter) engagedEnemy).engage();
		}
		this.engagedEnemy = engagedEnemy;
	}
	
	//================ static helper functions ================
	
	/** Calculates the squared-distance of two characters, for comparison (stronger focus on further enemies!)*/
	public static int squareDist(IAICharacter char1, IAICharacter char2) {
		// Squared distance avoids a square root, so callers must compare it against squared
		// thresholds. Example: offsets 30 and 40 give 2500. It stays within int range while each
		// axis difference is under 46341.
		int deltaX = char1.getFootX() - char2.getFootX();
				int deltaY = char1.getFootY() - char2.getFootY();
				return deltaX*deltaX + deltaY*deltaY;
	}
}
