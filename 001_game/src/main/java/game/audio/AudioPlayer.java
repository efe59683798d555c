package game.audio;

import application.properties.Properties;

import game.GameHandler;
import game.resources.MusicResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SoundResource;
import game.states.MapState;
import game.states.map.MapData;
import game.states.map.Viewport;
import game.states.map.entity.CollidableGameEntity;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.Point;
import org.newdawn.slick.Music;
import org.newdawn.slick.Sound;

/**
 * Audio player implementation that can be used to easily access all necessary
 * audio functions from every part of the application.<br>
 * <br>
 * This class is implemented static and can be used directly from everywhere.
 */
public class AudioPlayer {

	/** Currently playing looped SFX, stopped by {@link #stopAllSFX()}. */
	private static List<Sound> loopingSFX = new ArrayList<Sound>();
	/** Currently playing music object. */
	private static Music curMusic = null;

	/**
	 * Used to play <code>soundName</code>.
	 * 
	 * @param soundName
	 *            The sound id to be played.
	 */
	private static void play(String soundName) {
		play(soundName, 0f, 0f);
	}

	/**
	 * Used to play <code>soundName</code>.<br>
	 * If <code>inTiles</code> is <code>true</code>, the screen coordinates
	 * will be multiplied by the tile size.
	 * 
	 * @param soundName
	 *            The sound id to be played.
	 * @param posX
	 *            The sound's X position in the world.
	 * @param posY
	 *            The sound's Y position in the world.
	 * @param inTiles
	 *            Whether to multiply the coordinates by the tile size.
	 */
	private static void play(String soundName, int posX, int posY,
			boolean inTiles) {
		if (GameHandler.getInstance().getCurrentStateID() == GameHandler.STATE_MAP) {
			Point pos = ((MapState) GameHandler.getInstance()
					.getCurrentState()).getMapData().getViewport()
					.getScreenCoordinates(new Point(posX, posY));
			if (inTiles) {
				pos.setLocation(pos.getX() * Properties.tileSize.intValue(),
						pos.getY() * Properties.tileSize.intValue());
			}
			play(soundName, pos.getX(), pos.getY());
		}
	}

	/**
	 * Used to play <code>soundName</code>.<br>
	 * If <code>x</code> and <code>y</code> are set, the playing of the sound
	 * will differ depending on the viewport position.
	 * 
	 * @param soundName
	 *            The sound id to be played.
	 * @param posX
	 *            The sound's X position in the world.
	 * @param posY
	 *            The sound's Y position in the world.
	 */
	private static void play(String soundName, float posX, float posY) {
		// Positions are relative to the listener and z is always 0. Pitch stays at 1 and the
		// volume follows the global audio setting.
		SoundResource snd = (SoundResource) ResourceProvider.getInstance().get(soundName,
				ResourceType.SOUND, true);
		snd.getSound().playAt(1.0f, Properties.audioVolume, posX, posY, 0f);
	}

	/**
	 * Used to play <code>soundName</code> indefinitly and without taking
	 * spatial position into account.<br>
	 * The sound is remembered so that it can be stopped later.
	 * 
	 * @param soundName
	 *            The sound id to be played.
	 */
	private static void loop(String soundName) {
		// Unlike play, this lookup passes no third argument to the resource provider.
		SoundResource snd = (SoundResource) ResourceProvider.getInstance().get(soundName,
				ResourceType.SOUND);
		snd.getSound().loop(1.0f, Properties.audioVolume);
		// Every call adds an entry, so looping the same sound twice lists it twice. stopAllSFX
		// stops each entry.
		loopingSFX.add(snd.getSound());
	}

	/**
	 * Starts to play the sound named <code>soundID</code> once.
	 * 
	 * @param soundID
	 *            The sound name as String.
	 */
	public static void playSFX(String soundID) {
		// Plays at the listener's position. Unlike the positioned overloads, it plays whatever the
		// current state is.
		play(soundID, 0f, 0f);
	}

	/**
	 * Starts to play a sound once at <code>entity</code>.
	 * 
	 * @param soundID
	 *            The sound name as String.
	 * @param entity
	 *            The entity that causes the sound to be played.
	 */
	public static void playSFX(String soundID, CollidableGameEntity entity) {
		// The sound is placed at the entity's foot position.
		playSFX(soundID, entity.getFootPos().getX(), entity.getFootPos().getY());
	}

	/**
	 * Starts to play a sound once at <code>position</code>, relative to the
	 * player character. Only plays while the map state is active.
	 * 
	 * @param soundID
	 *            The sound name as String.
	 * @param posX
	 *            The horizontal, absolute position of the sound to be played.
	 * @param posY
	 *            The vertical, absolute position of the sound to be played.
	 */
	public static void playSFX(String soundID, int posX, int posY) {
		// Outside the map state the sound is dropped silently.
		if (GameHandler.getInstance().getCurrentStateID() == GameHandler.STATE_MAP) {

			MapData md = ((MapState) GameHandler.getInstance()
					.getCurrentState()).getMapData();
			Viewport vp = md.getViewport();

			Point pos = vp.getScreenCoordinates(new Point(posX, posY));
			Point playerPos = md.getPlayerCharacter().getFootPos();
			playerPos = vp.getScreenCoordinates(playerPos);

			// This is the offset in whole tiles from sound to player, truncated by integer
			// division. With tile size 32, a player at screen x 320 and a sound at 256 give (256 -
			// 320) / 32 = -2, while a sound 31 pixels away gives 0. x is negative when the sound
			// lies left of the player, and y is positive when it lies above, as OpenAL's axes run.
			play(soundID,
					(pos.getX() - playerPos.getX()) / Properties.tileSize.intValue(),
					(playerPos.getY() - pos.getY()) / Properties.tileSize.intValue());
		}
	}

	/**
	 * Starts to play a sound indefinite without taking the position into
	 * account.
	 * 
	 * @param id
	 *            The sound name as String.
	 */
	public static void loopSFX(String id) {
		loop(id);
	}

	/**
	 * Stops all looping sounds.
	 */
	public static void stopAllSFX() {
		for (Sound s : loopingSFX) {
			s.stop();
		}
		// Clearing keeps stopped sounds from being stopped again and stops the list from growing.
		loopingSFX.clear();
	}

	/**
	 * Starts playing the music whose ID is <code>musicName</code>.<br/>
	 * <br/>
	 * If <code>musicName</code> is already playing music, it will not reset the
	 * cursor of the music stream.
	 * 
	 * @param musicName
	 *            The name of the music.
	 */
	public static void loopMusic(String musicName) {
		MusicResource res = (MusicResource) ResourceProvider.getInstance().get(musicName,
				ResourceType.MUSIC);

		// This runs on every call, so requesting the current track again only fades it to the
		// current volume over 100 ms without restarting it.
		res.getMusic().fade(100, Properties.audioVolume, false);
		// Compared by reference, so only a different Music object restarts playback.
		if (curMusic != res.getMusic()) {
			curMusic = res.getMusic();
			res.getMusic().setVolume(Properties.audioVolume);
			res.getMusic().loop(1.0f, Properties.audioVolume);
		}
	}

	/**
	 * Stops the playing of music. Fades out over 1000ms.
	 */
	public static void stopMusic() {
		if (curMusic != null) {
			// Fades to silence over 1000 ms and stops afterwards.
			curMusic.fade(1000, 0f, true);
		}
		// Cleared at once, so calling loopMusic with the same track during the fade starts it
		// again.
		curMusic = null;
	}

	/**
	 * Returns which music file is currently playing (if any).
	 * 
	 * @return The currently playing music file or <code>null</code> if none is
	 *         playing.
	 */
	public static Music getCurMusic() {
		return curMusic;
	}

}
