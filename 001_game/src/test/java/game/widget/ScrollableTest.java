package game.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.GameHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScrollableTest {

	// 100 px high with margins 5 and 5; five lines of 32 px make 170 px of content, 70 more than
	// shown.
	private final ListWidget list = WidgetFixture.list(200, 100, 1);

	@AfterEach
	void dispose() {
		list.dispose();
	}

	private void fill() {
		for (int i = 0; i < 5; i++) {
			new ListItemWidget(list, "item" + i, 0);
		}
	}

	private void update() {
		list.update(WidgetFixture.CONTAINER, GameHandler.getInstance(), 16);
	}

	@Test
	void scrollDownShowsTheEndAndLayoutClampsToShorterContent() {
		fill();

		list.scrollDown();
		assertEquals(70, list.getVerticalScroll());

		list.clear();
		new ListItemWidget(list, "only", 0);
		list.layout();
		assertEquals(0, list.getVerticalScroll());
	}

	@Test
	void wheelScrollsTheListUnderThePointerByALineWithinTheContent() {
		fill();
		WidgetFixture.mouseX = 150;
		WidgetFixture.mouseY = 150;
		update();

		// A negative change turns the wheel towards the player and shows later lines.
		GameHandler.getInstance().mouseWheelMoved(-120);
		update();
		assertEquals(32, list.getVerticalScroll());

		GameHandler.getInstance().mouseWheelMoved(-120);
		GameHandler.getInstance().mouseWheelMoved(-120);
		update();
		assertEquals(70, list.getVerticalScroll());

		WidgetFixture.mouseX = 50;
		GameHandler.getInstance().mouseWheelMoved(120);
		update();
		assertEquals(70, list.getVerticalScroll());
	}
}
