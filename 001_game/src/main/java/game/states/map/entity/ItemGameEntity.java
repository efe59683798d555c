package game.states.map.entity;

import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.states.inventory.InventoryItem;
import game.states.map.Viewport;

import java.util.Random;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.state.StateBasedGame;

/**
 * An ItemGameEntity will contain a InventoryItem resource ID and look up data within the resource (eg. how it looks). Inventory items will be
 * placed around the stage and can be picked up by characters.
 * 
 */
public class ItemGameEntity extends CollidableGameEntity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5777673102185511757L;

	/** The inventory item. */
	private final InventoryItem item;

	/** The current vertical bobbing offset (for rendering). */
	private float yBobble = 0;

	/** Whether the entity is currently bubbling up. */
	private boolean bubbleUp = true;

	/**
	 * Instantiates a new item game entity.
	 * 
	 * @param x
	 *            the x position in absolute terms
	 * @param y
	 *            the y position in absolute terms
	 * @param item
	 *            the item this entity represents
	 */
	public ItemGameEntity(int x, int y, InventoryItem item) {
		// The size is always 32x32. The resource id comes from the item's "resourceID" parameter,
		// the same one requestResources loads.
		super(x, y, 32, 32, item.getResource().getParameter("resourceID"));
		this.item = item;
		// A random start offset of 0-10 keeps dropped items from bobbing in step.
		yBobble = new Random().nextFloat() * 10;
	}

	/**
	 * Items stay wherever a move put them, even on top of tiles or entities.
	 */
	@Override
	protected void onCollision(float previousX, float previousY, Rectangle collisionRect, CollidableGameEntity entity) {
		// Items do not react to collisions.
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int deltaTime) {
		super.update(container, game, deltaTime);

		// Bobs between about 0 and 10 px at 0.01 px per ms, about 1 s each way. A 16 ms frame
		// moves 0.16 px, and one step can overshoot either end.
		if (bubbleUp && yBobble < 10) {
			yBobble += 0.01F * deltaTime;
		} else if (bubbleUp && yBobble >= 10) {
			bubbleUp = false;
		}
		if (!bubbleUp && yBobble > 0) {
			yBobble -= 0.01F * deltaTime;
		} else if (!bubbleUp && yBobble <= 0) {
			bubbleUp = true;
		}
	}

	/**
	 * Draws from the shared inventory spritesheet at the item's tileX/tileY. yBobble lifts the
	 * image.
	 */
	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g, Viewport viewport, SpriteSheet inventorySpritesheet) {
		// Draw the item's tile from the inventory spritesheet
		inventorySpritesheet.getSubImage(item.getResource().getParameterAsInt("tileX"), item.getResource().getParameterAsInt("tileY"))
				.draw(getX() - viewport.getPosition().getX(), getY() - yBobble - viewport.getPosition().getY(), 1F);
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.SPRITESHEET;
	}

	@Override
	public void requestResources() {
		ResourceProvider.getInstance().get(item.getResource().getParameter("resourceID"), ResourceType.SPRITESHEET);
	}

	/**
	 * Gets the item.
	 * 
	 * @return the item
	 */
	public InventoryItem getItem() {
		return item;
	}
}
