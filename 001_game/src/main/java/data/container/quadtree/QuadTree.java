package data.container.quadtree;

import java.util.Set;

import org.lwjgl.util.Rectangle;

/**
 * This class represents a quadtree that is used to store and manage elements in
 * the game world.
 * 
 */
public class QuadTree<T extends IQuadTreeObject> {

	/**
	 * The root node, automatically initialised in the constructor without a
	 * parent.
	 */
	private final QuadTreeNode<T> root;

	/**
	 * The maximum level of a quad tree node. It is used to avoid an infinitive
	 * deep recursion of splitting the same object.
	 * */
	protected static final int MAX_LEVEL = 5;

	/**
	 * The maximum number of elements in a single node. If the maximum is reached
	 * it will be split.
	 * */
	protected static final int NODE_SIZE = 5;

	/**
	 * Create a quad tree with a given dimension.
	 * 
	 * @param range
	 *            The dimension of the quad tree.
	 */
	public QuadTree(Rectangle range) {
		// The root starts at level 0 with no parent. Its range bounds the whole tree, because
		// nodes drop any element whose box does not touch their range.
		this.root = new QuadTreeNode<T>(range, null);
	}

	/**
	 * Add a new element to the quad tree.
	 * 
	 * @param element
	 *            The element to add.
	 */
	public void add(T element) {
		this.root.add(element);
	}

	/**
	 * Add all elements of a set to the quad tree. A null set is ignored.
	 * 
	 * @param elements
	 *            The elements to add.
	 */
	public void addAll(Set<T> elements) {
		if (elements != null) {
			for (T element : elements) {
				// Elements whose box misses the root range are silently not stored.
				this.root.add(element);
			}
		}
	}

	/**
	 * Remove an element from the quad tree.
	 * 
	 * @param element
	 *            The element to remove.
	 */
	public void remove(T element) {
		this.root.remove(element);
	}

	/**
	 * Get all elements within a rectangle from the quad tree. If the element's
	 * bounding rectangle intersects with the given rectangle, it is member of the
	 * resulting set.
	 * 
	 * @param rect
	 *            The rectangle to get the elements for.
	 * @return A set with all matching elements.
	 */
	public Set<T> get(Rectangle rect) {
		return root.get(rect);
	}

	/**
	 * Get all elements in the quad tree
	 * 
	 * @return A set with all elements in the quad tree.
	 */
	public Set<T> getAll() {
		// Querying with the root range returns every stored element, since add never keeps an
		// element that misses that range.
		return get(root.getRange());
	}

	/**
	 * Update the position of an element within the quad tree. The oldRect has to
	 * represent the rectangle position before the change.
	 * 
	 * @param element
	 *            The element to update
	 * @param oldRect
	 *            The old rectangle stating the elements position in the tree
	 *            before the change
	 */
	public void updateObject(T element, Rectangle oldRect) {
		// Both rectangles are needed: the old one reaches the leaves the element must leave, the
		// current box reaches the leaves it must enter.
		this.root.updateObject(element, oldRect);
	}
}
