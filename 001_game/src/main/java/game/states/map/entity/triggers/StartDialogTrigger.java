/*
 * Starts the dialog named by the additional data when the player character enters the zone. The
 * zone is kept after triggering. requestResources loads the same dialog ahead of time, so the
 * lookup in onTrigger finds it ready.
 */
package game.states.map.entity.triggers;

import game.GameHandler;
import game.resources.DialogResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.states.MapState;
import game.states.map.entity.GameEntity;
import game.states.map.entity.PlayerCharacter;
import game.states.map.entity.TriggerZoneEntity;

public class StartDialogTrigger extends TriggerZoneEntity
{

	private static final long	serialVersionUID	= 2599247164202241050L;

	public StartDialogTrigger(int x, int y, int width, int height)
	{
		super(x, y, width, height);
	}

	@Override
	public void onTrigger(GameEntity activator)
	{
		super.onTrigger(activator);

		// The dialog is run by the map state's data, not by the zone's own map.
		MapState map = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
		DialogResource dRes = (DialogResource) ResourceProvider.getInstance().get(this.getAdditionalData(),
				ResourceType.DIALOG);
		map.getMapData().startDialog(dRes.getDialogRoot());
	}

	@Override
	public void onEntityLeft(GameEntity activator)
	{
		super.onEntityLeft(activator);
	}

	@Override
	public boolean canTrigger(GameEntity activator)
	{
		// Other entities, such as NPCs, walking in never start the dialog.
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
		ResourceProvider.getInstance().get(this.getAdditionalData(), ResourceType.DIALOG);
	}

}
