/*
 * Plays a spritesheet animation as an entity on the map, with its size taken from the sheet's tile
 * size. Frames are the columns of row line, and the next frame starts each time the delta
 * collected in update exceeds time. Past the last column the animation either starts over at
 * column 0 or removes the entity from the map's drawable entities.
 */
package game.states.map.entity;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.SpritesheetResource;
import game.states.MapState;
import game.states.map.Viewport;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.state.StateBasedGame;

public class AnimationGameEntity extends DrawableGameEntity {

	private static final long serialVersionUID = 5353285047961961648L;
	private int line = 0;
	private boolean loop = false;
	private int time = 0;
	/**
	 * Time gathered since the last frame change, in the same units as the delta passed to update.
	 */
	private int curTime = 0;
	private int curFrame = 0;
	
	public AnimationGameEntity(int x, int y, int line, int time, boolean loop, String resourceId) {
		super(x, y, calculateWidth(resourceId), calculateHeight(resourceId), resourceId);
		
		this.line = line;
		this.time = time;
		this.loop = loop;
	}
	
	private static int calculateWidth(String resourceId) {
		SpritesheetResource sheet = (SpritesheetResource) ResourceProvider.getInstance().get(resourceId, ResourceType.SPRITESHEET, true);
		return sheet.getTileWidth();
	}
	
	private static int calculateHeight(String resourceId) {
		SpritesheetResource sheet = (SpritesheetResource) ResourceProvider.getInstance().get(resourceId, ResourceType.SPRITESHEET, true);
		return sheet.getTileHeight();
	}

	@Override
	public void update(GameContainer container, StateBasedGame stateGame, int delta) {
		curTime += delta;
		
		// At most one frame advances per update, and the excess carries over. With time 100,
		// curTime 90 and delta 30, the total of 120 moves on one frame and leaves 20.
		if(curTime > time) {
			curTime -= time;
			curFrame++;
			// The sheet resource's width is used as the number of frames in a row.
			if(curFrame >= ((SpritesheetResource) ResourceProvider.getInstance().get(getResourceId(), getResourceType())).getWidth()) {
				onAnimEnd();
			}
		}
	}
	
	private void onAnimEnd() {
		// A non-looping animation removes itself from the map after its last frame.
		if(loop) {
			curFrame = 0;
		} else {
			((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().removeDrawableEntity(this);
		}
	}

	@Override
	public void render(GameContainer container, StateBasedGame stateGame, Graphics graphics, Viewport viewport, SpriteSheet sheet) {
		// Draws column curFrame of row line, shifting the world position by the viewport position
		// to get screen coordinates.
		sheet.getSubImage(curFrame, line).draw(getX() - viewport.getPosition().getX(), getY() - viewport.getPosition().getY());
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.SPRITESHEET;
	}

	@Override
	public void requestResources() {
		ResourceProvider.getInstance().get(getResourceId(), getResourceType());
	}

}
