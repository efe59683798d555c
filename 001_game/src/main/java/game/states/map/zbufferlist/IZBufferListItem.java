package game.states.map.zbufferlist;

/**
 * An item for a {@link ZBufferList}.
 */
public interface IZBufferListItem
{

	/**
	 * Gets the next item.
	 * 
	 * @return The item which is located behind this item.
	 */
	IZBufferListItem getNext();

	/**
	 * Sets the next item.
	 * 
	 * @param nextItem The next item.
	 */
	void setNext(IZBufferListItem nextItem);

	/**
	 * Gets the previous item.
	 * 
	 * @return The item which is located in front of this item.
	 */
	IZBufferListItem getPrevious();

	/**
	 * Sets the previous item.
	 * 
	 * @param previousItem The previous item.
	 */
	void setPrevious(IZBufferListItem previousItem);

	/**
	 * Gets the x-position of the object.
	 * 
	 * @return The x-position.
	 */
	int getX();

	/**
	 * Gets the y-position of the object.
	 * 
	 * @return The y-position.
	 */
	int getY();

	/**
	 * Gets the z-position of the object.
	 * 
	 * @return The z-position.
	 */
	int getZ();

}
