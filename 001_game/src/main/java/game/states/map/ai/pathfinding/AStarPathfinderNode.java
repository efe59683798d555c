package game.states.map.ai.pathfinding;

/**
 * A pathfinder node for the A* pathfinding algorithm.
 * 
 *
 */
public class AStarPathfinderNode implements Comparable<AStarPathfinderNode> {

	/** The cost for moving orthogonally */
	private static final int orthogonalCost = 10;
	
	/** The cost for moving diagonally */
	private static final int diagonalCost = 14;
	
	
	/** The total real value of the node (f = g + h + p) */
	private int fValue = 0;
	
	/** The distance to the starting point (g) */
	private int gValue = 0;
	
	/** The distance to the target point (estimated, h) */
	private int hValue = 0;
	
	/** An additional penalty for passing a node */
	private int pValue = 0;
	
	
	/** The x and y coordinates of the node on the map */
	private int x = -1, y = -1;
	
	/** The x and y coordinates of the target node */
	private int targetX = -1, targetY = -1;
	
	/** The previous node */
	private AStarPathfinderNode previous = null;
	
	
	/**
	 * Creates a new A* node for the given parameters.
	 * 
	 * @param x the x coordinate of the node on the map
	 * @param y the y coordinate of the node on the map
	 * @param targetX the x coordinate of the target node
	 * @param targetY the y coordinate of the target node
	 * @param pValue an additional penalty for passing the node
	 * @param previous the previous node (may be <code>null</code> for starting nodes)
	 */
	public AStarPathfinderNode(int x, int y, int targetX, int targetY, int pValue, AStarPathfinderNode previous) {
		super();
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.pValue = pValue;
		this.previous = previous;
		// Without a predecessor, which is the start node, all values stay 0.
		this.calculateValues();
	}
	
	@Override
	public int compareTo(AStarPathfinderNode node) {
		// compare f values
		if (node != null) {
			// A smaller f compares as less. Any node compares greater than null.
			return this.fValue - node.fValue;
		}
		return 1;
	}

	/**
	 * Calculates the f, g and h values for the current node based on its position, 
	 * target position and position of the predecessor. 
	 */
	private void calculateValues() {
		if (previous != null) {
			this.gValue = AStarPathfinderNode.calculateGValue(x, y, previous.x, previous.y, previous.gValue);
			// h is the Manhattan distance times the orthogonal cost. For example, a target 3
			// columns and 2 rows away gives (3 + 2) * 10 = 50.
			this.hValue = (Math.abs(targetX - x) + Math.abs(targetY - y)) * orthogonalCost;
			// The penalty adds only to this node's f and is not part of g. Penalties of earlier
			// nodes therefore do not accumulate along the path.
			this.fValue = gValue + hValue + pValue;
		}
	}

	
	/**
	 * Returns the x coordinate of the node on the map.
	 * 
	 * @return the x coordinate
	 */
	public int getX() {
		return x;
	}
	
	/**
	 * Returns the y coordinate of the node on the map.
	 * 
	 * @return the y coordinate
	 */
	public int getY() {
		return y;
	}

	/**
	 * Returns the predecessor node.
	 * 
	 * @return the previous node or <code>null</code> when this node is a starting point
	 */
	public AStarPathfinderNode getPrevious() {
		return previous;
	}
	
	/**
	 * Assigns a new predecessor node.
	 * 
	 * @param previous the new predecessor node
	 */
	public void setPrevious(AStarPathfinderNode previous) {
		this.previous = previous;
		// g and f depend on the predecessor, so they are recomputed here. A node already in a heap
		// must then be repositioned by the caller.
		this.calculateValues();
	}

	/**
	 * Returns the f value of the node.
	 * 
	 * @return the f value
	 */
	public int getFValue() {
		return fValue;
	}

	/**
	 * Returns the g value of the node.
	 * 
	 * @return the g value
	 */
	public int getGValue() {
		return gValue;
	}

	/**
	 * Returns the h value of the node.
	 * 
	 * @return the h value
	 */
	public int getHValue() {
		return hValue;
	}

	/**
	 * Calculates the g value for a point based on its position and the position and g value of its predecessor.
	 * 
	 * @param x the x position of the point
	 * @param y the y position of the point
	 * @param previousX the x position of the predecessor node
	 * @param previousY the y position of the predecessor node
	 * @param previousG the g value of the predecessor node
	 * @return the g value of the node
	 */
	public static int calculateGValue(int x, int y, int previousX, int previousY, int previousG) {
		int g = 0;
		int dx = previousX - x;
		int dy = previousY - y;
		// Only adjacent cells are allowed. dx = dy = 0 is not rejected and is charged as an
		// orthogonal step.
		if (dx > 1 || dy > 1 || dx < -1 || dy < -1) {
			throw new IllegalArgumentException("Tried to calculate a g value between two nodes that are not adjacent.");
		}
		// 14 approximates 10 times the square root of 2. For example, a diagonal step from a
		// predecessor with g = 20 gives 34.
		if (dx != 0 && dy != 0) {
			g = diagonalCost;
		} else {
			g = orthogonalCost;
		}
		return g + previousG;
	}
	
}
