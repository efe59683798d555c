/*
 * Lays out TextWidgets in root composites 110 px wide with the fixture's test font and checks the
 * resulting text and bounds. Style 16 wraps the text at spaces when the composite is laid out,
 * measuring without the style markers, while style 0 leaves it on one line. Widgets of one column
 * stack below each other, and a nested composite takes the height of its rows plus its margins.
 */
package game.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;

class TextWidgetTest {

	@Test
	void style16WrapsAtLayoutBySpacesAndStyle0DoesNot() {
		// 110 px minus the composite's and the widget's margins leave 90 px, 9 characters.
		Composite root = WidgetFixture.root(110, 400);
		TextWidget wrapped = new TextWidget(root, "aaaa bbbb cccc dd", 1, 16);
		TextWidget unwrapped = new TextWidget(root, "aaaa bbbb cccc dd", 1, 0);
		// Before layout the text is as given.
		assertEquals("aaaa bbbb cccc dd", wrapped.getText());

		root.layout();

		// "aaaa bbbb" is 9 characters, 90 px, and fits; adding " cccc" would make 140 px, so the
		// line breaks at that space.
		assertEquals("aaaa bbbb\ncccc dd", wrapped.getText());
		assertEquals("aaaa bbbb cccc dd", unwrapped.getText());
		assertEquals(2 * 20 + wrapped.getMarginTop() + wrapped.getMarginBottom(), wrapped.getBounds().getHeight());
		// The unwrapped widget sits directly below the wrapped one, in the one column.
		assertEquals(wrapped.getBounds().getHeight(), unwrapped.getBounds().getY() - wrapped.getBounds().getY());
	}

	@Test
	void wrapMeasuresWithoutMarkersAndKeepsBoldOpenAcrossLines() {
		// The test font is 10 px per character, bold 12 px.
		Composite root = WidgetFixture.root(110, 400);
		TextWidget text = new TextWidget(root, "*aaaa bbbb cccc*", 1, 16);
		TextWidget markers = new TextWidget(root, "_aaaa bbbb_ cc", 1, 16);

		root.layout();

		// Bold measures 12 px per character, so "aaaa bbbb" needs 108 px and breaks; the asterisks
		// open and close the bold only once, around all three lines.
		assertEquals("*aaaa\nbbbb\ncccc*", text.getText());
		// Without its underscores "aaaa bbbb" is 90 px and fits; " cc" would make 120 px, so it
		// goes to the next line.
		assertEquals("_aaaa bbbb_\ncc", markers.getText());
	}

	@Test
	void aNestedCompositeHoldsItsRowsBetweenItsMargins() {
		Composite root = WidgetFixture.root(110, 400);
		Composite nested = new Composite(root, root.getFontResourceId(), null, 1, 1, 0);
		TextWidget inner = new TextWidget(nested, "inner", 1, 0);
		TextWidget below = new TextWidget(root, "below", 1, 0);

		root.layout();

		// The nested composite is as high as its one row plus its own margins.
		int height = nested.getMarginTop() + inner.getBounds().getHeight() + nested.getMarginBottom();
		assertEquals(height, nested.getBounds().getHeight());
		assertEquals(nested.getBounds().getY() + height, below.getBounds().getY());
	}

	@Test
	void textColourIsTheWidgetsOwn() {
		Composite root = WidgetFixture.root(110, 400);
		TextWidget text = new TextWidget(root, "fading", 1, 0);

		text.getTextColor().a = 0f;

		assertEquals(1f, Color.white.a);
		// Changing one widget's colour leaves Color.white and other widgets at alpha 1, so each
		// widget holds a colour of its own.
		assertEquals(1f, new TextWidget(root, "other", 1, 0).getTextColor().a);
	}
}
