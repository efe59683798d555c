package data.container.binaryheap;

import application.exception.GameException;

import java.lang.reflect.Array;

import org.newdawn.slick.util.Log;

/**
 * Array-backed min-heap: slot 0 holds the lowest element, the children of i sit at 2i+1 and 2i+2,
 * and lastIndex is the last used slot (-1 when empty).
 */
public class BinaryHeap<T extends Comparable<T>> {

    private T[] heap;
    private int lastIndex = -1;

    /**
     * Growth is five slots at a time, so 10 slots become 15.
     */
    private final int arrayIncreaseSize = 5;
    private Class<T> clazz = null;

    /**
     * General constructor for binary heap
     * 
     * @param clazz
     *            class of objects contained in heap.
     * @param initialSize
     *            beginning size of array.
     */
    public BinaryHeap(Class<T> clazz, int initialSize) {
        // Array.newInstance creates a real array of clazz, so the unchecked cast holds. A negative
        // initialSize throws NegativeArraySizeException.
        heap = (T[]) Array.newInstance(clazz, initialSize);
        this.clazz = clazz;
    }

    /**
     * Adds and updates sort-position for element indexed by given index of
     * element added.
     * 
     * @param o
     *            object to be added.
     * @return returns index of added element in array on success and -1 on
     *         failure.
     */
    public int add(T o) {
        if (o != null) {
            // lastIndex moves first because the growth check tests whether the new slot fits.
            lastIndex++;
            checkIncreaseArraySize();
            heap[lastIndex] = o;
            return tryBubbleUp(lastIndex);
        }
        Log.warn("Tried to add null value to binary heap.");
        return -1;
    }

    /**
     * Returns lowest object contained in heap and removes it from the heap.
     * 
     * @return smallest element inside heap or null if empty.
     */
    public T removeFirst() {
        T result = getFirst();
        if (lastIndex >= 0) {
            // The last element moves to the root and the heap shrinks. With one element, lastIndex
            // drops to -1 and the bubble-down does nothing.
            heap[0] = heap[lastIndex--];
            tryBubbleDown(0);
            return result;
        }
        return null;
    }

    /**
     * Returns lowest object contained in heap.
     * 
     * @return smallest element inside heap or null if empty.
     */
    public T getFirst() {
        return (lastIndex >= 0) ? heap[0] : null;
    }

    /**
     * Reads the raw array, so slots past getSize() may hold stale elements or null.
     */
    public T get(int index) {
        return heap[index];
    }

    /**
     * @return current number of elements in heap.
     */
    public int getSize() {
        return lastIndex + 1;
    }

    /**
     * Clears binary Heap
     */
    public void clear() {
        // Slots keep their references; only the count resets.
        lastIndex = -1;
    }

    /**
     * Needs to be called everytime the heuristic value of an element changes.
     * Fixes the relative order in the heap.
     */
    public void update(T o) {
        if (lastIndex >= 0) {
            // The element is found by equals through a full tree walk, so equals must not depend
            // on the changed value.
            int indexOf = getIndexOf(o, 0);
            if (indexOf >= 0) {
                int newIndex = tryBubbleUp(indexOf);
                // An element that moved up cannot need to move down, so only an unmoved one is
                // checked downward.
                if (newIndex == indexOf) {
                    tryBubbleDown(newIndex);
                }
            }
        }
    }

    /**
     * Searches object in heap (actively by trying to locate it in heap-order).
     */
    private int getIndexOf(T o, int currentIndex) {
        if (currentIndex <= lastIndex && currentIndex >= 0) {
            if (o.equals(get(currentIndex))) {
                return currentIndex;
            } else {
                for (int i = 0; i < 2; i++) {
                    int index = currentIndex * 2 + 1 + i;
                    if (index < getSize()) {
                        int indexOf = getIndexOf(o, index);
                        if (indexOf >= 0) {
                            return indexOf;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Fixes order of heap by 'bubbling' the element up in sort-order as far as
     * necessary.
     * 
     * @param index
     *            index of element to be moved if necessary.
     * @return index of new position in heap of element.
     */
    private int tryBubbleUp(int index) {
        int parentIndex;
        if (index <= lastIndex) {
            // ceil(i/2) - 1 gives the parent: slots 5 and 6 both give 2, and slot 0 gives -1,
            // which ends the loop.
            parentIndex = (int) (Math.ceil(((double) index) / 2) - 1);
            if (heap != null && (parentIndex < 0 || heap[parentIndex] != null)) {
                // Equal elements are not swapped.
                while (parentIndex >= 0
                        && heap[parentIndex].compareTo(heap[index]) > 0) {
                    T tmp = heap[parentIndex];
                    heap[parentIndex] = heap[index];
                    heap[index] = tmp;
                    index = parentIndex;
                    parentIndex = (int) (Math.ceil(((double) index) / 2) - 1);
                }
            } else {
                Log.warn(
                        "Binary heap corrupted.",
                        new GameException(
                                "Parent of heap object must not be null."));
            }
            return index;

        }
        return -1;
    }

    /**
     * Fixes order of heap by 'bubbling' the element down in sort-order as far
     * as necessary.
     * 
     * @param index
     *            index of element to be moved if necessary.
     * @return index of new position in heap of element.
     */
    private int tryBubbleDown(int index) {
        int leftChildIndex;
        if (index <= lastIndex) {
            if (heap[index] != null) {
                leftChildIndex = index * 2 + 1;
                // The right child only counts while it is still part of the heap
                while (leftChildIndex <= lastIndex
                        && (heap[index].compareTo(heap[leftChildIndex]) > 0 || (leftChildIndex + 1 <= lastIndex && heap[index]
                                .compareTo(heap[leftChildIndex + 1]) > 0))) {
                    T tmp = heap[index];
                    // The left child moves up when there is no right child or when it is strictly
                    // smaller; on a tie the right child moves up.
                    if (leftChildIndex + 1 > lastIndex
                            || (heap[leftChildIndex] != null && heap[leftChildIndex]
                                    .compareTo(heap[leftChildIndex + 1]) < 0)) {
                        heap[index] = heap[leftChildIndex];
                        heap[leftChildIndex] = tmp;
                        index = leftChildIndex;
                    } else {
                        heap[index] = heap[leftChildIndex + 1];
                        heap[leftChildIndex + 1] = tmp;
                        index = leftChildIndex + 1;
                    }
                    leftChildIndex = index * 2 + 1;
                }
            } else {
                Log.warn("Binary heap corrupted.", new GameException(
                        "Heap object must not be null."));
            }
            return index;
        }
        return -1;
    }

    /**
     * Increases array if limit is reached.
     */
    private void checkIncreaseArraySize() {
        // add raises lastIndex by one each time, so this fires when lastIndex equals the length: 5
        // slots and index 5 give a new length of 10.
        if (lastIndex >= heap.length) {
            T[] newHeap = (T[]) Array.newInstance(clazz, heap.length
                    + arrayIncreaseSize);
            for (int i = 0; i < heap.length; i++) {
                newHeap[i] = heap[i];
            }
            heap = newHeap;
        }
    }

}
