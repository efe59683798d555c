package game.states.map.ai.pathfinding;

import java.util.List;

import org.lwjgl.util.Point;

/**
 * Interface for pathfinding algorithms to implement.
 * 
 */
public interface IPathfinder {

	/**
	 * Finds a path between two points on a map.
	 * This method assumes that the path always starts at the starting point, so when the
	 * movement direction should be inverted, start and target should be swapped.  
	 * 
	 * @param start the starting point of the path
	 * @param target the target or end point of the path
	 * @return the path as list of all points that are to be moved, or <code>null</code> when no path was found
	 */
	public abstract List<Point> findPath(Point start, Point target);

	/**
	 * Updates the pathfinder with new map data.
	 * 
	 * @param map the map that is to be used in the future
	 */
	public abstract void update(IPathfindingMap map);

}
