/*
 * Drives the inventory screen through simulated clicks. click works out an item's row from its
 * place in the inventory's iteration order and lets one state update process the click. The list
 * widget is private, so list() reads it by reflection to check the marked lines and the cell
 * texts. The test equips two weapons one after the other and uses a first aid kit twice.
 */
package game.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import game.GameHandler;
import game.states.inventory.Inventory;
import game.states.inventory.InventoryItem;
import game.states.map.MapFixture;
import game.states.map.entity.PlayerCharacter;
import game.widget.ListWidget;
import game.widget.WidgetFixture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The inventory screen lists one line of 32 px per item, in the inventory's own order, from
 * (105, 105) on; a click on the name cell selects the item.
 */
class InventoryStateTest {

	@BeforeAll
	static void startGame() {
		MapFixture.start();
	}

	/**
	 * JUnit creates a new test instance for each test method by default, so each test gets its own
	 * state.
	 */
	private final InventoryState state = new InventoryState();

	private static List<String> lines(Inventory inventory) {
		List<String> lines = new ArrayList<String>();
		for (Iterator<InventoryItem> it = inventory.getIterator(); it.hasNext();) {
			lines.add(it.next().getResourceID());
		}
		return lines;
	}

	private void click(Inventory inventory, String item) throws Exception {
		// The row's y is 105, plus 32 for each item before it, plus 16 to hit the middle of the
		// row. For example the third item, index 2, is clicked at y = 105 + 64 + 16 = 185; x = 110
		// lies in the name cell.
		WidgetFixture.click(110, 105 + 32 * lines(inventory).indexOf(item) + 16);
		state.update(WidgetFixture.CONTAINER, GameHandler.getInstance(), 16);
	}

	private ListWidget list() throws Exception {
		// The field is looked up by name, so renaming listWidget in InventoryState breaks this
		// helper.
		Field field = InventoryState.class.getDeclaredField("listWidget");
		field.setAccessible(true);
		return (ListWidget) field.get(state);
	}

	private List<String> markedItems() throws Exception {
		ListWidget list = list();
		// Column 0 holds the InventoryItem as its data, so each marked line is mapped back to its
		// resource id.
		return list.getMarkedLines().stream().map(line -> ((InventoryItem) list.getItem(0, line).getData()).getResourceID())
				.toList();
	}

	@Test
	void selectedWeaponIsEquippedAndMarkedAndASelectedKitHealsAndIsUsed() throws Exception {
		PlayerCharacter player = MapFixture.load(5, 5).getPlayerCharacter();
		Inventory inventory = player.getInventory();
		inventory.addItem("Sword", 1, false);
		inventory.addItem("Axe", 1, false);
		inventory.addItem("FirstAidKit", 2, false);
		// Health starts at 20, so the kit's bonus of 50 lands at 70.
		player.setCurHealth(20);
		state.enter(WidgetFixture.CONTAINER, GameHandler.getInstance());

		click(inventory, "Sword");
		assertSame(inventory.getItem("Sword"), inventory.getMeleeWeapon());
		// The axe takes the slot and the mark.
		click(inventory, "Axe");
		assertSame(inventory.getItem("Axe"), inventory.getMeleeWeapon());
		assertEquals(List.of("Axe"), markedItems());

		click(inventory, "FirstAidKit");
		assertEquals(70, player.getCurHealth());
		assertEquals(1, inventory.getAmountOf("FirstAidKit"));
		// The list is built anew on the next update, with the new amount and the mark of the axe.
		state.update(WidgetFixture.CONTAINER, GameHandler.getInstance(), 16);
		assertEquals(List.of("Axe"), markedItems());
		// Column 2 shows the amount, which is 1 after one kit was used.
		assertEquals("1", list().getItem(2, lines(inventory).indexOf("FirstAidKit")).getText());
		click(inventory, "FirstAidKit");
		// Using the last kit removes the item completely.
		assertFalse(inventory.hasItem("FirstAidKit"));
	}
}
