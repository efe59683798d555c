/*
 * A projectile on the map that moves each update along a fixed angle at a fixed speed scaled by
 * frame time. After the move it runs the base update, then removes itself from the map once a
 * collision has flagged it. Its size comes from the tile size of its spritesheet, and rendering
 * rotates the first tile to match the angle.
 */
package game.states.map.entity;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.states.MapState;
import game.states.map.Viewport;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.state.StateBasedGame;

public class ProjectileEntity extends CollidableGameEntity {

	private static final long serialVersionUID = -4437253301971713650L;

	private final CollidableGameEntity owner;
	private float angle = 0f;
	private float speed = 0.05f;
	private int dmg = 0;
	private boolean remove = false;

	public ProjectileEntity(int x, int y, float angle, float speed, int dmg, CollidableGameEntity owner, String resourceId) {
		super(x, y, ((SpritesheetResource) ResourceProvider.getInstance().get(resourceId, ResourceType.SPRITESHEET)).getTileWidth(), ((SpritesheetResource) ResourceProvider
				.getInstance().get(resourceId, ResourceType.SPRITESHEET)).getTileHeight(), resourceId);
		this.angle = angle;
		this.speed = speed;
		this.dmg = dmg;
		this.owner = owner;

		// Only use a small part of bounding box for collision detection:
		this.setCollisionRect(new Rectangle(this.getSize().getX() / 4, this.getHeight() - this.getSize().getY() / 4, this.getSize().getX() / 2, this.getSize().getY() / 2));
	}

	@Override
	public void update(GameContainer container, StateBasedGame stateBasedGame, int delta) {
		// The angle is in radians, with cos giving the x share and sin the y share. At angle 0,
		// speed 0.05 and delta 20, the projectile moves 1 unit right.
		this.moveBy((float) (Math.cos(angle) * speed * delta), (float) (Math.sin(angle) * speed * delta));

		super.update(container, stateBasedGame, delta);
		
		// Removal waits until the end of update rather than happening inside onCollision.
		if (remove) {
			((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().removeDrawableEntity(ProjectileEntity.this);
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame stateBasedGame, Graphics graphics, Viewport viewport, SpriteSheet sheet) {
		sheet.getSubImage(0, 0).setRotation((float) Math.toDegrees(angle));
		sheet.getSubImage(0, 0).draw(getX() - viewport.getPosition().getX(), getY() - viewport.getPosition().getY());		
	}

	@Override
	public void requestResources() {
		ResourceProvider.getInstance().get(getResourceId(), ResourceType.SPRITESHEET);
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.SPRITESHEET;
	}

	@Override
	protected void onCollision(float previousX, float previousY, Rectangle collisionRect, CollidableGameEntity entity) {
		// Don't hit owner or items!
		if (entity != owner && !(entity instanceof ItemGameEntity)) {
			if (entity instanceof BattleCharacter) {
				((BattleCharacter) entity).hit(dmg);
			}

			// Remove projectile
			remove = true;
		}
	}
}
