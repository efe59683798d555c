package game.states.inventory;

import game.resources.InventoryItemResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;

import java.io.Serializable;

/**
 * A single instance of an inventory item.
 */
public class InventoryItem implements Serializable {


	private static final long serialVersionUID = -7913069560419010555L;

	/**
	 * How often the item occurs in the inventory.
	 */
	private int amount;
	
	/**
	 * The resource ID of the item.
	 */
	private final String resourceID;
	
	/**
	 * Creates a new instance of <code>InventoryItem</code>
	 */
	public InventoryItem(String resourceID) {
		this.resourceID = resourceID;
		this.amount = 1;
	}

	/**
	 * Returns how often this item occurs in the inventory.
	 * @return how often this item occurs in the inventory.
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * Adds the given number of instances of this inventory item.
	 */
	public void add(int value) {
		this.amount += value;
	}

	/**
	 * Removes the given number of instances of this inventory item.
	 */
	public void remove(int value) {
		this.amount -= value;
	}

	/**
	 * Returns the resource id of this inventory item.
	 * @return the resource id of this inventory item.
	 */
	public String getResourceID() {
		return resourceID;
	}
	
	/**
	 * Returns the resource of this game item.
	 * @return the resource of this game item.
	 */
	public InventoryItemResource getResource() {
		return (InventoryItemResource) ResourceProvider.getInstance().get(resourceID, ResourceType.ITEM, true);
	}
}
