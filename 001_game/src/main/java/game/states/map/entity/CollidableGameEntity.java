package game.states.map.entity;

import game.GameHandler;
import game.states.MapState;
import game.states.map.MapData;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Abstract GameEntity that is collidable. Handles moving and collision.
 * 
 */
public abstract class CollidableGameEntity extends DrawableGameEntity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2069364793907234966L;

	/** Collision rectangle, relative to the position of this entity. */
	private Rectangle collisionRect;

	/** The amount this entity currently should be moved in X axis. */
	protected float deltaMoveX;

	/** The amount this entity currently should be moved in Y axis. */
	protected float deltaMoveY;

	/** Whether has moved. */
	private boolean hasMoved = false;

	/**
	 * Instantiates a new collidable game entity.
	 * 
	 * @param x
	 *            the x position
	 * @param y
	 *            the y position
	 * @param width
	 *            the width of this entity
	 * @param height
	 *            the height of this entity
	 * @param resourceId
	 *            the resource id
	 */
	public CollidableGameEntity(int x, int y, int width, int height, String resourceId) {
		super(x, y, width, height, resourceId);
		// By default the collision rect covers the whole entity at offset (0,0).
		collisionRect = new Rectangle(0, 0, width, height);
	}

	/**
	 * moveLeft/Right/Up/Down only queue movement. The queue is applied and then emptied here once
	 * per update.
	 */
	@Override
	public void update(GameContainer container, StateBasedGame game, int deltaTime) {
		// Reset hasMoved. Set by moveBy method.
		hasMoved = false;

		// Scale delta down if moving diagonally, so diagonal movement is not faster.
		if (deltaMoveX != 0 && deltaMoveY != 0) {
			// E.g. 2 right and 2 down become 1.5 each, a diagonal of about 2.12 instead of 2.83.
			float penalty = 0.75F;

			deltaMoveX = deltaMoveX * penalty;
			deltaMoveY = deltaMoveY * penalty;
		}

		// Only move if actually should move
		if (deltaMoveX != 0 || deltaMoveY != 0) {
			moveBy(deltaMoveX, deltaMoveY);
		}

		// Clear delta values after each loop.
		deltaMoveX = 0;
		deltaMoveY = 0;
	}

	/**
	 * Sets position of entity. Collision checks will be conducted. If this method is called, hasMoved() should be called after to check if
	 * has moved.
	 * 
	 * @param toX
	 *            the x coordinate
	 * @param toY
	 *            the y coordinate
	 */
	public void moveTo(int toX, int toY) {
		// Goes through moveBy, so collisions apply and the target may not be reached.
		moveBy(toX - getX(), toY - getY());
	}

	/**
	 * Moves this entity by a set amount of pixels in XY direction.
	 * 
	 * @param moveX
	 *            the number of pixels to be moved in x axis
	 * @param moveY
	 *            the number of pixels to be moved in y axis
	 */
	protected void moveBy(float moveX, float moveY) {
		// Get mapdata
		MapData mapData = ((MapState) (GameHandler.getInstance().getState(GameHandler.STATE_MAP))).getMapData();

		// Old bounding box
		Rectangle oldBB = getBoundingBox();

		// Saved old positions, if needed
		float oldX = x;
		float oldY = y;

		// Attempt to move to new position
		x += moveX;
		// oldBB was taken before this, so the quadtree can find the entity under its previous
		// bounds.
		y += moveY;

		// Check for collisions with static tiles
		Rectangle collisionRect = mapData.checkStaticCollision(this);
		// onCollision may put x and y back to oldX and oldY. The check below runs afterwards, so a
		// fully undone move leaves hasMoved false. Static tiles are handled before entities, and
		// at most one entity is reported per move.
		if (collisionRect != null) {
			onCollision(oldX, oldY, collisionRect, null);
		}

		// Check for collisions with drawable entities
		CollidableGameEntity entity = mapData.checkEntityCollision(this);
		if (entity != null) {
			onCollision(oldX, oldY, entity.getTranslatedCollisionRect(), entity);
		}

		// Update the quadtrees with new position.
		if (x != oldX || y != oldY) {
			// If this entity has moved, we must update its position in the quadtrees
			mapData.updateEntityQuadTree(this, oldBB);

			// Set hasMoved if actually moved
			hasMoved = true;
		}
	}

	/**
	 * This is called when moved to a position on top of a colliding tile or entity.
	 * 
	 * @param previousX
	 *            the X position before colliding
	 * @param previousY
	 *            the Y position before colliding
	 * @param collisionRect
	 *            the collided tile in its absolute position
	 * @param entity
	 *            if moved on top of another entity, this parameter specifies which entity. if not, this parameter is null
	 */
	protected abstract void onCollision(float previousX, float previousY, Rectangle collisionRect, CollidableGameEntity entity);

	/**
	 * Check collision with another collidable entity.
	 * 
	 * @param entity
	 *            The collidable entity to be checked for collision with this entity
	 * @return Whether collided
	 */
	public boolean checkCollisionWith(CollidableGameEntity entity) {
		// Get collisionrects which are offset correctly in their positions
		Rectangle rect1 = new Rectangle(collisionRect);
		rect1.translate((int) x, (int) y);
		Rectangle rect2 = new Rectangle(entity.getCollisionRect());
		rect2.translate(entity.getX(), entity.getY());

		// Return whether collide
		return rect1.intersects(rect2);
	}

	/**
	 * Gets the collision rectangle of this drawable entity.
	 * 
	 * @return the collisions the collisionRect
	 */
	public Rectangle getCollisionRect() {
		return collisionRect;
	}

	/**
	 * Gets the translated collision rectangle.
	 * 
	 * @return the translated
	 */
	public Rectangle getTranslatedCollisionRect() {
		// Returns a new copy; the stored rect stays relative to the entity.
		Rectangle newRect = new Rectangle(collisionRect);
		newRect.translate(getX(), getY());
		return newRect;
	}

	/**
	 * Gets the foot position of this entity. This is the center of its collision rectangle.
	 * 
	 * @return the foot position of this entity
	 */
	public Point getFootPos() {
		// Center coords of collision rect
		Rectangle collisionRect = getTranslatedCollisionRect();
		Point footPos = new Point(collisionRect.getX(), collisionRect.getY());
		// The halves truncate. E.g. rect (10,20,15,8) gives foot (17,24).
		footPos.translate(collisionRect.getWidth() / 2, collisionRect.getHeight() / 2);

		return footPos;
	}

	/**
	 * Sets the collision rectangle.
	 * 
	 * @param collisionRect
	 *            the new collision rectangle
	 */
	public void setCollisionRect(Rectangle collisionRect) {
		this.collisionRect = collisionRect;
	}

	/**
	 * Moves left on next update.
	 * 
	 * @param amount
	 *            the amount
	 */
	public void moveLeft(float amount) {
		// Calls in one frame add up until the next update.
		deltaMoveX -= amount;
	}

	/**
	 * Moves right on next update.
	 * 
	 * @param amount
	 *            the amount
	 */
	public void moveRight(float amount) {
		deltaMoveX += amount;
	}

	/**
	 * Moves up on next update.
	 * 
	 * @param amount
	 *            the amount
	 */
	public void moveUp(float amount) {
		deltaMoveY -= amount;
	}

	/**
	 * Moves down on next update.
	 * 
	 * @param amount
	 *            the amount
	 */
	public void moveDown(float amount) {
		deltaMoveY += amount;
	}

	/**
	 * Whether this entity has moved during the last update or move call.
	 * 
	 * @return true if entity has moved
	 */
	public boolean hasMoved() {
		return hasMoved;
	}
}
