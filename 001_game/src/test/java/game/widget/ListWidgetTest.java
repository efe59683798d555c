/*
 * Builds ListWidgets through WidgetFixture.list with column weights and fills them with
 * ListItemWidgets created with the list as parent. Items fill the columns line by line, so with c
 * columns item n sits in column n mod c of line n / c, and getItem takes column then line. The
 * tests cover line marks and their clearing, column widths by weight, the column and line a click
 * reports, and clicks on a line scrolled out of view.
 */
package game.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.widget.event.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Input;

class ListWidgetTest {

	@Test
	void lineMarksToggleIgnoreMinusOneAndComeBackAscendingOrNull() {
		ListWidget list = WidgetFixture.list(610, 400, 1);
		for (int i = 0; i < 4; i++) {
			new ListItemWidget(list, "item" + i, 0);
		}

		list.toggleLineMark(-1);
		// No line is marked, so the result is null rather than an empty list.
		assertNull(list.getMarkedLines());

		list.toggleLineMark(3);
		list.toggleLineMark(1);
		list.toggleLineMark(2);
		list.toggleLineMark(2);
		assertEquals(List.of(1, 3), list.getMarkedLines());

		list.clearLineMarks();
		assertNull(list.getMarkedLines());
	}

	@Test
	void clearDropsTheMarksOfTheOldLines() {
		ListWidget list = WidgetFixture.list(610, 400, 1);
		new ListItemWidget(list, "old", 0);
		list.toggleLineMark(0);

		list.clear();
		new ListItemWidget(list, "new", 0);

		assertFalse(list.isLineMarked(0));
	}

	@Test
	void columnsShareTheWidthByWeight() {
		// 610 wide minus margins 5 and 5 leaves 600 for the weights 6 : 4 : 1.
		ListWidget list = WidgetFixture.list(610, 400, 6, 4, 1);
		for (int i = 0; i < 6; i++) {
			new ListItemWidget(list, "cell" + i, 0);
		}

		// 600 * 6 / 11 gives 327 and 600 * 4 / 11 gives 218; the last column takes the remaining
		// 55. The columns start at 5, 5 + 327 = 332 and 332 + 218 = 550.
		for (int line = 0; line < 2; line++) {
			assertEquals(5, list.getItem(0, line).getBounds().getX());
			assertEquals(327, list.getItem(0, line).getBounds().getWidth());
			assertEquals(332, list.getItem(1, line).getBounds().getX());
			assertEquals(218, list.getItem(1, line).getBounds().getWidth());
			assertEquals(550, list.getItem(2, line).getBounds().getX());
			assertEquals(55, list.getItem(2, line).getBounds().getWidth());
		}
	}

	@Test
	void clickedItemReportsItsColumnAndLine() {
		// Two columns and four items, so item (1, 1) is the fourth, in the right column of the
		// second line.
		ListWidget list = WidgetFixture.list(610, 400, 1, 1);
		for (int i = 0; i < 4; i++) {
			new ListItemWidget(list, "cell" + i, 0);
		}
		ListItemWidget item = list.getItem(1, 1);
		List<SelectionEvent> events = new ArrayList<SelectionEvent>();
		item.addSelectionEventListener(events::add);

		Rectangle bounds = item.getAbsoluteBounds();
		// The pointer is set one pixel inside the item, so the click lands on it.
		WidgetFixture.mouseX = bounds.getX() + 1;
		WidgetFixture.mouseY = bounds.getY() + 1;
		item.onMouseClicked(Input.MOUSE_LEFT_BUTTON);

		assertEquals(1, events.size());
		assertSame(item, events.get(0).getSource());
		// The event's x is the item's column and its y its line.
		assertEquals(1, events.get(0).getX());
		assertEquals(1, events.get(0).getY());
	}

	@Test
	void itemScrolledOutOfTheListIgnoresClicks() {
		// 100 px show 2 of 5 lines of 32 px, and the first line is scrolled above the list.
		ListWidget list = WidgetFixture.list(610, 100, 1);
		for (int i = 0; i < 5; i++) {
			new ListItemWidget(list, "item" + i, 0);
		}
		// Scrolling down moves the first line above the list's top at y 100.
		list.scrollDown();
		ListItemWidget first = list.getItem(0, 0);
		List<SelectionEvent> events = new ArrayList<SelectionEvent>();
		first.addSelectionEventListener(events::add);

		Rectangle bounds = first.getAbsoluteBounds();
		// The first item ends at or above y 100, outside the visible part of the list.
		assertTrue(bounds.getY() + bounds.getHeight() <= 100);
		WidgetFixture.mouseX = bounds.getX() + 1;
		WidgetFixture.mouseY = bounds.getY() + 1;
		first.onMouseClicked(Input.MOUSE_LEFT_BUTTON);

		// No event, though the pointer lies on the item.
		assertTrue(events.isEmpty());
	}
}
