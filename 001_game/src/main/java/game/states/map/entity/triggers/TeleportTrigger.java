package game.states.map.entity.triggers;

import game.states.map.entity.GameEntity;
import game.states.map.entity.PlayerCharacter;
import game.states.map.entity.TriggerZoneEntity;

import org.newdawn.slick.util.Log;

/**
 * Teleports the player to a defined position.<br>
 * 
 * The additional data allows to define the position.<br>
 * Syntax: mapId,x,y (x and y in pixels; mapId must be another map than the current one)
 */
public class TeleportTrigger extends TriggerZoneEntity
{

	private static final long	serialVersionUID	= -5851475044442261330L;

	public TeleportTrigger(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

	@Override
	public void onTrigger(GameEntity activator)
	{
		super.onTrigger(activator);

		// A null value, fewer than three parts or a non-number ends in the catch, which logs and
		// skips the teleport.
		try
		{
			// Expects "mapId,x,y", e.g. "1,64,64"; parts after the third are ignored.
			String[] split = this.getAdditionalData().split(",");
			int mapId = Integer.parseInt(split[0]);
			int x = Integer.parseInt(split[1]);
			int y = Integer.parseInt(split[2]);
			this.getMap().teleportPlayer(mapId, x, y);
		}
		catch (Exception e)
		{
			Log.error("Teleport trigger on map " + this.getMap().getUID() + ": \"" + this.getMap().getName()
					+ "\" has no sufficient additional data.", e);
		}
	}

	@Override
	public void onEntityLeft(GameEntity activator)
	{
		super.onEntityLeft(activator);
	}

	@Override
	public boolean canTrigger(GameEntity activator)
	{
		// Only the player is teleported.
		return super.canTrigger(activator) && activator instanceof PlayerCharacter;
	}

	@Override
	public boolean deleteOnTrigger()
	{
		return false;
	}

	@Override
	public void requestResources()
	{
	}

}
