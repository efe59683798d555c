package game.resources;

import application.properties.Properties;

import game.managers.Resource;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

/**
 * Resource for the tiles maps are built from: an image divided into tiles of
 * <code>Properties.tileSize</code> pixels, and the meta data of each tile.
 */
public class TilesetResource extends Resource {

	/** The tile image; <code>null</code> until loaded. */
	private SpriteSheet sheet;

	/** Meta data of the tiles that differ from the default. */
	private List<TileData> tiles;

	/** Meta data by [column][row]; <code>null</code> until loaded. */
	private TileData[][] tileData;

	/**
	 * Every tile not listed in <code>tiles</code> is passable, has height 0 and
	 * no collision box.
	 */
	public TilesetResource(String path, List<TileData> tiles) {
		super(path);
		this.tiles = tiles;
	}

	@Override
	public boolean isLoaded() {
		return (sheet != null);
	}

	@Override
	public void load() throws SlickException {
		SpriteSheet loaded = new SpriteSheet(getPath(), Properties.tileSize, Properties.tileSize);
		// Every cell of the grid gets the default meta data first, then the listed tiles replace
		// theirs.
		TileData[][] data = new TileData[loaded.getHorizontalCount()][loaded.getVerticalCount()];
		for (int x = 0; x < data.length; x++) {
			for (int y = 0; y < data[x].length; y++) {
				data[x][y] = new TileData(x, y, true, 0, new Rectangle(0, 0, 0, 0));
			}
		}
		for (TileData tile : tiles) {
			data[tile.getX()][tile.getY()] = tile;
		}
		tileData = data;
		sheet = loaded;
	}

	@Override
	public void unload() throws SlickException {
		if (isLoaded()) {
			sheet.destroy();
		}
		sheet = null;
		tileData = null;
	}

	public SpriteSheet getSpriteSheet() {
		return sheet;
	}

	/**
	 * Returns the meta data of all tiles, indexed [column][row] like the tile
	 * grid of the image. The entries are shared; map cells copy them.
	 * 
	 * @return The tile meta data, <code>null</code> until loaded.
	 */
	public TileData[][] getTileData() {
		return tileData;
	}

	@Override
	public void copyData(Resource from) {
		if (from instanceof TilesetResource) {
			// Only the listed tiles are taken over, so they apply once the tileset is loaded
			// again.
			this.tiles = ((TilesetResource) from).tiles;
		}
	}

}
