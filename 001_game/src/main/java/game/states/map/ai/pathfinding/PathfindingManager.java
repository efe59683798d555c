package game.states.map.ai.pathfinding;

import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.Point;

/**
 * Manager class for map pathfinding. Stores requests until they are completed.
 * 
 *
 */
public class PathfindingManager {

	/** The pathfinder object to use */
	private final IPathfinder pathfinder;

	/** The list of all requests */
	private final List<PathfindingRequest> requests;
	
	
	/**
	 * Creates a new pathfinding manager for a given map.
	 * 
	 * @param map the map that is to be used for pathfinding
	 */
	public PathfindingManager(IPathfindingMap map) {
		// The pathfinder is created once and keeps the map given here.
		this.pathfinder = new AStarPathfinder(map);
		this.requests = new LinkedList<PathfindingRequest>();
	}
	
	
	/**
	 * Adds a new request for a path.
	 * 
	 * @param request the request to add
	 */
	public void addRequest(PathfindingRequest request) {
		// New requests go to the front and update takes index 0, so the most recently added
		// request is served first.
		requests.add(0, request);
	}
	
	/**
	 * Updates the pathfinding manager and processes requests.
	 */
	public void update() {
		// check if requests are available
		if (!requests.isEmpty()) {
			// get the first request and find a path
			PathfindingRequest req = requests.get(0);
			// Each update call processes at most one request.
			List<Point> path = pathfinder.findPath(new Point(req.getStartX(), req.getStartY()), new Point(req.getTargetX(), req.getTargetY()));
			// add path to object and remove request from queue
			req.getObject().setPath(path);
			// The request is removed only after setPath returns. When no path exists, setPath
			// receives null.
			requests.remove(0);
		}
	}
	
}
