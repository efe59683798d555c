package data.container.quadtree;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.Rectangle;

/**
 * An element of the quad tree, which is a single rectangle representing an
 * absolute location on the map.
 * 
 */
public class QuadTreeNode<T extends IQuadTreeObject> {

	/**
	 * All child nodes, which split the range of these node horizontically or
	 * vertically into 4 other nodes
	 */
	private QuadTreeNode<T> upperLeft, upperRight, lowerLeft, lowerRight;

	/**
	 * The parent element of this node
	 */
	private final QuadTreeNode<T> parent;

	/**
	 * The content of a node. If it is not a leaf, the set is null. It is
	 * possible for elements to overlap several regions, they are then stored in
	 * every leaf they intersect.
	 */
	private Set<T> content;

	/**
	 * The whole range of the rectangle, which is mapped to the quad tree.
	 */
	private final Rectangle range;

	/**
	 * The level where the node is placed at in the tree.
	 */
	private final int level;

	/**
	 * Create a new node in the quad tree. Every node except the root is part of
	 * a parent node, the root has no parent.
	 * 
	 * @param range
	 *            The rectangle, which range it has within the total quad tree.
	 * @param parent
	 *            The parent node of this quad tree, or null for the root.
	 */
	protected QuadTreeNode(Rectangle range, QuadTreeNode<T> parent) {
		this.range = range;
		this.upperLeft = null;
		this.upperRight = null;
		this.lowerLeft = null;
		this.lowerRight = null;
		this.parent = parent;
		// Depth from the root, which is 0. Splitting stops once a leaf reaches MAX_LEVEL, so
		// leaves at level 5 can hold more than NODE_SIZE elements.
		this.level = (parent != null) ? parent.level + 1 : 0;
		// Every node starts as a leaf; isLeaf tests exactly this set, and splitLeaf sets it to
		// null.
		this.content = new HashSet<>();
	}

	/**
	 * Add a new element to the quad tree. It is recursively added to all subnodes
	 * which include the element's bounding rectangles. If the element doesn't
	 * intersect with the current node it is rejected and not added to the tree. If
	 * a node is leaf and contains a certain set size, it is automatically split on
	 * the xy axis to create new leafs and reach a faster access on quad tree
	 * elements.
	 * 
	 * @param element
	 *            The element to add.
	 */
	protected void add(T element) {
		// An element that misses this node's range is dropped without notice, so adding one
		// outside the root range stores nothing.
		if (!element.getBoundingBox().intersects(this.range)) {
			return;
		}
		if (isLeaf()) {
			// Adding an element already held leaves the set unchanged, so updateObject can call
			// add on leaves the element already sits in.
			if (!this.content.contains(element)) {
				this.content.add(element);
			}
			// Example: the sixth element in a level 2 leaf makes it split into four level 3
			// children. A level 5 leaf never splits, whatever its size.
			if (this.content.size() > QuadTree.NODE_SIZE && this.level < QuadTree.MAX_LEVEL) {
				splitLeaf();
			}
		} else {
			addToSubNode(element);
		}
	}

	/**
	 * Remove an element from the quad tree.
	 * 
	 * @param element
	 *            The element to remove from the tree, it will automatically be
	 *            removed from all leafs.
	 */
	protected void remove(T element) {
		if (isLeaf()) {
			this.content.remove(element);
		} else {
			// All four children are visited regardless of the element's box, because the box may
			// have changed since the element was inserted.
			this.upperLeft.remove(element);
			this.upperRight.remove(element);
			this.lowerLeft.remove(element);
			this.lowerRight.remove(element);
			// Each time an element is removed from a tree, it will try to join the
			// trees together again.
			tryDegenerate();
		}
	}

	/**
	 * Get all elements from the quad tree, which bounding rectangles lie within a
	 * given rectangle range.
	 * 
	 * @param rect
	 *            The range to get all elements for.
	 * @return A set, containing all matching elements.
	 */
	protected Set<T> get(Rectangle rect) {
		// A fresh set: an element stored in several leaves appears once, and callers may change
		// the result without touching the tree.
		Set<T> result = new HashSet<>();
		if (isLeaf()) {
			for (T element : this.content) {
				if (element.getBoundingBox().intersects(rect)) {
					result.add(element);
				}
			}
		} else {
			// Children whose range misses rect are skipped. Leaves still test each element,
			// because a leaf holds elements that only partly overlap it.
			if (rect.intersects(this.upperLeft.range)) {
				result.addAll(this.upperLeft.get(rect));
			}
			if (rect.intersects(this.upperRight.range)) {
				result.addAll(this.upperRight.get(rect));
			}
			if (rect.intersects(this.lowerLeft.range)) {
				result.addAll(this.lowerLeft.get(rect));
			}
			if (rect.intersects(this.lowerRight.range)) {
				result.addAll(this.lowerRight.get(rect));
			}
		}
		return result;
	}

	/**
	 * Updates the element tree. The elements old rectangle must be provided to
	 * have a complete information where the element was located at before. If an
	 * object is changed within the tree, it has to be removed and added to the
	 * tree to update all relations from a low level. This is a bit complicated
	 * since this type of quad tree is not very appropriate for changeable objects.
	 * You have to make sure the rectangles are updated leaf for leaf to have no
	 * intermediate leafs, where the rectangle doesn't match anymore to the objects
	 * location. Therefore each node has to be checked, if there are any otherwise
	 * missing rectangles to update.
	 * 
	 * @param element
	 *            The element to modify and update the bounding rectangle in the
	 *            quadtree for.
	 * @param oldRect
	 *            The elements old bounding box.
	 */
	protected void updateObject(T element, Rectangle oldRect) {
		if (isLeaf()) {
			// The element now overlaps this leaf, so it is added here; if it was already held,
			// nothing changes.
			if (element.getBoundingBox().intersects(this.range)) {
				add(element);
			} else if (!element.getBoundingBox().intersects(this.range)
					&& oldRect.intersects(this.range)) {
				// The element left this leaf; on a leaf, remove only drops it from this set.
				remove(element);
			}
		} else {
			// A child is visited if either the old or the new box touches it, so both the leaves
			// to leave and the leaves to enter are reached.
			if (oldRect.intersects(this.upperLeft.range)
					|| element.getBoundingBox().intersects(this.upperLeft.range)) {
				this.upperLeft.updateObject(element, oldRect);
			}
			if (oldRect.intersects(this.upperRight.range)
					|| element.getBoundingBox().intersects(this.upperRight.range)) {
				this.upperRight.updateObject(element, oldRect);
			}
			if (oldRect.intersects(this.lowerLeft.range)
					|| element.getBoundingBox().intersects(this.lowerLeft.range)) {
				this.lowerLeft.updateObject(element, oldRect);
			}
			if (oldRect.intersects(this.lowerRight.range)
					|| element.getBoundingBox().intersects(this.lowerRight.range)) {
				this.lowerRight.updateObject(element, oldRect);
			}
		}
	}

	/**
	 * Checks for a leaf. Only a leaf contains content. All leafs set their own
	 * content set to a real set of contents, all other nodes set it to null.
	 * 
	 * @return Whether the current tree node is a leaf (has content) and has no
	 *         child elements.
	 */
	private boolean isLeaf() {
		return this.content != null;
	}

	/**
	 * Split a leaf into 4 other quadtree nodes.
	 */
	private void splitLeaf() {
		int x = this.range.getX(), y = this.range.getY();
		// Halving uses integer division, and the right and lower children take the rest: a width
		// of 101 gives a left child 50 wide and a right child 51 wide.
		int width = this.range.getWidth() / 2, height = this.range.getHeight() / 2;
		int restWidth = this.range.getWidth() - width, restHeight = this.range.getHeight() - height;
		Rectangle boundsUpperLeft = new Rectangle(x, y, width, height);
		this.upperLeft = new QuadTreeNode<T>(boundsUpperLeft, this);
		Rectangle boundsUpperRight = new Rectangle(x + width, y, restWidth, height);
		this.upperRight = new QuadTreeNode<T>(boundsUpperRight, this);
		Rectangle boundsLowerLeft = new Rectangle(x, y + height, width, restHeight);
		this.lowerLeft = new QuadTreeNode<T>(boundsLowerLeft, this);
		Rectangle boundsLowerRight = new Rectangle(x + width, y + height, restWidth,
				restHeight);
		this.lowerRight = new QuadTreeNode<T>(boundsLowerRight, this);

		// The children must exist first, since addToSubNode reads their ranges. An element
		// crossing a split line goes into every child it overlaps, and a child may split again.
		for (T element : this.content) {
			addToSubNode(element);
		}
		// Cleared only after the loop, which iterates this set; from here on the node counts as
		// inner.
		this.content = null;
	}

	/**
	 * Tries to resolve a quad tree node to connect all child nodes together
	 * reducing the level of the provided tree. Has to be called after each time the
	 * remove method has been called to have a fast running quad tree even after
	 * several updates.
	 */
	private void tryDegenerate() {
		if (isLeaf()) {
			// A leaf cannot merge itself, so the attempt moves up to its parent.
			this.parent.tryDegenerate();
		} else {
			// The count is per leaf membership: three elements each spanning two leaves sum to 6,
			// so no merge happens even though only three distinct elements remain.
			if (getContentSize() <= QuadTree.NODE_SIZE) {
				this.content = new HashSet<>();
				this.content.addAll(this.upperLeft.content);
				this.content.addAll(this.upperRight.content);
				this.content.addAll(this.lowerLeft.content);
				this.content.addAll(this.lowerRight.content);
				// Dropping the children makes this node a leaf again. The merged set holds each
				// spanning element once.
				this.upperLeft = null;
				this.upperRight = null;
				this.lowerLeft = null;
				this.lowerRight = null;
			}
		}
	}

	/**
	 * Adds an object to all subnodes which contain bounding rectangles of the
	 * object. Used for adding objects to all subleafs.
	 * 
	 * @param element
	 *            The element to add to the tree.
	 */
	private void addToSubNode(T element) {
		// The four tests are independent, not else-if, so an element on a boundary can land in up
		// to four children.
		if (element.getBoundingBox().intersects(this.upperLeft.range)) {
			this.upperLeft.add(element);
		}
		if (element.getBoundingBox().intersects(this.upperRight.range)) {
			this.upperRight.add(element);
		}
		if (element.getBoundingBox().intersects(this.lowerLeft.range)) {
			this.lowerLeft.add(element);
		}
		if (element.getBoundingBox().intersects(this.lowerRight.range)) {
			this.lowerRight.add(element);
		}
	}

	/**
	 * Get the number of all contents within sub nodes. Note that using this method
	 * is very performance hungry since it has to walk through all nodes, not only
	 * leafs.
	 * 
	 * @return The amount of elements in all leafs of the tree.
	 */
	private int getContentSize() {
		if (isLeaf()) {
			return this.content.size();
		} else {
			// Walks the whole subtree and counts an element once for every leaf it sits in, not
			// once overall.
			return this.upperLeft.getContentSize() + this.upperRight.getContentSize()
					+ this.lowerLeft.getContentSize() + this.lowerRight.getContentSize();
		}
	}

	/**
	 * Get the rectangle, which represents the total range of the current quad
	 * tree element. Each sub element of this quad tree owns only a subset of this
	 * rectangle.
	 * 
	 * @return The whole quad tree rectangle.
	 */
	public Rectangle getRange() {
		return this.range;
	}
}
