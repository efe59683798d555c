package game.states.map.zbufferlist;

/**
 * A linked buffer list which keeps its items sorted by z-position and then by x-position.<br>
 * Items can be taken from the front one by one.
 */
public class ZBufferList<T extends IZBufferListItem>
{

	/**
	 * Sorted ascending by z, then x: first is the front, last the back, and both are null or both
	 * set.
	 */
	T	first	= null;
	T	last	= null;

	/**
	 * Adds a new item to this list.
	 * 
	 * @param item The new item to add.
	 */
	public void add(T item)
	{
		if (this.first == null)
		{
			// First is null
			this.last = item;
			this.first = item;
			return;
		}

		// Start at the last item
		IZBufferListItem cursor = this.last;

		// Only items met on the walk back from the end are checked for equality.
		if (item.equals(cursor))
		{
			// Item was already added
			return;
		}

		// Move cursor back while it lies behind the new item (higher z, or same z and higher x)
		while ((cursor != null) && ((cursor.getZ() > item.getZ())
				|| ((cursor.getZ() == item.getZ()) && (cursor.getX() > item.getX()))))
		{
			// Move cursor to the previous item
			cursor = cursor.getPrevious();
			if (item.equals(cursor))
			{
				// Item was already added
				return;
			}
		}

		// A null cursor means every item lies behind the new one.
		if (cursor == null)
		{
			// The cursor passed the first item, add item as new first
			IZBufferListItem tmp = this.first;
			this.first = item;
			item.setNext(tmp);
			tmp.setPrevious(item);
		}
		else
		{
			// Insert the item after the cursor
			IZBufferListItem tmp = cursor.getNext();
			cursor.setNext(item);
			item.setNext(tmp);
			// tmp is null when inserting after the last item.
			if (tmp != null)
				tmp.setPrevious(item);
			item.setPrevious(cursor);
			if (item.getNext() == null)
			{
				// The item has no next, so it is the new last item
				this.last = item;
			}
		}
	}

	/**
	 * Gets the first item.
	 * 
	 * @return The first item or null, if the list is empty.
	 */
	public T getFirstItem()
	{
		return this.first;
	}

	public int getMinZ()
	{
		// On an empty list min is MAX_VALUE and max is MIN_VALUE, so a loop from min to max runs
		// zero times.
		return (this.first != null)? this.first.getZ() :Integer.MAX_VALUE;
	}

	public int getMaxZ()
	{
		return (this.first != null)? this.last.getZ() :Integer.MIN_VALUE;
	}

	/**
	 * Removes the first item. The next item becomes then the first item.
	 */
	public void removeFirstItem()
	{
		// The list must not be empty, or this throws NullPointerException.
		IZBufferListItem tmp = this.first;
		if (this.first.getNext() != null)
			this.first.getNext().setPrevious(null);
		this.first = (T) this.first.getNext();
		// Links are cleared because add does not reset them when the list is empty, and a re-added
		// item would carry old neighbours.
		tmp.setNext(null);
		tmp.setPrevious(null);
		if (this.first == null)
		{
			// The new first is null, this was the only item
			this.last = null;
		}
	}

	/**
	 * Checks if the list is empty.
	 * 
	 * @return True if the list has no items, otherwise false.
	 */
	public boolean isEmpty()
	{
		return this.first == null;
	}

}
