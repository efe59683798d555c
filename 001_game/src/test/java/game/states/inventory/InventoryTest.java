/*
 * Checks how Inventory counts amounts. Adding the same id sums the amounts, removing down to zero
 * drops the item, an id with no registered item resource is ignored, and an amount of zero is
 * rejected. MapFixture.start registers the item resources the inventory looks up.
 */
package game.states.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import game.states.map.MapFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InventoryTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	@Test
	void amountsAddUpAndTheLastRemovedItemLeaves() {
		Inventory inventory = new Inventory();
		// No item resource is registered as Unknown, so this add leaves the inventory unchanged.
		inventory.addItem("Unknown", 1, false);
		inventory.addItem("Sword", 2, false);
		inventory.addItem("Sword", 3, false);

		assertFalse(inventory.hasItem("Unknown"));
		// 2 + 3 = 5.
		assertEquals(5, inventory.getAmountOf("Sword"));

		inventory.removeItem("Sword", 4);
		assertEquals(1, inventory.getAmountOf("Sword"));
		inventory.removeItem("Sword");
		// Removing the one remaining Sword drops the entry, so hasItem turns false.
		assertFalse(inventory.hasItem("Sword"));

		assertThrows(IllegalArgumentException.class, () -> inventory.addItem("Sword", 0, false));
	}
}
