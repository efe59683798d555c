package game.states.map.ai.pathfinding;

/**
 * Interface for pathfinding maps.
 * A map is a two-dimensional grid. Every point on the grid is either passable or not,
 * specifying whether a point can be moved to or around.
 * 
 * Node penalties specify whether a point is favoured or should be avoided.
 * 
 *
 */
public interface IPathfindingMap {
	
    /**
     * Returns the width or maximum x coordinate the grid has.
     * 
     * @return the width of the grid
     */
    public int getWidth();

    /**
     * Returns the height or maximum y coordinate the grid has.
     * 
     * @return the height of the grid
     */
    public int getHeight();
    
    /**
     * Returns whether a point in the map is passable or not.
     * 
     * @param x the x position
     * @param y the y position
     * @return <code>true</code> when the point is passable, <code>false</code> otherwise
     */
    public boolean isPassable(int x, int y);
    
    /**
     * Returns the penalty for a node.
     * Positive penalties specify that a node should be avoided, negative penalties inform the pathfinder
     * that a node is better suited for movement.
     * 
     * @param x the x position of the node
     * @param y the y position of the node
     * @return the penalty
     */
    public int getNodePenalty(int x, int y);
    
}
