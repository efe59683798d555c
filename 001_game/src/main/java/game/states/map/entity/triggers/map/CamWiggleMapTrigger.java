/*
 * Sets up a slow, wide camera wiggle, with frequencies near 1 and magnitude 10. It then opens the
 * dialog through the parent's onInit. Each onTrigger call moves the wiggle forward by the elapsed
 * time.
 */
package game.states.map.entity.triggers.map;

/**
 * Wiggles the camera slowly and starts the dialog given as additional data.
 */
public class CamWiggleMapTrigger extends DialogMapTrigger
{

	@Override
	public void onInit()
	{
		this.getMap().getViewport().setHorizontalShakeFrequency(1f);
		this.getMap().getViewport().setVerticalShakeFrequency(0.9f);
		this.getMap().getViewport().setHorizontalShakeMagnitude(10f);
		this.getMap().getViewport().setVerticalShakeMagnitude(10f);

		super.onInit();
	}

	@Override
	public void onTrigger(int delta)
	{
		// Same rate as the shake: a 32 ms frame adds 32/512 = 0.0625 to each step.
		this.getMap().getViewport()
				.setHorizontalShakeStep(this.getMap().getViewport().getHorizontalShakeStep() + (delta / 512f));
		this.getMap().getViewport()
				.setVerticalShakeStep(this.getMap().getViewport().getVerticalShakeStep() + (delta / 512f));
	}

}
