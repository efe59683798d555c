package data.container.quadtree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.Rectangle;

/**
 * A tree of 100x100 whose root splits into quarters of 50x50 at the sixth element.
 */
class QuadTreeTest {

	/** An object whose box may move. */
	static final class Box implements IQuadTreeObject {
		final Rectangle box;

		Box(int x, int y, int size) {
			box = new Rectangle(x, y, size, size);
		}

		@Override
		public Rectangle getBoundingBox() {
			return box;
		}
	}

	private final QuadTree<Box> tree = new QuadTree<Box>(new Rectangle(0, 0, 100, 100));

	/** Six boxes in the upper left quarter, which split the root. */
	private List<Box> splitRoot() {
		List<Box> boxes = new ArrayList<Box>();
		for (int i = 0; i < 6; i++) {
			boxes.add(new Box(i * 8, 10, 4));
			tree.add(boxes.get(i));
		}
		return boxes;
	}

	@Test
	void objectsAreFoundInEveryQuarterTheyCover() {
		Box middle = new Box(45, 45, 10);
		tree.add(middle);
		List<Box> boxes = splitRoot();
		Box lowerRight = new Box(80, 80, 5);
		tree.add(lowerRight);

		assertEquals(Set.of(middle, lowerRight), tree.get(new Rectangle(50, 50, 50, 50)));
		assertEquals(Set.of(middle), tree.get(new Rectangle(50, 40, 10, 8)));
		assertEquals(Set.of(boxes.get(0), boxes.get(1)), tree.get(new Rectangle(0, 0, 10, 20)));
		assertEquals(8, tree.getAll().size());
	}

	@Test
	void aSplitOfOddSizeKeepsObjectsInItsLastColumnAndRow() {
		QuadTree<Box> odd = new QuadTree<Box>(new Rectangle(0, 0, 101, 101));
		for (int i = 0; i < 5; i++) {
			odd.add(new Box(i * 8, 10, 4));
		}
		Box lastColumn = new Box(100, 100, 1);
		odd.add(lastColumn);

		assertEquals(6, odd.getAll().size());
		assertEquals(Set.of(lastColumn), odd.get(new Rectangle(90, 90, 11, 11)));
	}

	@Test
	void movedObjectLeavesItsOldPlaceAndRemovedOnesAreGoneAfterTheQuartersJoin() {
		List<Box> boxes = splitRoot();
		Box mover = new Box(10, 60, 5);
		tree.add(mover);

		Rectangle old = new Rectangle(mover.box);
		mover.box.setLocation(70, 70);
		tree.updateObject(mover, old);

		assertEquals(Set.of(), tree.get(new Rectangle(0, 50, 50, 50)));
		assertEquals(Set.of(mover), tree.get(new Rectangle(50, 50, 50, 50)));

		// Five of the seven removed: the quarters join, and the two left are still found.
		for (Box box : boxes.subList(1, 6)) {
			tree.remove(box);
		}
		assertEquals(Set.of(boxes.get(0), mover), tree.getAll());
		assertEquals(Set.of(mover), tree.get(new Rectangle(60, 60, 40, 40)));
	}
}
