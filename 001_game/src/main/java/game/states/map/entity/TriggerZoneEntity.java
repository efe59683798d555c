/*
 * A rectangular map zone whose trigger logic is driven from outside; its own update does nothing
 * and is final. canTrigger refuses the entity recorded by the last onTrigger until onEntityLeft
 * clears it. Moving the zone on either axis re-files it in the map's trigger quad tree, using the
 * bounding box from before the move. Subclasses decide through deleteOnTrigger whether the zone is
 * deleted when it fires.
 */
package game.states.map.entity;

import game.GameHandler;
import game.states.MapState;
import game.states.map.MapData;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.state.StateBasedGame;

public abstract class TriggerZoneEntity extends GameEntity {
	
	private static final long serialVersionUID = -4292429493977626935L;
	
	private String additionalData = null;
	/**
	 * Transient, so after deserialization any entity can trigger the zone again.
	 */
	private transient GameEntity lastActivator = null;
	
	public TriggerZoneEntity(int x, int y, int width, int height) {
		super(x, y, width, height);
	}
	
	@Override
	public final void update(GameContainer container, StateBasedGame stateBasedGame, int delta) {
		//Nothing to do here
	}
	
	public void onTrigger(GameEntity lastActivator){
		this.lastActivator = lastActivator;
	}
	
	public void onEntityLeft(GameEntity entity){
		// Clears the record no matter which entity left.
		lastActivator = null;
	}
	
	public boolean canTrigger(GameEntity entity){
		return lastActivator != entity;
	}
	
	public abstract boolean deleteOnTrigger();
	
	protected MapData getMap(){
		// Returns null whenever the map state is not the current state, so callers must check the
		// result.
		if (GameHandler.getInstance().getCurrentStateID() == GameHandler.STATE_MAP){
			    
		    return ((MapState)GameHandler.getInstance().getCurrentState()).getMapData();
		}else{
		    
			return null;
		}
	}
	
	@Override
	public void setX(float x){
		MapData mapData = ((MapState)GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData();
		
		// The box is captured before the move so the quad tree can find the entry at its old
		// position; the update is skipped when the coordinate does not change.
		Rectangle boundingBox = this.getBoundingBox();
		float oldX = this.x;
		
		super.setX(x);
		
		if (this.x != oldX)
			mapData.updateTriggerQuadTree(this, boundingBox);
	}
	
	@Override
	public void setY(float y){
		MapData mapData = ((MapState)GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData();
		
		Rectangle boundingBox = this.getBoundingBox();
		float oldY = this.y;
		
		super.setY(y);
		
		if (this.y != oldY)
			mapData.updateTriggerQuadTree(this, boundingBox);
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}
}
