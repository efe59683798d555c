package game.states.map.ai.pathfinding;

import data.container.binaryheap.BinaryHeap;

import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.Point;

/**
 * A pathfinder implementing the A* pathfinding algorithm.
 * 
 *
 */
public class AStarPathfinder implements IPathfinder {
	
	/** The map that is to be used for pathfinding */
	private IPathfindingMap map;
	
	/** The list of open nodes */
	private final BinaryHeap<AStarPathfinderNode> openList;
	
	/** Indicators for the point if the point is on one of the lists */
	private final int[][] listIndicator;
	
	/** The value that indicates that a point is on the open list */
	private int openValue = 0;

	/** The list of open nodes by position */
	private final AStarPathfinderNode[][] openListByPos;
	
	
	/**
	 * Creates a new pathfinder that uses A* to calculate paths on a given map.
	 * 
	 * @param map the map that is to be used
	 */
	public AStarPathfinder(IPathfindingMap map) {
		// The heap is sized to one slot per map cell, because a cell is added to the open list at
		// most once per search.
		this.openList = new BinaryHeap<AStarPathfinderNode>(AStarPathfinderNode.class, map.getHeight() * map.getWidth());
		// Both grids are indexed [x][y], which the bounds checks in isOnClosedList and
		// isOnOpenList rely on.
		this.listIndicator = new int[map.getWidth()][map.getHeight()];
		this.openListByPos = new AStarPathfinderNode[map.getWidth()][map.getHeight()];
		this.update(map);
	}
	

	/**
	 * Finds a path on the given map with the given start and target points.
	 * 
	 * @return the path as list of points, or <code>null</code> when no path was found
	 */
	@Override
	public List<Point> findPath(Point start, Point target) {
		// check if target is passable
		if (!map.isPassable(target.getX(), target.getY())) {
			return null;
		}
		// init
		openList.clear();
		// Each search uses two fresh markers: openValue means open and openValue + 1 means closed.
		// Stepping by 3 makes every marker from the previous search stop matching, so the grids
		// never need clearing. For example, the first search uses 3 and 4 and the next uses 6 and
		// 7. The zero-filled grid never matches because openValue is at least 3.
		openValue += 3;
		// The start node has no predecessor, so its g, h and f stay 0 and its penalty is ignored.
		AStarPathfinderNode node = new AStarPathfinderNode(start.getX(), start.getY(), target.getX(), target.getY(), 0, null);
		addToOpenList(node);
		while (openList.getSize() > 0) {
			// next node
			node = openList.removeFirst();
			// The search stops as soon as the target is taken from the open list, not when it is
			// first added.
			if ((node.getX() == target.getX() && node.getY() == target.getY()) || node == null) {
				break;
			}
			// add current node to closed list
			addToClosedList(node);
			// loop neighbours
			for (int i = 0; i < 9; i++) {
				// skip the current node
				if (i == 4) {
					// Index 4 is the offset (0, 0), which is the current node itself.
					continue;
				}
				// calculate neighbour
				int dx = (i % 3) - 1;
				// i runs over a 3x3 block. For example, i = 0 gives (-1, -1), i = 5 gives (1, 0)
				// and i = 8 gives (1, 1).
				int dy = (i / 3) - 1;
				int nx = node.getX() + dx;
				int ny = node.getY() + dy;
				// check conditions
				if (checkPassable(nx, ny, node.getX(), node.getY()) && !isOnClosedList(nx, ny)) {
					// check if on open list
					if (!isOnOpenList(nx, ny)) {
						// not on open list yet, add node
						addToOpenList(new AStarPathfinderNode(nx, ny, target.getX(), target.getY(), map.getNodePenalty(nx, ny), node));
					} else if (isOnOpenList(nx, ny)) {
						// already on open list, check if new path is better
						AStarPathfinderNode openNode = openListByPos[nx][ny];
						// This compares the g cost of reaching the neighbour through the current
						// node with its stored g.
						if (AStarPathfinderNode.calculateGValue(nx, ny, node.getX(), node.getY(), node.getGValue()) < openNode.getGValue()) {
							openNode.setPrevious(node);
							// setPrevious changes g and f, so the heap has to reposition the node.
							openList.update(openNode);
						}
					}
				}
			}
		}
		// no path to target found?
		if (node == null || node.getX() != target.getX() || node.getY() != target.getY()) {
			// The open list ran empty without the target being taken from it.
			return null;
		}
		// path found, generate and return
		List<Point> path = new LinkedList<Point>();
		// The walk back stops at the start node, whose predecessor is null. The path therefore
		// excludes the start and includes the target, and start == target gives an empty list, not
		// null. Inserting at index 0 puts the points in start-to-target order.
		while (node.getPrevious() != null) {
			path.add(0, new Point(node.getX(), node.getY()));
			node = node.getPrevious();
		}
		return path;
	}


	@Override
	public void update(IPathfindingMap map) {
		this.map = map;
	}

	/**
	 * Adds a node to the closed list.
	 * 
	 * @param node the node to add
	 */
	private void addToClosedList(AStarPathfinderNode node) {
		// This mark is valid only until the next search raises openValue.
		listIndicator[node.getX()][node.getY()] = openValue + 1;
	}

	/**
	 * Adds a node to the open list.
	 * 
	 * @param node the node to add
	 */
	private void addToOpenList(AStarPathfinderNode node) {
		listIndicator[node.getX()][node.getY()] = openValue;
		openList.add(node);
		// The position lookup lets a neighbour already on the open list be found and re-parented
		// without searching the heap.
		openListByPos[node.getX()][node.getY()] = node;
	}

	/**
	 * Checks whether the point is on the closed list.
	 * 
	 * @param x the x position of the point
	 * @param y the y position of the point
	 * @return <code>true</code> when the point is on the closed list, <code>false</code> otherwise
	 */
	private boolean isOnClosedList(int x, int y) {
		// Coordinates outside the grid count as not listed instead of throwing.
		return x >= 0 && x < listIndicator.length && y >= 0 && y < listIndicator[x].length && listIndicator[x][y] == openValue + 1;
	}

	/**
	 * Checks whether the point is on the open list.
	 * 
	 * @param x the x position of the point
	 * @param y the y position of the point
	 * @return <code>true</code> when the point is on the open list, <code>false</code> otherwise
	 */
	private boolean isOnOpenList(int x, int y) {
		return x >= 0 && x < listIndicator.length && y >= 0 && y < listIndicator[x].length && listIndicator[x][y] == openValue;
	}
	
	/**
	 * Checks the conditions for moving from a given point to another on the map.
	 * 
	 * @param x the x position of the destination
	 * @param y the y position of the destination
	 * @param fromX the x position of the origin
	 * @param fromY the y position of the origin
	 * @return <code>true</code> when the destination is passable and, for diagonal moves, at least one of the orthogonal tiles beside the move is passable
	 */
	private boolean checkPassable(int x, int y, int fromX, int fromY) {
		// Neighbours of edge cells reach this method with coordinates such as -1 or width. The
		// map's isPassable must accept them.
		int dx = x - fromX;
		int dy = y - fromY;
		// if the node moves in both directions, check the tiles on both paths
		if (dx != 0 && dy != 0) {
			// For a diagonal step the destination must be passable, and so must at least one of
			// the two orthogonal cells beside it. For example, a step from (2,2) to (3,3) needs
			// (2,3) or (3,2) to be passable.
			return map.isPassable(x, y) && (map.isPassable(x - dx, y) || map.isPassable(x, y - dy));
		}
		// otherwise just check the destination
		return map.isPassable(x, y);
	}
	
}
