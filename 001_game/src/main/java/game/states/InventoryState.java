/*
 * Lists the player's inventory over the running map and lets a click equip a weapon or armor or
 * use a consumable. The list widget is built in firstInit on the first enter and disposed on each
 * leave. Each enter fetches the inventory from the map state's player and rebuilds the list.
 * Selecting a name cell calls itemSelected, which updates the equipment slots and line marks. For
 * a consumable it applies the item and sets a flag, so update rebuilds the list at the start of
 * the next frame.
 */
package game.states;

import application.properties.Properties;

import game.GameHandler;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.resources.TextResource;
import game.states.inventory.Inventory;
import game.states.inventory.InventoryItem;
import game.widget.ListItemWidget;
import game.widget.ListWidget;
import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import java.util.Iterator;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class InventoryState extends AbstractGameState {

	private Inventory inventory;
	
	private ListWidget listWidget;
	
	private boolean repopulate = false;

	@Override
	public void init(GameContainer container, StateBasedGame game) throws SlickException {
	}

	@Override
	public void firstInit(GameContainer container, StateBasedGame game) {
		super.firstInit(container, game);
		int marginX = 100;
		int marginY = 100;
		// Fills the container minus a 100-pixel margin on each side, e.g. 1024x768 gives an
		// 824x568 list at (100, 100).
		int width = container.getWidth() - 2 * marginX;
		int height = container.getHeight() - 2 * marginY;
		Rectangle rec = new Rectangle(marginX, marginY, width, height);
		listWidget = new ListWidget(rec, "TextNormal", "defaultSkin", new int[] { 6, 4, 1 }, 8);
	}

	@Override
	public void enter(GameContainer container, StateBasedGame game) throws SlickException {
		super.enter(container, game);
		inventory = ((MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP)).getMapData().getPlayerCharacter().getInventory();
		repopulateInventoryList();
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {
		game.getState(GameHandler.STATE_MAP).render(container, game, graphics);
		listWidget.render(container, game, graphics);
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) throws SlickException {
		// A consumed item leaves the list here, at the start of the next update, not inside the
		// selection handler that set the flag.
		if (repopulate) {
			repopulateInventoryList();
			repopulate = false;
		}

		listWidget.update(container, game, delta);

		if (container.getInput().isKeyPressed(Properties.keyReturn) || container.getInput().isKeyPressed(Properties.keyInventory) || container.getInput().isMousePressed(Input.MOUSE_RIGHT_BUTTON)) {
			game.enterState(GameHandler.STATE_MAP);
		}
		// The map keeps updating while the inventory is open.
		GameHandler.getInstance().getState(GameHandler.STATE_MAP).update(container, game, delta);
	}

	@Override
	public void leave(GameContainer container, StateBasedGame game) throws SlickException {
		// Recorded presses are cleared so input made on this screen is not acted on by the next
		// state.
		this.listWidget.dispose();
		container.getInput().clearControlPressedRecord();
		container.getInput().clearKeyPressedRecord();
		container.getInput().clearMousePressedRecord();
	}

	@Override
	public int getID() {
		return GameHandler.STATE_INVENTORY;
	}

	protected void itemSelected(SelectionEvent event) {
		InventoryItem item = (InventoryItem) ((ListItemWidget) event.getSource()).getData();
		// An equippable item takes a slot chosen by its resource type. The item previously in that
		// slot first has its line mark toggled off, found by its data in the first column.
		if (item.getResource().isEquippable()) {
			switch (item.getResource().getType()) {
			case "$meleeWeapon$":
				if (inventory.getMeleeWeapon() != null) {
					int line = calculateItemLine(inventory.getMeleeWeapon());
					listWidget.toggleLineMark(line);
				}
				inventory.setMeleeWeapon(item);
				break;
			case "$rangedWeapon$":
				if (inventory.getRangedWeapon() != null) {
					int line = calculateItemLine(inventory.getRangedWeapon());
					listWidget.toggleLineMark(line);
				}
				inventory.setRangedWeapon(item);
				break;
			case "$armor$":
				if (inventory.getArmor() != null) {
					int line = calculateItemLine(inventory.getArmor());
					listWidget.toggleLineMark(line);
				}
				inventory.setArmor(item);
				break;
			}
			// The clicked line is toggled next; reselecting the already equipped item toggles the
			// same line twice, so it stays marked.
			listWidget.toggleLineMark(event.getY());
		} else if (item.getResource().isConsumable()) {
			// A consumable adds its bonuses to the player's base attack, base defense and current
			// health. It is then removed by resource ID, and the list is rebuilt on the next
			// update.
			int addAttack = item.getResource().getParameterAsInt("attackBonus");
			int addDefense = item.getResource().getParameterAsInt("defenseBonus");
			int addHealth = item.getResource().getParameterAsInt("healthBonus");
			MapState mapState = (MapState) GameHandler.getInstance().getState(GameHandler.STATE_MAP);
			mapState.getMapData().getPlayerCharacter().increaseAttackBase(addAttack);
			mapState.getMapData().getPlayerCharacter().increaseDefenseBase(addDefense);
			mapState.getMapData().getPlayerCharacter().increaseCurHealth(addHealth);
			inventory.removeItem(item.getResourceID());
			repopulate = true;
		}
	}

	private void repopulateInventoryList() {
		TextResource textRes = (TextResource) ResourceProvider.getInstance().get("MainTexts", ResourceType.TEXT, true);
		listWidget.clear();
		for (Iterator<InventoryItem> it = inventory.getIterator(); it.hasNext();) {
			final InventoryItem item = it.next();
			// Only the name cell gets the bonus tooltip and the selection listener; the type and
			// amount cells show just the description.
			ListItemWidget cell = new ListItemWidget(listWidget, "*" + item.getResource().getName() + "*", 0);
			cell.setData(item);
			String nameTooltip = textRes.replaceKeys(item.getResource().getDescription());
			// Outside immersive mode the tooltip gets one line per positive bonus, e.g. an attack
			// bonus of 3 adds the attack text followed by " + 3".
			if(!Properties.immersiveMode) {
				int addAttack = item.getResource().getParameterAsInt("attackBonus");
				if(addAttack > 0) {
					nameTooltip += "\n*" + textRes.getText("attack") + " + " + addAttack + "*"; 
				}
				int addDefense = item.getResource().getParameterAsInt("defenseBonus");
				if(addDefense > 0) {
					nameTooltip += "\n*" + textRes.getText("defense") + " + " + addDefense + "*"; 
				}
				int addHealth = item.getResource().getParameterAsInt("healthBonus");
				if(addHealth > 0) {
					nameTooltip += "\n*" + textRes.getText("healthpoints") + " + " + addHealth + "*"; 
				}
			}
			cell.setToolTipText(nameTooltip);
			cell.addSelectionEventListener(new SelectionEventListener() {
				@Override
				public void selected(SelectionEvent event) {
					InventoryState.this.itemSelected(event);
				}
			});
			cell = new ListItemWidget(listWidget, textRes.replaceKeys(item.getResource().getType()), 4);
			cell.setData(item);
			cell.setToolTipText(textRes.replaceKeys(item.getResource().getDescription()));

			cell = new ListItemWidget(listWidget, String.valueOf(item.getAmount()), 4);
			cell.setData(item);
			cell.setToolTipText(textRes.replaceKeys(item.getResource().getDescription()));
			
			// getLines() - 1 is the line just filled by this item's cells. Equipped items get
			// marked there, and a non-equippable item's line is unmarked if a mark is left on it.
			if ((item.equals(inventory.getMeleeWeapon()) || item.equals(inventory.getRangedWeapon()) || item.equals(inventory.getArmor()))
					&& !listWidget.isLineMarked(listWidget.getLines() - 1)) {
				listWidget.toggleLineMark(listWidget.getLines() - 1);
			} else if (!item.getResource().isEquippable() && listWidget.isLineMarked(listWidget.getLines() - 1)) {
				listWidget.toggleLineMark(listWidget.getLines() - 1);
			}
		}
	}

	private int calculateItemLine(InventoryItem item) {
		// Scans the first column for a cell whose data equals the item and returns its line, or -1
		// if none matches.
		for (int i = 0; i < listWidget.getLines(); i++) {
			if (listWidget.getItem(0, i).getData().equals(item)) {
				return i;
			}
		}
		return -1;
	}

}
