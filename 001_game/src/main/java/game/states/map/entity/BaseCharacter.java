/*
 * A character on the map that walks along a queue of tile points. moveStep adds points to that
 * queue, and setPath replaces it with a pathfinding result. Each update fades the alpha, runs the
 * AI at a throttled rate, steps toward the head of the path, advances the walk animation and
 * tracks which trigger zones the character enters and leaves. A collision undoes part of the
 * frame's move. Rendering picks the sprite column from animState and the row from direction, and
 * draws it with the alpha tint.
 */
package game.states.map.entity;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.states.MapState;
import game.states.map.Viewport;
import game.states.map.ai.character.IAICharacter;
import game.states.map.ai.character.ICharacterAI;
import game.states.map.ai.pathfinding.IPathfindingObject;
import game.states.map.ai.pathfinding.PathfindingRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.state.StateBasedGame;

public class BaseCharacter extends CollidableGameEntity implements IPathfindingObject, IAICharacter {
	
	private static final long serialVersionUID = -8694417767786517994L;
	private ICharacterAI ai = null;
	/**
	 * The AI is updated only after at least this much delta has been gathered. The field is
	 * static, so all characters share it.
	 */
	private static int AI_UPDATE_WAIT = 500;
	/**
	 * Being transient, the counter starts again at 0 after deserialisation.
	 */
	private transient int aiUpdatePause = 0;
	private CharacterDirection direction = CharacterDirection.DOWN;
	/**
	 * A fractional frame column that grows by 0.01 per unit of delta while walking and is cut to
	 * an int when drawn.
	 */
	private float animState = 0;
	private float walkSpeed = 0.05f;
	private String name = "";

	/**
	 * Transient, so it is created lazily with full opacity when first read.
	 */
	private transient Color alpha;
	private int fadeOutTime = 0;
	
	/**
	 * Tile coordinates still to visit, with the head as the current target. Null or empty means
	 * the character is standing.
	 */
	private List<Point> path;
	/**
	 * Transient, so it can be null after deserialisation, which is why update checks it and
	 * creates it again.
	 */
	private transient Set<TriggerZoneEntity> triggeredZones = new HashSet<TriggerZoneEntity>();

	public BaseCharacter(int x, int y, String resourceId) {
		this(x, y, null, resourceId);
	}
	
	public BaseCharacter(int x, int y, ICharacterAI ai, String resourceId) {
		super(x, y, calcCharacterWidth(resourceId), calcCharacterHeight(resourceId), resourceId);
		
		// Collides only through the middle half of the width and the bottom eighth of the height.
		// For a 32x48 size that is 8 in, 42 down, 16 wide and 6 high.
		setCollisionRect(new Rectangle(getSize().getX() / 4, getHeight() - getSize().getY() / 8, getSize().getX() / 2, getSize().getY() / 8));
		
		this.ai = ai;
		if(this.ai != null) {
			this.ai.init(this);
		}
	}
	
	/**
	 * This constructor is <i>only</i> for sub-classing!
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param ai
	 */
	protected BaseCharacter(int x, int y, int width, int height, ICharacterAI ai) {
		// Uses an empty resource id, so the subclass supplies its own size.
		super(x, y, width, height, "");
		
		setCollisionRect(new Rectangle(getSize().getX() / 4, getHeight() - getSize().getY() / 8, getSize().getX() / 2, getSize().getY() / 8));
		
		this.ai = ai;
		if(this.ai != null) {
			this.ai.init(this);
		}
	}
	
	protected static int calcCharacterWidth(String resourceId) {
		SpritesheetResource sheet = (SpritesheetResource) ResourceProvider.getInstance().get(resourceId, ResourceType.SPRITESHEET);
		return sheet.getTileWidth();
	}
	
	protected static int calcCharacterHeight(String resourceId) {
		SpritesheetResource sheet = (SpritesheetResource) ResourceProvider.getInstance().get(resourceId, ResourceType.SPRITESHEET);
		return sheet.getTileHeight();
	}
	
	@Override
	public void update(final GameContainer container, final StateBasedGame stateGame, final int delta) {
		super.update(container, stateGame, delta);
		
		if(fadeOutTime > 0) {
			// at least one step remains, so the last frame of the fade ends at zero alpha
			int steps = Math.max(1, fadeOutTime / Math.max(1, delta));
			// Each frame removes an equal share of the remaining alpha. With alpha 1, fadeOutTime
			// 100 and delta 20, steps is 5, giving 0.8, then 0.6 with 4 steps, and so on down to
			// 0.
			setAlpha(getAlpha() - getAlpha() / steps);
			fadeOutTime -= delta;
		}
		
		// The AI receives the time gathered plus the current delta. A pause of 510 and a delta of
		// 16 give update(526), and then the pause starts again at 0.
		if(ai != null && aiUpdatePause >= AI_UPDATE_WAIT) {
			ai.update(aiUpdatePause + delta);
			aiUpdatePause = 0;
		} else {
			aiUpdatePause += delta;
		}
		
		// The path step runs before hasMoved is checked, so movement made in this frame drives the
		// walk animation.
		executePathfindingResult(delta);
		
		if(hasMoved()) {
			animState += 0.01f * delta;
			int frameCount = ((SpritesheetResource) ResourceProvider.getInstance().get(getResourceId(), getResourceType())).getWidth();
			// Wraps animState back into the range 0 to frameCount; the loop covers a large delta
			// that jumps past several cycles.
			while(animState >= frameCount) {
				animState -= frameCount;
			}
			
			if(triggeredZones != null) {
				// Zones the collision box no longer overlaps are told the character left and are
				// dropped from the set.
				for(Iterator<TriggerZoneEntity> iter = triggeredZones.iterator(); iter.hasNext(); ) {
					TriggerZoneEntity zone = iter.next();
					if(!zone.getBoundingBox().intersects(getTranslatedCollisionRect())) {
						zone.onEntityLeft(this);
						iter.remove();
					}
				}
			}
			
			List<TriggerZoneEntity> triggered = ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().checkTriggerZones(this);
			if(triggeredZones == null) {
				triggeredZones = new HashSet<TriggerZoneEntity>();
			}
			// Being a set, zones that are already tracked are not added twice.
			triggeredZones.addAll(triggered);
		} else {
			// Standing still shows the first column.
			animState = 0;
		}
	}
	
	@Override
	public void render(GameContainer container, StateBasedGame stateGame, Graphics graphics, Viewport viewport, SpriteSheet sheet) {
		// The sheet's rows must follow the order of the CharacterDirection constants.
		Image img = sheet.getSubImage((int) animState, direction.ordinal());
		
		MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		
		// The colour-grading correction matches this sprite's transparency only while it is drawn,
		// then goes back to 0 for everything else.
		map.getMapData().setColorGradingAlphaCorrection(1.0f - getAlpha());
		img.draw(getX() - viewport.getPosition().getX(), getY() - viewport.getPosition().getY(), getAlphaColor());
		map.getMapData().setColorGradingAlphaCorrection(0.0f);
	}
	
	public void fadeOut(int duration) {
		fadeOutTime = duration;
	}
	
	@Override
	public void requestResources() {
		ResourceProvider.getInstance().get(getResourceId(), ResourceType.SPRITESHEET);
	}
	
	/**
	 * Triggers a step in the given direction
	 * @param direction
	 */
	public void moveStep(CharacterDirection direction) {
		this.moveStep(direction, 1);
	}
	
	/**
	 * Moves n steps in the given direction
	 * @param direction
	 * @param steps
	 */
	public void moveStep(CharacterDirection direction, int steps) {
		// Each point is measured from the current foot tile, not from the end of the queue. From
		// foot tile (3,5), moveStep(RIGHT, 2) adds (4,5) and (5,5).
		for(int i = 1; i <= steps; i++) {
			Point target = new Point(getFootX() / Properties.tileSize.intValue(), getFootY() / Properties.tileSize.intValue());
			switch(direction) {
				case DOWN:
					target.setY(target.getY() + i);
					break;
					
				case LEFT:
					target.setX(target.getX() - i);
					break;
					
				case RIGHT:
					target.setX(target.getX() + i);
					break;
					
				case UP:
					target.setY(target.getY() - i);
					break;
				
				default:
					break;
			}
			
			if(path == null) {
				path = new LinkedList<Point>();
			}
			path.add(target);
		}
	}
	
	@Override
	public void moveLeft(float distance) {
		super.moveLeft(distance);
		
		face(CharacterDirection.LEFT);
	}

	@Override
	public void moveRight(float distance) {
		super.moveRight(distance);
		
		face(CharacterDirection.RIGHT);
	}

	@Override
	public void moveUp(float distance) {
		super.moveUp(distance);
		
		face(CharacterDirection.UP);
	}

	@Override
	public void moveDown(float distance) {
		super.moveDown(distance);
		
		face(CharacterDirection.DOWN);
	}
	
	@Override
	public boolean isMoving() {
		return path != null && !path.isEmpty();
	}
	
	/**
	 * Faces the character towards the given tile position
	 * @param x
	 * @param y
	 */
	public CharacterDirection face(int x, int y) {
		// Splits the plane along the diagonals, counting y downward. A delta of (2,-2) gives UP,
		// (3,1) gives RIGHT, (-3,1) gives LEFT, and (-2,2) or (0,0) gives DOWN.
		int footX = getFootX() / Properties.tileSize.intValue();
		int deltaY = y - getFootY() / Properties.tileSize.intValue();

		int deltaX = x - footX;
		
		if(deltaY < deltaX) { // TOP OR RIGHT
			if(deltaY <= -deltaX) {
				direction = CharacterDirection.UP;
				return direction;
			} else {
				direction = CharacterDirection.RIGHT;
				return direction;
			}
		} else { // BOTTOM OR LEFT
			if(deltaY < -deltaX) {
				direction = CharacterDirection.LEFT;
				return direction;
			} else {
				direction = CharacterDirection.DOWN;
				return direction;
			}
		}
	}
	
	/**
	 * Faces the character into the given entity's direction.
	 * @param entity
	 * @return
	 */
	public CharacterDirection face(GameEntity entity) {
		// Characters are compared by their foot tile, and other entities by the tile of their
		// top-left corner.
		if(entity instanceof BaseCharacter) {
			return face(((BaseCharacter) entity).getFootX() / Properties.tileSize.intValue(), ((BaseCharacter) entity).getFootY() / Properties.tileSize.intValue());
		} else {
			return face(entity.getX() / Properties.tileSize.intValue(), entity.getY() / Properties.tileSize.intValue());
		}
	}
	
	/**
	 * Sets the characters face direction in the given direction.
	 * @param direction
	 */
	public void face(CharacterDirection direction) {
		this.direction = direction;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.SPRITESHEET;
	}
	
	public CharacterDirection getDirection() {
		return direction;
	}

	/**
	 * Requests a path from this character's foot position to the given position.
	 */
	@Override
	public void findPath(int x, int y) {
		// Converts pixel coordinates to tile coordinates.
		int targetX = x / Properties.tileSize;
		int targetY = y / Properties.tileSize;
		
		// The request is only queued on the map data here; path changes when setPath is called.
		Point sourcePos = getFootPos();
		
		((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().addPathfindingRequest(new PathfindingRequest(this, sourcePos.getX() / Properties.tileSize, sourcePos.getY() / Properties.tileSize, targetX, targetY));
	}
	
	public void findPath(GameEntity target) {
		findPath(target.getX(), target.getY());
	}
	
	public void findPath(String waypointName) {
		Point waypoint = ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().getWaypoint(waypointName);
		if(waypoint != null) {
			// Waypoints are in tiles and are turned into pixels because findPath divides by the
			// tile size again. An unknown waypoint does nothing.
			findPath(waypoint.getX() * Properties.tileSize, waypoint.getY() * Properties.tileSize);
		}
	}
	
	public void moveTo(String waypointName) {
		Point waypoint = ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().getWaypoint(waypointName);
		if(waypoint != null) {
			moveTo(waypoint.getX() * Properties.tileSize, waypoint.getY() * Properties.tileSize);
		}
	}
	
	@Override
	public void setPath(List<Point> result) {
		// Replaces any queued steps, including those from moveStep; null means standing.
		path = result;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	public void setWalkSpeed(float walkSpeed) {
		this.walkSpeed = walkSpeed;
	}

	private void executePathfindingResult(int delta) {
		if(path != null) {
			if(!path.isEmpty()) {
				Point p = path.get(0);
				
				// Aims for the centre of the tile. With tileSize 32, point (4,5) gives the pixel
				// (144,176).
				int targetX = p.getX() * Properties.tileSize + Properties.tileSize / 2;
				int targetY = p.getY() * Properties.tileSize + Properties.tileSize / 2;
				Point footPos = getFootPos();
				int x = footPos.getX();
				int y = footPos.getY();
				
				int deltaX = targetX - x;
				int deltaY = targetY - y;
				
				// Each axis moves on its own, so the character walks diagonally while both deltas
				// are non-zero.
				if(deltaX > 0) {
					this.moveRight(walkSpeed * delta);
				} else if(deltaX < 0) {
					this.moveLeft(walkSpeed * delta);
				}
				
				if(deltaY > 0) {
					this.moveDown(walkSpeed * delta);
				} else if(deltaY < 0) {
					this.moveUp(walkSpeed * delta);
				}

				// Uses footPos as it was read before this step's move, so the head point is
				// dropped once the foot enters that tile rather than reaching its centre.
				if(footPos.getX() / Properties.tileSize == p.getX() && footPos.getY() / Properties.tileSize == p.getY()) {
					path.remove(0);
				}
			}
		}
	}
	@Override
	protected void onCollision(final float oldX, final float oldY, final Rectangle collisionRect, final CollidableGameEntity other) {
		MapState map = ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP));
		// The distance moved on each axis this frame.
		float dX = x - oldX;
		float dY = y - oldY;
		
		// try undoing the horizontal move, then the vertical one, then both
		x -= dX;
		// If the spot is still blocked after the horizontal move is undone, or the move had no
		// vertical part, the horizontal move is put back and the vertical one undone instead.
		if(dY == 0 || map.getMapData().checkStaticCollision(this) != null || map.getMapData().checkEntityCollision(this) != null) {
			x += dX;
			y -= dY;
			// If that is still blocked, or there was no horizontal part, the horizontal move is
			// undone as well. Both axes then stay undone and the path is dropped, so the walk
			// stops.
			if(dX == 0 || map.getMapData().checkStaticCollision(this) != null || map.getMapData().checkEntityCollision(this) != null) {
				x -= dX;
				path = null;
			}
		}
	}

	public ICharacterAI getAi() {
		return ai;
	}

	public void setAi(ICharacterAI ai) {
		this.ai = ai;
		// Each new AI is initialised with this character, as in the constructors.
		if(this.ai != null) {
			this.ai.init(this);
		}
	}

	@Override
	public int getFootX() {
		return getFootPos().getX();
	}

	@Override
	public int getFootY() {
		return getFootPos().getY();
	}

	public void setAlpha(float alpha) {
		// getAlphaColor creates the colour if it is not there yet, e.g. after deserialisation.
		getAlphaColor().a = alpha;
	}
	
	public float getAlpha() {
		// Opaque white is used when the transient colour is missing.
		if(alpha == null) {
			alpha = new Color(1f, 1f, 1f, 1f);
		}
		return alpha.a;
	}
	
	private Color getAlphaColor() {
		if(alpha == null) {
			alpha = new Color(1f, 1f, 1f, 1f);
		}
		return alpha;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
