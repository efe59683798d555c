/*
 * Holds one map tile as a node of a doubly linked ZBufferList. The list sorts nodes by the z and x
 * coordinates that the getters return, and it rewires next and previous as it inserts and removes
 * them.
 */
package game.states.map.zbufferlist;

import game.resources.TileData;

/**
 * An item for a {@link ZBufferList}.<br>
 * The item represents one tile of the map.<br>
 */
public class ZBufferListTileItem implements IZBufferListItem
{

	/**
	 * The list orders by mapZ first and then by mapX; mapY takes no part in the order.
	 */
	private final int		mapX;
	private final int		mapY;
	private final int		mapZ;
	private final TileData	tileData;
	private final String	resourceID;

	/**
	 * Only ZBufferList sets these links. removeFirstItem resets both to null, so the item can be
	 * added again later.
	 */
	private IZBufferListItem	next		= null;
	private IZBufferListItem	previous	= null;

	public ZBufferListTileItem(int mapX, int mapY, int mapZ, TileData tileData, String resourceID)
	{
		this.mapX = mapX;
		this.mapY = mapY;
		this.mapZ = mapZ;
		this.tileData = tileData;
		this.resourceID = resourceID;
	}

	@Override
	public int getX()
	{
		return this.mapX;
	}

	@Override
	public int getY()
	{
		return this.mapY;
	}

	@Override
	public int getZ()
	{
		return this.mapZ;
	}

	/**
	 * @return the tileData
	 */
	public TileData getTileData()
	{
		return this.tileData;
	}

	/**
	 * @return the resourceID
	 */
	public String getResourceID()
	{
		return this.resourceID;
	}

	@Override
	public IZBufferListItem getNext()
	{
		return this.next;
	}

	@Override
	public void setNext(IZBufferListItem nextItem)
	{
		this.next = nextItem;
	}

	@Override
	public IZBufferListItem getPrevious()
	{
		return this.previous;
	}

	@Override
	public void setPrevious(IZBufferListItem previousItem)
	{
		this.previous = previousItem;
	}

}
