package game.resources;

import game.managers.Resource;

import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;

/**
 * Resource for holding music.
 */
public class MusicResource extends Resource {

	/**
	 * Instance of music object.
	 */
	private Music music;

	public MusicResource(String path) {
		super(path);
	}

	/**
	 * Copy constructor initializing all data to be the same as from
	 * <code>copy</code>.
	 * 
	 * @param copy
	 *            The instance to be copied from.
	 */
	public MusicResource(MusicResource copy) {
		super(copy);
		this.music = copy.music;
	}

	@Override
	public boolean isLoaded() {
		return (music != null);
	}

	@Override
	public void load() throws SlickException {
		// The second argument asks Slick to stream the file.
		music = new Music(getPath(), true);
	}

	@Override
	public void unload() throws SlickException {
		if (isLoaded()) {
			music.stop();
		}
		// Cleared even when nothing was loaded.
		music = null;
	}

	public Music getMusic() {
		return music;
	}

	@Override
	public void copyData(Resource from) {
		// Music data is not copied.
	}

}
