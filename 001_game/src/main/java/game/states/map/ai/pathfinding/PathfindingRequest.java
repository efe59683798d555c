package game.states.map.ai.pathfinding;

/**
 * Structure for a requesting a path on the map.
 * 
 *
 */
public class PathfindingRequest {

	/** The object that requests the path */
	private final IPathfindingObject object;
	
	/** The x position for the start and target point */
	private final int startX, targetX;
	
	/** The y position for the start and target point */
	private final int startY, targetY;

	
	/**
	 * Creates a new pathfinding request for a given object.
	 * 
	 * @param object the object for which to calculate a path
	 * @param startX the x position of the starting point
	 * @param startY the y position of the starting point
	 * @param targetX the x position of the destination
	 * @param targetY the y position of the destination
	 */
	public PathfindingRequest(IPathfindingObject object, int startX, int startY, int targetX, int targetY) {
		super();
		// The object receives the result through setPath, which includes null when no path is
		// found.
		this.object = object;
		// All fields are final, so a queued request cannot change before it is processed. The
		// coordinates are passed to the pathfinder unchanged.
		this.startX = startX;
		this.startY = startY;
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	
	/**
	 * Returns the object for which the request is made.
	 * 
	 * @return the object that requests a path
	 */
	public IPathfindingObject getObject() {
		return object;
	}

	/**
	 * Returns the x position of the starting point.
	 * 
	 * @return the x position
	 */
	public int getStartX() {
		return startX;
	}

	/**
	 * Returns the y position of the starting point.
	 * 
	 * @return the y position
	 */
	public int getStartY() {
		return startY;
	}

	/**
	 * Returns the x position of the finishing point or destination.
	 * 
	 * @return the x position
	 */
	public int getTargetX() {
		return targetX;
	}

	/**
	 * Returns the y position of the finishing point or destination.
	 * 
	 * @return the y position
	 */
	public int getTargetY() {
		return targetY;
	}
	
}
