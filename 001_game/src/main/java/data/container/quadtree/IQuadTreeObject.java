package data.container.quadtree;

import org.lwjgl.util.Rectangle;

/**
 * A simple, generic interface to enable an object to be used in an quadtree.
 * 
 */
public interface IQuadTreeObject {

	/**
	 * Get the object's absolute bounding rectangle, which allows the quad tree to
	 * reason about the relations to other elements and the QuadTree.
	 * 
	 * @return An absolute rectangle of the object in the game world.
	 */
	Rectangle getBoundingBox();
}
