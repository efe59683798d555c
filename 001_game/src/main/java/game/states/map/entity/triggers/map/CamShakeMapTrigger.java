/*
 * Sets up a fast, small camera shake, with frequencies near 10 and magnitude 2. It then opens the
 * dialog through the parent's onInit. Each onTrigger call moves the shake forward by the elapsed
 * time.
 */
package game.states.map.entity.triggers.map;

/**
 * Shakes the camera quickly and starts the dialog given as additional data.
 */
public class CamShakeMapTrigger extends DialogMapTrigger
{

	@Override
	public void onInit()
	{
		this.getMap().getViewport().setHorizontalShakeFrequency(10f);
		this.getMap().getViewport().setVerticalShakeFrequency(10.9f);
		this.getMap().getViewport().setHorizontalShakeMagnitude(2f);
		this.getMap().getViewport().setVerticalShakeMagnitude(2f);

		super.onInit();
	}

	@Override
	public void onTrigger(int delta)
	{
		// The step grows with delta/512, e.g. a 16 ms frame adds 0.03125 on each axis.
		this.getMap().getViewport()
				.setHorizontalShakeStep(this.getMap().getViewport().getHorizontalShakeStep() + (delta / 512f));
		this.getMap().getViewport()
				.setVerticalShakeStep(this.getMap().getViewport().getVerticalShakeStep() + (delta / 512f));
	}

}
