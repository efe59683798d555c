package game.states.map.entity.triggers.map;

import game.GameHandler;
import game.states.MapState;
import game.states.map.MapData;

/**
 * An abstract entity which does not have any visual representation, but can be used for cutscenes etc.
 */
public abstract class AbstractMapTriggerEntity
{

	/**
	 * Free-form parameter of a trigger; null when none was set.
	 */
	private String additionalData = null;

	/**
	 * Called when the entity is initialised.
	 */
	public abstract void onInit();

	/**
	 * Called when the entity is triggered.
	 * 
	 * @param delta The time passed since the last call.
	 */
	public abstract void onTrigger(int delta);

	/**
	 * Gets the current map.
	 * 
	 * @return The current map.
	 */
	protected MapData getMap()
	{
		// Looks the map up on every call instead of keeping it; the cast assumes the STATE_MAP
		// state is a MapState.
		return ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData();
	}

	/**
	 * @return the additionalData
	 */
	public String getAdditionalData()
	{
		return this.additionalData;
	}

	/**
	 * @param additionalData the additionalData to set
	 */
	public void setAdditionalData(String additionalData)
	{
		this.additionalData = additionalData;
	}

}
