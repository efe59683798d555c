package game.states.map.entity;

import data.container.quadtree.IQuadTreeObject;

import java.io.Serializable;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Base of every map entity and trigger zone: a position and a size in pixels. Map and save files
 * hold entities as serialized objects.
 */
public abstract class GameEntity implements IQuadTreeObject, Serializable {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -3307529412886547412L;

	/**
	 * Position in pixels. Float, so movement smaller than a pixel per frame adds up.
	 */
	protected float x;
	protected float y;

	/**
	 * Size in pixels.
	 */
	protected int width;
	protected int height;

	/**
	 * Instantiates a new game entity.
	 * 
	 * @param x
	 *            the x coordinate of this entity.
	 * @param y
	 *            the y coordinate of this entity.
	 * @param width
	 *            the width of this entity.
	 * @param height
	 *            the height of this entity.
	 */
	public GameEntity(int x, int y, int width, int height) {
		// Fields are set directly: the setters are overridden by TriggerZoneEntity, which needs a
		// running map.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Update.
	 * 
	 * @param container
	 *            the container
	 * @param game
	 *            the game
	 * @param deltaTime
	 *            the time passed since the last frame (milliseconds)
	 */
	public abstract void update(GameContainer container, StateBasedGame game, int deltaTime);

	/**
	 * Requests every resource this entity uses from the ResourceProvider.
	 */
	public abstract void requestResources();

	/**
	 * Gets the x coordinate, truncated to whole pixels.
	 * 
	 * @return the x coordinate
	 */
	public int getX() {
		return (int) x;
	}

	/**
	 * Gets the y coordinate, truncated to whole pixels.
	 * 
	 * @return the y coordinate
	 */
	public int getY() {
		return (int) y;
	}

	/**
	 * Sets the x coordinate. Does not check for collisions.
	 * 
	 * @param x
	 *            the new x coordinate
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * Sets the y coordinate. Does not check for collisions.
	 * 
	 * @param y
	 *            the new y coordinate
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Gets the height.
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle getBoundingBox() {
		// A new Rectangle each call. Callers change it or keep it as the box before a move.
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}
}
