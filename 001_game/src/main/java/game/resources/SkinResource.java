package game.resources;

import game.managers.Resource;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/**
 * Resource for the image that widgets draw their backgrounds, frames and hover
 * frames from.
 */
public class SkinResource extends Resource {

	/** The skin image; <code>null</code> until loaded. */
	private Image image;

	public SkinResource(String path) {
		super(path);
	}

	@Override
	public boolean isLoaded() {
		return (image != null);
	}

	@Override
	public void load() throws SlickException {
		image = new Image(getPath());
	}

	@Override
	public void unload() throws SlickException {
		if (isLoaded()) {
			image.destroy();
		}
		image = null;
	}

	/**
	 * Returns the whole skin image. Widgets draw parts of it by their source
	 * coordinates.
	 * 
	 * @return The skin image, <code>null</code> until loaded.
	 */
	public Image getSpriteSheet() {
		return image;
	}

	@Override
	public void copyData(Resource from) {
		// Image data is not copied.
	}

}
