package game.resources;

import game.managers.Resource;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

/**
 * Resource for holding a sound effect.
 */
public class SoundResource extends Resource {

	/** Instance of sound object. */
	private Sound sound;

	public SoundResource(String path) {
		super(path);
	}

	@Override
	public boolean isLoaded() {
		return (sound != null);
	}

	@Override
	public void load() throws SlickException {
		sound = new Sound(getPath());
	}

	@Override
	public void unload() throws SlickException {
		// Slick's Sound can not be freed, so it is only stopped and dropped.
		if (isLoaded()) {
			sound.stop();
		}
		sound = null;
	}

	public Sound getSound() {
		return sound;
	}

	@Override
	public void copyData(Resource from) {
		// Sound data is not copied.
	}

}
