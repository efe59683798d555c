package game.states.inventory;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.states.MapState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.newdawn.slick.util.Log;

/**
 * Stores all items of the player.
 */
public class Inventory implements Serializable {


	private static final long serialVersionUID = 2632132927628452793L;

	/**
	 * The items by resource ID.
	 */
	private final Map<String, InventoryItem> items;

	/**
	 * The melee weapon the player can use.
	 */
	private InventoryItem meleeWeapon = null;
	/**
	 * The ranged weapon the player can use. E.g. a bow.
	 */
	private InventoryItem rangedWeapon = null;
	/**
	 * The armor the player wears.
	 */
	private InventoryItem armor = null;

	/**
	 * Creates a new instance of <code>Inventory</code>
	 */
	public Inventory() {
		this.items = new HashMap<String, InventoryItem>();
	}

	/**
	 * Returns an iterator of this inventory.
	 * 
	 * @return an iterator of this inventory.
	 */
	public Iterator<InventoryItem> getIterator() {
		return items.values().iterator();
	}

	/**
	 * Returns true if an item with the given resource ID is known in this inventory.
	 * 
	 * @param resourceID
	 *            the resource id of the item to check for.
	 * @return true if an item with the given resource ID is known in this inventory.
	 */
	public boolean hasItem(String resourceID) {
		return items.containsKey(resourceID);
	}

	/**
	 * Returns how often an item of the given resource ID is contained in this inventory.
	 * 
	 * @param resourceID
	 *            the resource ID to check for.
	 * @return how often the item of the given resource ID is contained in this inventory.
	 */
	public int getAmountOf(String resourceID) {
		if (hasItem(resourceID)) {
			return items.get(resourceID).getAmount();
		} else {
			return 0;
		}
	}

	/**
	 * Adds one item with the given resource id to this inventory.
	 * 
	 * @param resourceID
	 *            the resource id of the item to add.
	 */
	public void addItem(String resourceID) {
		addItem(resourceID, 1);
	}

	/**
	 * Adds a given amount of items with the given resource id to this inventory.
	 * 
	 * @param resourceID
	 *            the resource id of the item to add.
	 * @param amount
	 *            how often items should be added.
	 */
	public void addItem(String resourceID, int amount) {
		addItem(resourceID, amount, true);
	}

	/**
	 * Adds a given amount of items with the given resource id to this inventory.
	 * 
	 * @param resourceID
	 *            the resource id of the item to add.
	 * @param amount
	 *            how often items should be added.
	 * @param displayInfo
	 *            <code>true</code> if an info text about the gained item should be displayed.
	 */
	public void addItem(String resourceID, int amount, boolean displayInfo) {
		if (amount < 1) {
			throw new IllegalArgumentException("Cannot add zero or less items to inventory!");
		}

		if (!ResourceProvider.getInstance().isKnown(resourceID, ResourceType.ITEM)) {
			Log.debug("Tried to add the item \"" + resourceID + "\"to inventory which is not known.");
			return;
		}

		InventoryItem newItem = new InventoryItem(resourceID);

		if (hasItem(resourceID)) {
			items.get(resourceID).add(amount);
		} else {
			items.put(resourceID, newItem);
			items.get(resourceID).add(amount - 1);
		}

		if (displayInfo) {
			// Show an info box.
			MapState state = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			TextResource resource = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT);

			state.getMapData().displayInfoText(newItem.getResource().getName() + " " + resource.getText("itemGained"));
		}
	}

	/**
	 * Removes one item of the given resource id from this inventory.
	 * 
	 * @param resourceID
	 *            the resource id of the item to remove.
	 */
	public void removeItem(String resourceID) {
		removeItem(resourceID, 1);
	}

	/**
	 * Removes as much items of the given resource id as given from the inventory.
	 * 
	 * @param resourceID
	 *            the resource id of the item to remove
	 * @param amount
	 *            how often the item should be removed.
	 */
	public void removeItem(String resourceID, int amount) {
		if (amount < 1) {
			throw new IllegalArgumentException("Cannot remove zero or less items from inventory!");
		}

		if (hasItem(resourceID)) {
			items.get(resourceID).remove(amount);

			if (items.get(resourceID).getAmount() <= 0) {
				items.remove(resourceID);
			}
		}
	}

	/**
	 * Returns the inventory item with the given resource id or <code>null</code> if not contained in this instance.
	 * 
	 * @param resourceID
	 *            the resource id to search for.
	 * @return the inventory item or <code>null</code>
	 */
	public InventoryItem getItem(String resourceID) {
		return items.get(resourceID);
	}

	/**
	 * Returns the armor the player wears.
	 * 
	 * @return the armor the player wears.
	 */
	public InventoryItem getArmor() {
		return armor;
	}

	/**
	 * Sets the armor the player wears.
	 * 
	 * @param armor
	 *            the armor the player wears.
	 */
	public void setArmor(InventoryItem armor) {
		this.armor = armor;
	}

	/**
	 * @return the meleeWeapon
	 */
	public InventoryItem getMeleeWeapon() {
		return meleeWeapon;
	}

	/**
	 * @param meleeWeapon
	 *            the meleeWeapon to set
	 */
	public void setMeleeWeapon(InventoryItem meleeWeapon) {
		this.meleeWeapon = meleeWeapon;
	}

	/**
	 * @return the rangedWeapon
	 */
	public InventoryItem getRangedWeapon() {
		return rangedWeapon;
	}

	/**
	 * @param rangedWeapon
	 *            the rangedWeapon to set
	 */
	public void setRangedWeapon(InventoryItem rangedWeapon) {
		this.rangedWeapon = rangedWeapon;
	}

}
