package game.resources;

import game.managers.Resource;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

/**
 * Resource for an image divided into sprites of equal size.
 */
public class SpritesheetResource extends Resource {

	/** The sprite sheet; <code>null</code> until loaded. */
	private SpriteSheet sheet;

	/** Width of one sprite in pixels. */
	private int tileWidth;
	/** Height of one sprite in pixels. */
	private int tileHeight;

	public SpritesheetResource(String path, int tileWidth, int tileHeight) {
		super(path);
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

	@Override
	public boolean isLoaded() {
		return (sheet != null);
	}

	@Override
	public void load() throws SlickException {
		sheet = new SpriteSheet(getPath(), tileWidth, tileHeight);
	}

	@Override
	public void unload() throws SlickException {
		if (isLoaded()) {
			sheet.destroy();
		}
		sheet = null;
	}

	public SpriteSheet getSpriteSheet() {
		return sheet;
	}

	/**
	 * Returns the width of one sprite. Known without loading the sheet.
	 * 
	 * @return The sprite width in pixels.
	 */
	public int getTileWidth() {
		return tileWidth;
	}

	/**
	 * Returns the height of one sprite. Known without loading the sheet.
	 * 
	 * @return The sprite height in pixels.
	 */
	public int getTileHeight() {
		return tileHeight;
	}

	/**
	 * Returns the number of sprite columns, which animations use as their frame
	 * count. The sheet has to be loaded.
	 * 
	 * @return The number of sprites in one row.
	 */
	public int getWidth() {
		return sheet.getHorizontalCount();
	}

	@Override
	public void copyData(Resource from) {
		if (from instanceof SpritesheetResource) {
			// Only the sprite size is taken over and a loaded sheet remains, so a new size
			// applies only once the sheet is loaded again.
			this.tileWidth = ((SpritesheetResource) from).tileWidth;
			this.tileHeight = ((SpritesheetResource) from).tileHeight;
		}
	}

}
