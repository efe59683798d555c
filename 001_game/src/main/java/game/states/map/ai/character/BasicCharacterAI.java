package game.states.map.ai.character;

import application.properties.Properties;

import java.util.Random;

/**
 * Basic CharacterAI, that lets the character randomly run around (slightly unaware)
 * 
 */
public class BasicCharacterAI implements ICharacterAI {
	private static final long serialVersionUID = -7519993839882252074L;
	//the character this ai is under command of
	private IAICharacter owner;
	//the start position of the character
	private int startX, startY;
	//the rand instance for generating random numbers
	private Random rand;
	//the time until a new destination will be selected and the current time-pass
	private int nextUpdateTime = 0, curTime = 0;
	
	@Override
	public void init(IAICharacter owner) {
		this.owner = owner;
		startX = owner.getFootX();
		startY = owner.getFootY();
		
		rand = new Random();
	}

	@Override
	public void update(int delta) {
		// Once the wait has elapsed, a new wait is drawn even while the character is moving. A
		// path is requested only when it is idle.
		if(curTime >= nextUpdateTime) {
			curTime = 0;
			//select a new random time until the next update (3s to 8s)
			nextUpdateTime = rand.nextInt(5_000) + 3_000;
			
			/*
			 * the character has to find a new path (that is close to the start location)
			 */
			if(!owner.isMoving()) {
				//select a range of tiles (+/-) in which the next target will be (start-pos as base)
				int range = 4;
				//select the random tile-movement on both axis
				int destX = (rand.nextInt(2*range) - range);
				// nextInt(8) - 4 yields -4 to +3 tiles from the start position, so the range is
				// one tile wider on the negative side.
				int destY = (rand.nextInt(2*range) - range);
				//now make a path to a position in this constraints
				owner.findPath(startX + destX * Properties.tileSize, startY + destY * Properties.tileSize);
			}
		}
		else {
			// Time advances only on frames without a reset, so the frame that picks a new wait
			// does not count toward it.
			curTime += delta;
		}
	}

}
