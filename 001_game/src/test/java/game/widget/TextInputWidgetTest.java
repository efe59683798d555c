/*
 * Drives a TextInputWidget in a 400x30 root composite by sending keys to the game handler's
 * keyPressed, the way typed keys arrive, and reads the text after the composite's update. Each
 * test updates once before typing and again before reading.
 */
package game.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.GameHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;

class TextInputWidgetTest {

	private final Composite field = WidgetFixture.root(400, 30);
	private final TextInputWidget input = new TextInputWidget(field, 1, 32);

	@AfterEach
	void dispose() {
		// The input is disposed before the composite that holds it.
		input.dispose();
		field.dispose();
	}

	private void update() {
		field.update(WidgetFixture.CONTAINER, GameHandler.getInstance(), 16);
	}

	private static void type(int key, char c) {
		GameHandler.getInstance().keyPressed(key, c);
	}

	@Test
	void typedCharactersReachTheInputButNotEnterOrArrows() {
		update();

		type(Input.KEY_A, 'a');
		type(Input.KEY_8, '*');
		type(Input.KEY_B, 'b');
		type(Input.KEY_BACK, '\b');
		type(Input.KEY_ENTER, '\r');
		type(Input.KEY_UP, '\0');
		update();
		// 'a' and '*' are kept, backspace removes 'b', and neither Enter nor the arrow key adds
		// anything.
		assertEquals("a*", input.getText());

		// Disposed, it is still usable once updated again.
		input.dispose();
		// After dispose an update brings the input back, so 'c' is added to the text kept from
		// before.
		update();
		type(Input.KEY_C, 'c');
		update();
		assertEquals("a*c", input.getText());
	}

	@Test
	void consoleKeyDropsWhatWasTypedWhileTheConsoleWasClosed() {
		update();
		input.setText("god");

		// Closed, the console is not updated, and the key that opens it comes before its next
		// update.
		type(Input.KEY_W, 'w');
		type(Input.KEY_BACKSLASH, '\\');
		type(Input.KEY_SPACE, ' ');
		update();

		// Backslash is the console key: the 'w' typed before it is dropped and the space after it
		// is kept, giving "god ".
		assertEquals("god ", input.getText());
	}
}
