package game.widget;

import game.GameHandler;
import game.audio.AudioPlayer;
import game.widget.event.SelectionEvent;

import java.util.List;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.state.StateBasedGame;

/**
 * Eintrag einer {@link ListWidget}, der genau eine Spalte einer Zeile
 * einnimmt.
 *
 */
public class ListItemWidget extends ButtonWidget {
	/**
	 * Farbe, mit der markierte Zeilen hinterlegt werden.
	 */
	private static final Color markColor = new Color(1f, 1f, 1f, .25f);

	/**
	 * Erzeugt einen neuen Eintrag in der nächsten freien Zelle der Liste.
	 *
	 * @param parent
	 *            Liste, zu der der Eintrag gehört
	 * @param text
	 *            {@inheritDoc}
	 * @param style
	 *            {@inheritDoc}
	 */
	public ListItemWidget(ListWidget parent, String text, int style) {
		super(parent, text, 1, style);
	}

	@Override
	public void render(GameContainer container, StateBasedGame game, Graphics g) {
		// A marked line is shaded cell by cell before the text, so the hover frame and the text
		// lie on top. The clip is the one Control.render sets next.
		if (((ListWidget) getParent()).isLineMarked(getLine())) {
			Rectangle parentBounds = getParent().getAbsoluteBounds();
			Rectangle bounds = getAbsoluteBounds();

			g.setClip(parentBounds.getX(), parentBounds.getY(), parentBounds.getWidth(), parentBounds.getHeight());
			g.setColor(markColor);
			g.fillRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		}

		super.render(container, game, g);
	}

	@Override
	protected void onMouseClicked(int button) {
		if (!isAcceptingInput()) {
			return;
		}

		// As in ButtonWidget, but the pointer must also be inside the list, since an item
		// scrolled out of view still has bounds there. The event carries the column as x and
		// the line as y.
		Input input = GameHandler.getInstance().getContainer().getInput();
		int mouseX = input.getAbsoluteMouseX();
		int mouseY = input.getAbsoluteMouseY();

		if (getAbsoluteBounds().contains(mouseX, mouseY) && getParent().getAbsoluteBounds().contains(mouseX, mouseY)) {
			int line = getLine();

			fireSelectionEvent(new SelectionEvent(this, getParent().getControls().get(line).indexOf(this), line));

			AudioPlayer.playSFX("Select");
		}
	}

	/**
	 * @return Zeile, in der dieser Eintrag liegt
	 */
	private int getLine() {
		List<List<Control>> lines = getParent().getControls();

		for (int line = 0; line < lines.size(); line++) {
			if (lines.get(line).contains(this)) {
				return line;
			}
		}

		return -1;
	}
}
