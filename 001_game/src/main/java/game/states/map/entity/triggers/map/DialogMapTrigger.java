/*
 * Starts the dialog named by the additional data once, in onInit. Subclasses call super.onInit
 * after their own setup.
 */
package game.states.map.entity.triggers.map;

import game.resources.DialogResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;

/**
 * Starts the dialog given as additional data, if any is set.
 */
public class DialogMapTrigger extends AbstractMapTriggerEntity
{

	@Override
	public void onInit()
	{
		// Without additional data, no dialog starts.
		if (this.getAdditionalData() != null)
		{
			DialogResource dRes = (DialogResource) ResourceProvider.getInstance().get(this.getAdditionalData(),
					ResourceType.DIALOG, true);
			this.getMap().startDialog(dRes.getDialogRoot());
		}
	}

	/**
	 * Nothing to do per frame.
	 */
	@Override
	public void onTrigger(int delta)
	{
	}

}
