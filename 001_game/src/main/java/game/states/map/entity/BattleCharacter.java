package game.states.map.entity;

import application.properties.Properties;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.resources.DialogResource;
import game.resources.InventoryItemResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.ShaderResource;
import game.resources.SpritesheetResource;
import game.states.MapState;
import game.states.inventory.Inventory;
import game.states.inventory.InventoryItem;
import game.states.map.Viewport;
import game.states.map.ai.character.enemy.AbstractEnemyAICharacter;
import game.states.map.ai.character.enemy.EnemyAI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.Point;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.opengl.shader.ShaderProgram;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Abstract BattleCharacter that takes care of all methods that are
 * used by weapons, items or medics.
 * 
 */
public abstract class BattleCharacter extends BaseCharacter implements AbstractEnemyAICharacter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2873096228117018946L;

	/** The Constant attackWaitTime. */
	private static final int attackWaitTime = 1000;

	/** The health bar color. */
	private static final Color healthBarColor = new Color(1F, 0f, 0f, 0.5F);

	/** Should we show the healthbar. */
	private boolean showHealthBar = true;

	/** The cur attack cooldown. */
	private int curAttackCooldown = attackWaitTime;

	/** The base health. */
	private int healthBase = 100;

	/** The base defense. */
	private int defenseBase = 10;

	/** The base attack. */
	private int attackBase = 10;

	/** The cur health. */
	private int curHealth = healthBase;

	/** Inventory of this battleCharacter. */
	private final Inventory inventory;

	/** What dialog to show on death, if any. */
	private String onDeathDialog = null;

	/**
	 * Instantiates a new battle character.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param spritesheet
	 *            the spritesheet
	 */
	public BattleCharacter(int x, int y, String spritesheet) {
		// The public constructor always creates an inventory; the combat and healing methods below
		// read it without a null check.
		super(x, y, spritesheet);
		inventory = new Inventory();

		// The runtime type is already the subclass while this runs, so a PlayerCharacter gets no
		// EnemyAI even though its own constructor has not run yet. Every other subclass starts
		// with an EnemyAI.
		if (!(this instanceof PlayerCharacter)) {
			setAi(new EnemyAI());
		}
	}

	/**
	 * Instantiates a new battle character.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	protected BattleCharacter(int x, int y, int width, int height) {
		super(x, y, width, height, null);
		// Characters made here have no inventory and no resource id. Only requestResources allows
		// for that; attacking, defending, dying and healing expect an inventory.
		inventory = null;
	}

	@Override
	public void requestResources() {
		super.requestResources();

		// Request inventory resources
		if (inventory != null) {
			Iterator<InventoryItem> it = inventory.getIterator();
			while (it.hasNext()) {
				// Asks for each carried item's resource up front, so it can be drawn or dropped
				// later.
				ResourceProvider.getInstance().get(it.next().getResourceID(), ResourceType.ITEM);
			}
		}

		// Request sounds
		ResourceProvider.getInstance().get("Hit", ResourceType.SOUND);
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g, Viewport viewport, SpriteSheet inventorySpritesheet) {
		// Only draw health bar if enabled and not in immersive mode
		if (showHealthBar && !Properties.immersiveMode && getCurHealth() > 0) {
			// The bar is drawn with its plain color. The color grading shader is bound again
			// afterwards, when shaders are in use.
			ShaderProgram.unbindAll();

			// Draw health bar
			int healthBarWidth = getCurHealth() * 35 / getHealthBase();
			int healthBarHeight = 3;
			// The bar is at most 35 px wide and shrinks with health, e.g. 50 of 100 health gives
			// 50 * 35 / 100 = 17 px. It is centred over the sprite in screen coordinates and sits
			// 5 px above its top.
			int x = getX() - viewport.getPosition().getX() + getWidth() / 2 - healthBarWidth / 2;
			int y = getY() - viewport.getPosition().getY() - healthBarHeight - 5;

			g.setColor(healthBarColor);
			g.fillRoundRect(x, y, healthBarWidth, healthBarHeight, 2);

			// Rebind the color grading shader if shaders are in use
			if (ShaderProgram.isSupported() && Properties.useShaders) {
				((ShaderResource) ResourceProvider.getInstance().get("ColorGrading", ResourceType.SHADER)).getShader().bind();
			}
		}

		// Render rest of entity
		super.render(container, game, g, viewport, inventorySpritesheet);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int deltaTime) {
		super.update(container, game, deltaTime);
		// A dead character loses its AI every frame. It leaves the map once the fade started in
		// hit() brings alpha to 0.
		if (isAlive()) {
			// The cooldown stops growing once past attackWaitTime, so it never grows without
			// bound. E.g. 990 + 16 ms gives 1006, and it stays there.
			if (curAttackCooldown <= attackWaitTime) {
				curAttackCooldown += deltaTime;
			}
		} else {
			// Remove AI
			setAi(null);

			// Remove this character if dead and faded out
			if (getAlpha() <= 0) {
				((MapState) (GameHandler.getInstance().getState(GameHandler.STATE_MAP))).getMapData().removeDrawableEntity(this);
			}
		}
	}

	/**
	 * Attack with melee weapon.
	 */
	@Override
	public void attackMelee() {
		MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		// Get hitbox to use for collision
		Rectangle hitbox = getTranslatedCollisionRect();

		// Get hitbox offset of the entity, to determine where we do the
		// animation
		Rectangle hitboxOffset = getBoundingBox();

		// Modify hitbox to correct position
		switch (getDirection()) {
		// Each case stretches the collision rect 32 px toward the facing side, with 10 px of
		// overlap and 10 px of widening on both sides. E.g. UP with a rect at y = 100 gives y
		// 68..110. hitboxOffset only places the animation and does not affect damage.
		case UP:
			hitbox.setX(hitbox.getX() - 10);
			hitbox.setY(hitbox.getY() - 32);
			hitbox.setWidth(hitbox.getWidth() + 20);
			hitbox.setHeight(42);

			hitboxOffset.setY(hitboxOffset.getY() - 10);
			break;

		case DOWN:
			hitbox.setX(hitbox.getX() - 10);
			hitbox.setY(hitbox.getY() + hitbox.getHeight() - 10);
			hitbox.setWidth(hitbox.getWidth() + 20);
			hitbox.setHeight(42);

			hitboxOffset.setY(hitboxOffset.getY() + hitboxOffset.getHeight() - 20);
			break;

		case LEFT:
			hitbox.setX(hitbox.getX() - 32);
			hitbox.setY(hitbox.getY() - 10);
			hitbox.setWidth(42);
			hitbox.setHeight(hitbox.getHeight() + 20);

			hitboxOffset.setX(hitboxOffset.getX() - 20);
			break;

		case RIGHT:
			hitbox.setX(hitbox.getX() + hitbox.getWidth() - 10);
			hitbox.setY(hitbox.getY() - 10);
			hitbox.setWidth(42);
			hitbox.setHeight(hitbox.getHeight() + 20);

			hitboxOffset.setX(hitboxOffset.getX() + hitboxOffset.getWidth() - 15);
			break;
		// Without a direction the hitbox stays the character's own collision rect.
		default:
			break;
		}

		// Find enemies within hitbox
		for (DrawableGameEntity entity : map.getMapData().getDrawableEntities(hitbox.getX(), hitbox.getY(), hitbox.getWidth(), hitbox.getHeight())) {
			// The map query only narrows the candidates by area, so the collision rect is tested
			// again. Self is skipped because the hitbox always overlaps it. Targets that are
			// already dead ignore the hit.
			if (entity instanceof BattleCharacter && !entity.equals(this)
					&& ((BattleCharacter) entity).getTranslatedCollisionRect().intersects(hitbox)) {
				((BattleCharacter) entity).hit(calculateAttackValue(true));
			}
		}

		// Add animation entity for melee attack
		map.getMapData().addDrawableEntity(
				new AnimationGameEntity(hitboxOffset.getX(), hitboxOffset.getY(), 0, 100, false, "FightAnimations"));

		// Reset attack rate.
		curAttackCooldown = 0;
	}

	/**
	 * Attack using ranged weapon.
	 * 
	 * @param toAbsoluteX
	 *            the to absolute x
	 * @param toAbsoluteY
	 *            the to absolute y
	 */
	@Override
	public void attackRanged(int toAbsoluteX, int toAbsoluteY) {
		// Must have a ranged weapon included in our invenotry
		if (inventory.getRangedWeapon() != null) {
			// Without a ranged weapon nothing happens and the cooldown is not reset.
			MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);

			// Get projectile resource
			String resID = "Projectiles";
			// A projectileResID on the weapon replaces the default "Projectiles" spritesheet.
			if (inventory.getRangedWeapon().getResource().getParameter("projectileResID") != null
					&& !inventory.getRangedWeapon().getResource().getParameter("projectileResID").isEmpty()) {
				resID = inventory.getRangedWeapon().getResource().getParameter("projectileResID");
			}
			SpritesheetResource projectileRes = (SpritesheetResource) ResourceProvider.getInstance().get(resID, ResourceType.SPRITESHEET);

			// Calculate x and y of projectile
			int x = getX() + getWidth() / 2 - projectileRes.getTileWidth() / 2;
			// The projectile's top-left starts at the shooter's centre, shifted left by half a
			// tile so the tile is centred horizontally.
			int y = getY() + getHeight() / 2;

			// Store delta values and angle values.
			float deltaX = toAbsoluteX - (projectileRes.getTileWidth() / 2) - x;
			// Half the projectile tile is subtracted so the projectile's centre, not its corner,
			// heads for the target.
			float deltaY = toAbsoluteY - (projectileRes.getTileHeight() / 2) - y;
			float angle = (float) Math.atan2(deltaY, deltaX);

			// Load the speed parameter if existing, else use a default speed.
			float speed = 0.4F;
			if (!inventory.getRangedWeapon().getResource().getParameter("speed").isEmpty()) {
				// A speed that is not a number makes parseFloat throw.
				speed = Float.parseFloat(inventory.getRangedWeapon().getResource().getParameter("speed"));
			}

			// Create projectile entity
			ProjectileEntity projectile = new ProjectileEntity(x, y, angle, speed, calculateAttackValue(false), this, resID);

			// Look at the spot we hit
			face(toAbsoluteX / Properties.tileSize, toAbsoluteY / Properties.tileSize);

			map.getMapData().addDrawableEntity(projectile);

			// Reset attack rate.
			curAttackCooldown = 0;
		}
	}

	/**
	 * This character takes damage.
	 * 
	 * @param damage
	 *            the damage to be taken.
	 */
	public void hit(int damage) {
		// Only a living character takes damage, so the death handling below runs exactly once.
		if (!isAlive()) {
			// If we were hit when dead, return immediately to avoid
			// duplication of clean-ups
			return;
		}

		// Take defense into calculation when receiving damage.
		int actualDamage = (int) (damage - (damage * calculateDefenseValue() / 100F));
		// Defense reduces damage as a percentage, and the cast truncates. E.g. 15 damage at
		// defense 10 gives 15 - 1.5 = 13. Defense of 100 or more gives zero or negative damage.
		curHealth -= actualDamage;

		// Play hit sound effect
		AudioPlayer.playSFX("Hit", this);

		// The engaged enemy is read from the AI, so stopEngage must come before setAi(null).
		if (!isAlive()) {
			// Make sure we remove the character, at least visually
			fadeOut(1000);

			// End the engaged condition if we're engaged with a player
			if (getAi() != null && ((EnemyAI) getAi()).getEngagedEnemy() instanceof PlayerCharacter) {
				((PlayerCharacter) ((EnemyAI) getAi()).getEngagedEnemy()).stopEngage();
			}

			// When this entity is being hit and its health level is 0, should drop some loot.
			// Get the MapState
			MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);

			// Drop loot items from this entity as itemGameEntities
			Iterator<InventoryItem> it = getInventory().getIterator();
			Random random = new Random();
			while (it.hasNext()) {
				InventoryItem item = it.next();
				// If the item has "noDrop" parameter we should skip it
				if (!item.getResource().getParameter("noDrop").isEmpty()) {
					continue;
				}
				// Each drop lands at a random offset of -tileSize/2 to tileSize/2 - 1 around the
				// foot. With tileSize 32 that is -16..15 px.
				ItemGameEntity gameEntity = new ItemGameEntity(random.nextInt(Properties.tileSize) - (Properties.tileSize / 2) + getFootX(),
						random.nextInt(Properties.tileSize) - (Properties.tileSize / 2) + getFootY(), item);

				map.getMapData().addDrawableEntity(gameEntity);
			}

			// Remove ai
			setAi(null);

			// Show death dialog, if any
			if (onDeathDialog != null) {
				map.getMapData().startDialog(((DialogResource) ResourceProvider.getInstance().get(onDeathDialog, ResourceType.DIALOG, true)).getDialogRoot());
			}
		}
	}

	/**
	 * Calculate the attack value of this character.
	 * 
	 * @param melee
	 *            If the weapon to use is is melee
	 * @return the attack value
	 */
	public final int calculateAttackValue(boolean melee) {
		// Base damage as start value
		int totalDamage = attackBase;

		// Weapon bonus and weapon damage
		if (melee && inventory.getMeleeWeapon() != null) {
			// Only the bonus of the weapon kind in use counts. E.g. base 10 with a melee
			// attackBonus of 5 gives 15 for melee and 10 for ranged.
			totalDamage += inventory.getMeleeWeapon().getResource().getParameterAsInt("attackBonus");
		} else if (!melee && inventory.getRangedWeapon() != null) {
			totalDamage += inventory.getRangedWeapon().getResource().getParameterAsInt("attackBonus");
		}

		return totalDamage;
	}

	/**
	 * Calculate the defense value of this character.
	 * 
	 * @return the defense value
	 */
	public final int calculateDefenseValue() {
		// Base value as start value
		int totalDefense = defenseBase;

		// Calculate bonus defense
		if (inventory.getArmor() != null) {
			totalDefense += inventory.getArmor().getResource().getParameterAsInt("defenseBonus");
		}

		return totalDefense;
	}

	/**
	 * Checks if this character is alive.
	 * 
	 * @return true if alive
	 */
	public boolean isAlive() {
		// Zero or negative health counts as dead.
		return curHealth > 0;
	}

	/**
	 * Gets the base health.
	 * 
	 * @return the base health
	 */
	public int getHealthBase() {
		return healthBase;
	}

	/**
	 * Sets the base health.
	 * 
	 * @param healthBase
	 *            the new base health
	 */
	public void setHealthBase(int healthBase) {
		// Setting the base also refills current health to it.
		this.curHealth = healthBase;
		this.healthBase = healthBase;
	}

	/**
	 * Increase the base health.
	 * 
	 * @param healthBonus
	 *            the amount to increase
	 */
	public void increaseHealthBase(int healthBonus) {
		// Raising the base leaves current health unchanged.
		this.healthBase += healthBonus;
	}

	/**
	 * Gets the base defense.
	 * 
	 * @return the base defense
	 */
	public int getDefenseBase() {
		return defenseBase;
	}

	/**
	 * Sets the base defense.
	 * 
	 * @param defenseBase
	 *            the new base defense
	 */
	public void setDefenseBase(int defenseBase) {
		this.defenseBase = defenseBase;
	}

	/**
	 * Increase the base defense.
	 * 
	 * @param amount
	 *            the amount of defense to increase
	 */
	public void increaseDefenseBase(int amount) {
		this.defenseBase += amount;
	}

	/**
	 * Gets the base attack.
	 * 
	 * @return the base attack
	 */
	public int getAttackBase() {
		return attackBase;
	}

	/**
	 * Sets the base attack.
	 * 
	 * @param attackBase
	 *            the new base attack
	 */
	public void setAttackBase(int attackBase) {
		this.attackBase = attackBase;
	}

	/**
	 * Increase the base attack.
	 * 
	 * @param amount
	 *            the amount of attack to increase
	 */
	public void increaseAttackBase(int amount) {
		this.attackBase += amount;
	}

	/**
	 * Gets the inventory.
	 * 
	 * @return the inventory
	 */
	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Gets the current health.
	 * 
	 * @return the current health
	 */
	public int getCurHealth() {
		return curHealth;
	}

	/**
	 * Sets the current health.
	 * 
	 * @param curHealth
	 *            the new current health
	 */
	public void setCurHealth(int curHealth) {
		// Not capped at healthBase, unlike increaseCurHealth.
		this.curHealth = curHealth;
	}

	/**
	 * Increase the current health.
	 * 
	 * @param healthBonus
	 *            the amount to increase
	 */
	public void increaseCurHealth(int healthBonus) {
		this.curHealth += healthBonus;

		// Cap at healthBase
		if (curHealth > healthBase) {
			curHealth = healthBase;
		}
	}

	/**
	 * Health level is defined as the internal health (0-healthBase) converted
	 * to an percentage (0-100).
	 * 
	 * @return The health level (0-100)
	 */
	@Override
	public int getHealthLevel() {
		// Float division keeps the fraction. E.g. 45 of 150 gives 30.
		return (int) (((float) getCurHealth() / (float) getHealthBase()) * 100F);
	}

	@Override
	public List<AbstractEnemyAICharacter> getSpottedEnemies() {
		MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);

		// Add to list if we spot it.
		List<AbstractEnemyAICharacter> list = new ArrayList<AbstractEnemyAICharacter>();
		// The threshold is (8 * tileSize) squared, so no square root is needed. The player is the
		// only candidate.
		if (EnemyAI.squareDist(this, map.getMapData().getPlayerCharacter()) < 64 * Properties.tileSize * Properties.tileSize) {
			list.add(map.getMapData().getPlayerCharacter());
		}

		// Empty list if no characters were found.
		return list;
	}

	@Override
	public boolean canAttackMelee() {
		// attackWaitTime is in update delta units, so with Slick's millisecond deltas this is 1 s
		// after the last attack.
		return curAttackCooldown >= attackWaitTime;
	}

	@Override
	public boolean canAttackRanged() {
		return curAttackCooldown >= attackWaitTime && getInventory().getRangedWeapon() != null;
	}

	@Override
	public int getMeleeDistance() {
		// Matches the 32 px reach of the melee hitbox.
		return 32;
	}

	@Override
	public int getRangedDistance() {
		return 256;
	}

	/**
	 * Gets tiles on line.
	 * 
	 * @param x2
	 *            x position
	 * @param y2
	 *            y position
	 * @return the tiles on line
	 */
	protected Set<Point> getTilesOnLine(int x2, int y2) {
		// Works in pixels from the foot position to (x2, y2) and returns tile coordinates.
		int x1 = getFootX();
		int y1 = getFootY();

		int tx1 = x1 / Properties.tileSize;
		int ty1 = y1 / Properties.tileSize;
		int tx2 = x2 / Properties.tileSize;
		int ty2 = y2 / Properties.tileSize;

		// Calculate y = a*x + b for this line.
		int dx = x2 - x1;
		float a = 0;
		// A vertical line keeps a = 0. It always ends up in the same-column branch, since equal x
		// means equal tile column.
		if (dx != 0) {
			float dy = y2 - y1;
			a = dy / dx;
		}
		float b = y1 - a * x1;

		int directionX = (tx1 < tx2 ? 1 : -1);
		int directionY = (ty1 < ty2 ? 1 : -1);

		Set<Point> tiles = new HashSet<Point>();

		if (tx1 == tx2) {
			// Walks from the start tile toward the target tile, leaving the target tile out.
			for (int y = ty1; y != ty2; y = y + directionY) {
				tiles.add(new Point(tx1, y));
			}
		} else if (ty1 == ty2) {
			for (int x = tx1; x != tx2; x = x + directionX) {
				tiles.add(new Point(x, ty1));
			}
		} else if (a >= -1 && a <= 1) {
			// Trace on X-axis
			int y = (int) (a * tx1 * Properties.tileSize + b);
			tiles.add(new Point(tx1, y / Properties.tileSize));

			for (int x = tx1 + directionX; x != tx2 + directionX; x = x + directionX) {
				y = (int) (a * x * Properties.tileSize + b);
				tiles.add(new Point(x, y / Properties.tileSize));
				tiles.add(new Point(x - 1, y / Properties.tileSize));
			}
		} else {
			// Trace on Y-axis
			int x = (int) ((ty1 * Properties.tileSize - b) / a);
			tiles.add(new Point(x / Properties.tileSize, ty1));

			for (int y = ty1 + directionY; y != ty2 + directionY; y = y + directionY) {
				x = (int) ((y * Properties.tileSize - b) / a);
				tiles.add(new Point(x / Properties.tileSize, y));
				tiles.add(new Point(x / Properties.tileSize, y - 1));
			}
		}

		return tiles;
	}

	/**
	 * Check line of sight.
	 * 
	 * @param x2
	 *            x position
	 * @param y2
	 *            y position
	 * @return true/false
	 */
	@Override
	public boolean checkLineOfSight(int x2, int y2) {
		MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		for (Point tile : getTilesOnLine(x2, y2)) {
			// Any impassable tile blocks the view. An empty tile set counts as a clear line.
			if (!map.getMapData().isPassable(tile.getX(), tile.getY())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canHeal() {
		// Either medical item is enough.
		return getInventory().hasItem("FirstAidKit") || getInventory().hasItem("Bandage");
	}

	/**
	 * Uses one FirstAidKit before any Bandage. The bonus comes from the item resource and is
	 * capped at healthBase. With neither item, nothing happens.
	 */
	@Override
	public void heal() {
		// Check if we have any medical supply items.
		if (getInventory().hasItem("FirstAidKit")) {
			// Increase health
			increaseCurHealth(((InventoryItemResource) ResourceProvider.getInstance().get("FirstAidKit", ResourceType.ITEM))
					.getParameterAsInt("healthBonus"));

			// Remove item from our inventory
			getInventory().removeItem("FirstAidKit");
		} else if (getInventory().hasItem("Bandage")) {
			// Increase health
			increaseCurHealth(((InventoryItemResource) ResourceProvider.getInstance().get("Bandage", ResourceType.ITEM)).getParameterAsInt("healthBonus"));

			// Remove item from our inventory
			getInventory().removeItem("Bandage");
		}
	}

	/**
	 * Gets the cur attack cooldown.
	 * 
	 * @return the cur attack cooldown
	 */
	public int getCurAttackCooldown() {
		return curAttackCooldown;
	}

	/**
	 * Gets the attack cooldown base.
	 * 
	 * @return the attack cooldown base
	 */
	public int getAttackCooldownBase() {
		return attackWaitTime;
	}

	/**
	 * Should we show the healthbar.
	 * 
	 * @return true shows the healthbar
	 */
	public boolean isShowHealthBar() {
		return showHealthBar;
	}

	/**
	 * Sets whether we should show the healthbar.
	 * 
	 * @param showHealthBar
	 *            true shows the healthbar
	 */
	public void setShowHealthBar(boolean showHealthBar) {
		this.showHealthBar = showHealthBar;
	}

	/**
	 * Gets the on death dialog.
	 * 
	 * @return the on death dialog
	 */
	public String getOnDeathDialog() {
		return onDeathDialog;
	}

	/**
	 * Sets the on death dialog.
	 * 
	 * @param onDeathDialog
	 *            the value for the on death dialog
	 */
	public void setOnDeathDialog(String onDeathDialog) {
		this.onDeathDialog = onDeathDialog;
	}

}
