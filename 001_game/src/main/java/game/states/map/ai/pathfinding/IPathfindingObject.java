package game.states.map.ai.pathfinding;

import java.util.List;

import org.lwjgl.util.Point;

/**
 * Interface for objects that require a path for movement.
 *
 */
public interface IPathfindingObject {

	/**
	 * Sets the path for the current target.
	 * 
	 * @param path a list of all points that are to be passed
	 */
	public void setPath(List<Point> path);
	
}
