/*
 * Checks that BinaryHeap hands elements out lowest first, also after growing, and that update
 * moves an element whose key changed while inside. Keys are mutable so a test can change an
 * element's order in place.
 */
package data.container.binaryheap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BinaryHeapTest {

	/** A key whose value may change while it is in the heap. */
	static final class Key implements Comparable<Key> {
		int value;

		Key(int value) {
			this.value = value;
		}

		@Override
		public int compareTo(Key other) {
			return Integer.compare(value, other.value);
		}
	}

	/**
	 * Removes the first element until the size is 0, so the list holds the values in the order the
	 * heap gives them out.
	 */
	private static List<Integer> drain(BinaryHeap<Key> heap) {
		List<Integer> values = new ArrayList<Integer>();
		while (heap.getSize() > 0) {
			values.add(heap.removeFirst().value);
		}
		return values;
	}

	@Test
	void elementsComeOutLowestFirstBeyondTheInitialSize() {
		// Ten elements grow the heap past its initial size of 2; afterwards removeFirst on the
		// empty heap gives null.
		BinaryHeap<Key> heap = new BinaryHeap<Key>(Key.class, 2);
		for (int value : new int[] { 3, 5, 9, 3, 6, 7, 2, 6, 7, 9 }) {
			heap.add(new Key(value));
		}

		assertEquals(List.of(2, 3, 3, 5, 6, 6, 7, 7, 9, 9), drain(heap));
		assertNull(heap.removeFirst());
	}

	@Test
	void changedKeyMovesUpOrDownOnUpdate() {
		BinaryHeap<Key> heap = new BinaryHeap<Key>(Key.class, 8);
		List<Key> keys = new ArrayList<Key>();
		for (int value = 10; value <= 80; value += 10) {
			keys.add(new Key(value));
			heap.add(keys.get(keys.size() - 1));
		}

		// The last added, 80, drops to 5 and must rise to the top; then 10 becomes 75 and 5
		// becomes 90, both sinking, so draining gives 20 to 70, then 75 and 90.
		Key last = keys.get(7);
		last.value = 5;
		heap.update(last);
		assertSame(last, heap.getFirst());

		Key first = keys.get(0);
		first.value = 75;
		heap.update(first);
		last.value = 90;
		heap.update(last);
		assertEquals(List.of(20, 30, 40, 50, 60, 70, 75, 90), drain(heap));
	}
}
