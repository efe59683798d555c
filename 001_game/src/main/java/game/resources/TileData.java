package game.resources;

import org.lwjgl.util.Rectangle;

/**
 * Meta data of one tile of a {@link TilesetResource}: where its graphic lies
 * in the tileset, whether it can be walked on, its drawing depth and its
 * collision box.
 */
public class TileData {

	/** Column of the tile graphic in the tileset. */
	private final int x;
	/** Row of the tile graphic in the tileset. */
	private final int y;
	/** Whether characters may walk over this tile. */
	private final boolean passable;
	/**
	 * Depth offset in tile rows. The tile is drawn together with the row
	 * <code>y + height</code> of the map; 0 draws it with its own row.
	 */
	private final int height;
	/** Collision box in tile-local pixels; 0x0 means no collision. */
	private final Rectangle collisionBox;

	/**
	 * Creates the meta data of the tile at column <code>x</code> and row
	 * <code>y</code> of its tileset.
	 * 
	 * @param x
	 *            Column of the tile in the tileset.
	 * @param y
	 *            Row of the tile in the tileset.
	 * @param passable
	 *            Whether characters may walk over the tile.
	 * @param height
	 *            Depth offset in tile rows.
	 * @param collisionBox
	 *            Collision box in tile-local pixels (0x0 for none).
	 */
	public TileData(int x, int y, boolean passable, int height, Rectangle collisionBox) {
		this.x = x;
		this.y = y;
		this.passable = passable;
		this.height = height;
		// Kept as an own copy, so the caller's rectangle may change afterwards.
		this.collisionBox = new Rectangle(collisionBox);
	}

	/**
	 * Copy constructor. Map cells get their own copy of the tileset's shared
	 * entry.
	 * 
	 * @param copy
	 *            The instance to be copied from.
	 */
	public TileData(TileData copy) {
		this(copy.x, copy.y, copy.passable, copy.height, copy.collisionBox);
	}

	/**
	 * Advances the tile by <code>delta</code> milliseconds. Tiles are not
	 * animated, so nothing happens.
	 * 
	 * @param delta
	 *            Time passed since the last update in milliseconds.
	 */
	public void update(int delta) {
		// no animated tiles
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isPassable() {
		return passable;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Returns the collision box in tile-local pixels. A tile without collision
	 * has a 0x0 box, never <code>null</code>.
	 * 
	 * @return A new copy of the collision box on every call, so the caller may
	 *         translate it.
	 */
	public Rectangle getCollisionBox() {
		return new Rectangle(collisionBox);
	}

}
