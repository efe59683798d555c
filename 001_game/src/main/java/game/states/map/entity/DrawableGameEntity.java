package game.states.map.entity;

import game.resources.ResourceType;
import game.states.map.Viewport;
import game.states.map.zbufferlist.IZBufferListItem;

import org.lwjgl.util.Point;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.state.StateBasedGame;

/**
 * A map entity that draws itself and also serves as its own node in the z-buffer list.
 */
public abstract class DrawableGameEntity extends GameEntity implements IZBufferListItem {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1997683413079890444L;

	/**
	 * Resource id. id that the ResourceProvider uses to identify the resource.
	 */
	protected String resourceId;

	/**
	 * Links of the intrusive z-buffer list.
	 */
	private IZBufferListItem next = null;
	/**
	 * With only one pair of links, an entity can sit in just one z-buffer list at a time.
	 */
	private IZBufferListItem previous = null;

	/**
	 * Instantiates a new drawable game entity.
	 * 
	 * @param x
	 *            the x coordinate of this drawable entity.
	 * @param y
	 *            the y coordinate of this drawable entity.
	 * @param width
	 *            the width of this drawable entity.
	 * @param height
	 *            the height of this drawable entity.
	 * @param resourceId
	 *            the resourceID of the resource, resource is eg spritesheet or image
	 */
	public DrawableGameEntity(int x, int y, int width, int height, String resourceId) {
		super(x, y, width, height);
		this.resourceId = resourceId;
	}

	@Override
	public abstract void update(GameContainer container, StateBasedGame game, int deltaTime);

	/**
	 * Render.
	 * 
	 * @param container
	 *            the container
	 * @param game
	 *            the game
	 * @param g
	 *            the graphical context
	 * @param viewport
	 *            the viewport for the current map
	 * @param inventorySpritesheet
	 *            spritesheet to use for inventory item rendering
	 */
	public abstract void render(GameContainer container, StateBasedGame game, Graphics g, Viewport viewport, SpriteSheet inventorySpritesheet);

	/**
	 * Gets the position.
	 * 
	 * @return the position of this entity
	 */
	public Point getPos() {
		// A new Point each call, so changing it does not move the entity.
		return new Point(getX(), getY());
	}

	/**
	 * Gets the dimensions of this entity.
	 * 
	 * @return the dimensions of this entity
	 */
	public Point getSize() {
		return new Point(getWidth(), getHeight());
	}

	/*
	 * z-buffer coordinate is defined as the bottom of the metaphorical box the entity occupies (y+height)
	 */
	/** {@inheritDoc} */
	@Override
	public int getZ() {
		// Entities whose bottom edge is lower get a higher Z. E.g. y 100 with height 32 gives 132.
		return (int) (y + height);
	}

	/**
	 * Gets the resource id. id that resource provider is using to identify this resource.
	 * 
	 * @return the resourceID
	 */
	public String getResourceId() {
		return resourceId;
	}

	/**
	 * Sets the resource id. id that resource provider is using to identify this resource.
	 * 
	 * @param resourceId
	 *            the new resourceID
	 */
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Get resource type of how this entity itself renders, ie. resource prefers to be rendered by this entity.
	 * 
	 * @return the resource type of this entity
	 */
	public abstract ResourceType getResourceType();

	@Override
	public IZBufferListItem getNext() {
		return next;
	}

	@Override
	public void setNext(IZBufferListItem next) {
		this.next = next;
	}

	@Override
	public IZBufferListItem getPrevious() {
		return previous;
	}

	@Override
	public void setPrevious(IZBufferListItem prev) {
		previous = prev;
	}
}
