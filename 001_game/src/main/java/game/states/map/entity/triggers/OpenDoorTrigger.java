/*
 * Drives a door tile pair from a trigger zone: when an entity enters, onTrigger remembers it and
 * swaps the door tiles one column right in the tileset, and when it leaves, onEntityLeft clears it
 * and swaps them one column back. The shared activator field blocks further triggers while the
 * door is held open, so enter and leave calls must alternate. switchDoor finds the tile under the
 * zone's centre on the configured layer and plays one of the two sounds that requestResources
 * preloads.
 */
package game.states.map.entity.triggers;

import application.properties.Properties;

import game.audio.AudioPlayer;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TileData;
import game.states.map.entity.GameEntity;
import game.states.map.entity.TriggerZoneEntity;

import java.util.Random;

/**
 * Opens the door when an entity enters the zone and closes it again when the entity leaves.<br>
 * 
 * The additional data allows to define the layer on which the action will occur, default is layer 1.
 */
public class OpenDoorTrigger extends TriggerZoneEntity
{

	private static final long	serialVersionUID	= 14941482853306457L;

	/**
	 * Holds the entity that opened the door, or null while it is closed.
	 */
	private transient GameEntity	activator			= null;

	public OpenDoorTrigger(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

	@Override
	public void onTrigger(GameEntity activator)
	{
		super.onTrigger(activator);

		this.activator = activator;
		this.switchDoor(true);
	}

	@Override
	public void onEntityLeft(GameEntity activator)
	{
		super.onEntityLeft(activator);

		this.activator = null;
		this.switchDoor(false);
	}

	@Override
	public boolean canTrigger(GameEntity activator)
	{
		// Ignores the parent's checks and lets any entity open the door, but only while no other
		// entity holds it.
		return this.activator == null;
	}

	@Override
	public boolean deleteOnTrigger()
	{
		return false;
	}

	@Override
	public void requestResources()
	{
		ResourceProvider.getInstance().get("DoorOpen01", ResourceType.SOUND);
		ResourceProvider.getInstance().get("DoorOpen02", ResourceType.SOUND);
	}

	private void switchDoor(boolean open)
	{
		int layer = 1;
		if (this.getAdditionalData() != null)
		{
			// The additional data must be a plain integer layer index such as "2".
			layer = Integer.parseInt(this.getAdditionalData());
		}

		// Uses the zone's centre, e.g. x=64, width=32 and tileSize 32 give (64+16)/32 = 2.
		int tileX = (this.getX() + (this.getWidth() / 2)) / Properties.tileSize;
		int tileY = (this.getY() + (this.getHeight() / 2)) / Properties.tileSize;

		TileData data = this.getMap().getTile(tileX, tileY, layer);
		int columnOffset = 1;
		if (!open)
			columnOffset = -1;
		if (data != null)
		{
			this.getMap().setTile(tileX, tileY, layer, data.getX() + columnOffset, data.getY());
			// The tile above is swapped the same way, one tileset row up.
			this.getMap().setTile(tileX, tileY - 1, layer, data.getX() + columnOffset, data.getY() - 1);
		}

		// Play sound
		String soundID = "";
		// Either preloaded sound is picked with equal odds, for opening and closing alike.
		if (new Random().nextBoolean())
		{
			soundID = "DoorOpen01";
		}
		else
		{
			soundID = "DoorOpen02";
		}
		AudioPlayer.playSFX(soundID, tileX * Properties.tileSize, tileY * Properties.tileSize);
	}

}
