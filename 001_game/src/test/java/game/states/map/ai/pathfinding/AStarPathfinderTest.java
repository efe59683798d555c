package game.states.map.ai.pathfinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.Point;

class AStarPathfinderTest {

	/** A grid of text rows: '#' is blocked, a digit d costs a penalty of 10 d. */
	private static IPathfindingMap grid(String... rows) {
		return new IPathfindingMap() {
			@Override
			public int getWidth() {
				return rows[0].length();
			}

			@Override
			public int getHeight() {
				return rows.length;
			}

			@Override
			public boolean isPassable(int x, int y) {
				return x >= 0 && y >= 0 && x < getWidth() && y < getHeight() && rows[y].charAt(x) != '#';
			}

			@Override
			public int getNodePenalty(int x, int y) {
				return Character.isDigit(rows[y].charAt(x)) ? 10 * (rows[y].charAt(x) - '0') : 0;
			}
		};
	}

	private static List<Point> points(int... xy) {
		Point[] points = new Point[xy.length / 2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point(xy[2 * i], xy[2 * i + 1]);
		}
		return List.of(points);
	}

	@Test
	void pathGoesRoundTheWallBothWaysAndPastAPenalty() {
		AStarPathfinder finder = new AStarPathfinder(grid(
				"..#..",
				"..#..",
				"....."));

		// The start is left out, the target is the last point; a diagonal step needs one free
		// side, which (1,2) is for the step from (1,1) to (2,2).
		assertEquals(points(1, 1, 2, 2, 3, 1, 4, 0), finder.findPath(new Point(0, 0), new Point(4, 0)));
		// The same finder, after a search, searches afresh.
		assertEquals(points(3, 1, 2, 2, 1, 1, 0, 0), finder.findPath(new Point(4, 0), new Point(0, 0)));

		finder.update(grid(
				".9.",
				"..."));
		assertEquals(points(1, 1, 2, 0), finder.findPath(new Point(0, 0), new Point(2, 0)));

		// (2,1) is first reached diagonally from (1,0), then more cheaply from (1,1).
		finder.update(grid(
				"..#.",
				"...."));
		assertEquals(points(1, 1, 2, 1, 3, 0), finder.findPath(new Point(0, 1), new Point(3, 0)));
	}

	@Test
	void noPathThroughAWallOrBetweenTwoBlockedCorners() {
		AStarPathfinder finder = new AStarPathfinder(grid(
				"..#..",
				"..#..",
				"..#.."));
		assertNull(finder.findPath(new Point(0, 0), new Point(4, 0)));

		finder.update(grid(
				".#",
				"#."));
		assertNull(finder.findPath(new Point(0, 0), new Point(1, 1)));
	}
}
