package game.widget;

import application.event.MouseEvent;
import application.event.listener.MouseEventListener;

import game.GameHandler;

import org.lwjgl.util.Rectangle;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.state.StateBasedGame;

/**
 * {@link Control}, dessen Inhalt größer als der eigene Bereich sein kann und
 * dann senkrecht gescrollt wird.
 *
 */
public abstract class Scrollable extends Control {
	/**
	 * Pixel, um die ein Schritt des Mausrads scrollt (eine Zeile).
	 */
	private static final int scrollStep = 32;
	/**
	 * Breite der Scrollleiste am rechten Rand.
	 */
	private static final int scrollBarWidth = 3;
	/**
	 * Farbe der Scrollleiste.
	 */
	private static final Color scrollBarColor = new Color(1f, 1f, 1f, .5f);

	/**
	 * Resource-ID des Skins, mit dem dieses {@link Scrollable} gezeichnet
	 * wird. Kann null sein.
	 */
	private final String skinResourceId;
	/**
	 * Anzahl an Pixeln, um die der Inhalt nach oben verschoben ist.
	 */
	private int verticalScroll = 0;
	/**
	 * Seit dem letzten Update mit dem Mausrad angeforderte Verschiebung.
	 */
	private int wheelScroll = 0;
	/**
	 * true, solange {@link #wheelListener} beim {@link GameHandler} angemeldet
	 * ist.
	 */
	private boolean listening = false;
	/**
	 * Nimmt die Bewegungen des Mausrads entgegen, die dann im Update
	 * angewendet werden.
	 */
	private final MouseEventListener wheelListener = new MouseEventListener() {
		@Override
		public void mouseWheelMoved(MouseEvent event) {
			// Turning the wheel away from the player gives a positive change and shows earlier
			// content, one row per event.
			wheelScroll -= Integer.signum(event.getWheelChange()) * scrollStep;
		}

		@Override
		public void mouseClicked(MouseEvent event) {
		}

		@Override
		public void mouseReleased(MouseEvent event) {
		}

		@Override
		public void mousePressed(MouseEvent event) {
		}

		@Override
		public void mouseDragged(MouseEvent event) {
		}

		@Override
		public void mouseMoved(MouseEvent event) {
		}
	};

	/**
	 * Der Konstruktor.
	 *
	 * @param bounds
	 *            {@inheritDoc}
	 * @param parent
	 *            {@inheritDoc}
	 * @param fontResourceId
	 *            {@inheritDoc}
	 * @param skinResourceId
	 *            {@link #skinResourceId}
	 * @param columnSpan
	 *            {@inheritDoc}
	 * @param style
	 *            {@inheritDoc}
	 */
	public Scrollable(Rectangle bounds, Composite parent, String fontResourceId, String skinResourceId,
			int columnSpan, int style) {
		super(bounds, parent, fontResourceId, columnSpan, style);
		this.skinResourceId = skinResourceId;
	}

	/**
	 * @return Bereich des Inhalts auf dem Bildschirm, um die Scroll-Werte
	 *         verschoben. Muss bei jedem Aufruf ein neues Objekt liefern.
	 */
	public abstract Rectangle getAbsoluteContentBounds();

	/**
	 * Passt die Scroll-Werte an den aktuellen Inhalt an, sodass nie über
	 * dessen Ende hinaus gescrollt ist.
	 */
	public void recalculateScrollBars() {
		verticalScroll = Math.max(0, Math.min(verticalScroll, getMaxVerticalScroll()));
	}

	/**
	 * Scrollt ans Ende des Inhalts, sodass die letzte Zeile sichtbar ist.
	 */
	public void scrollDown() {
		verticalScroll = getMaxVerticalScroll();
	}

	/**
	 * @return Anzahl an Pixeln, um die der Inhalt höher als der eigene Bereich
	 *         ist, mindestens 0
	 */
	private int getMaxVerticalScroll() {
		return Math.max(0, getAbsoluteContentBounds().getHeight() - getBounds().getHeight());
	}

	@Override
	public void update(GameContainer container, StateBasedGame game, int delta) {
		super.update(container, game, delta);

		// Rows can be added without a layout, so the offset is fitted to the content on every
		// update.
		recalculateScrollBars();

		// The wheel is only listened to while there is something to scroll, so widgets that
		// never overflow or are never disposed leave no listener behind.
		boolean overflowing = getMaxVerticalScroll() > 0;

		if (overflowing != listening) {
			if (overflowing) {
				GameHandler.getInstance().addMouseListener(wheelListener);
			} else {
				GameHandler.getInstance().removeMouseListener(wheelListener);
			}

			listening = overflowing;
		}

		// The wheel scrolls only the widget under the pointer.
		int mouseX = container.getInput().getAbsoluteMouseX();
		int mouseY = container.getInput().getAbsoluteMouseY();

		if (wheelScroll != 0 && isAcceptingInput() && getAbsoluteBounds().contains(mouseX, mouseY)) {
			verticalScroll += wheelScroll;

			recalculateScrollBars();
		}

		wheelScroll = 0;
	}

	@Override
	public void postRenderState(GameContainer container, Graphics g) {
		// The bar is drawn here rather than in render, so it lies on top of the background and
		// the children. Its length is the visible share of the content.
		int maxScroll = getMaxVerticalScroll();

		if (maxScroll > 0) {
			Rectangle bounds = getAbsoluteBounds();
			int h = bounds.getHeight();
			int barHeight = h * h / (h + maxScroll);
			int barY = bounds.getY() + (h - barHeight) * Math.min(verticalScroll, maxScroll) / maxScroll;

			g.setColor(scrollBarColor);
			g.fillRect(bounds.getX() + bounds.getWidth() - scrollBarWidth - 1, barY, scrollBarWidth, barHeight);
		}

		super.postRenderState(container, g);
	}

	@Override
	public void dispose() {
		super.dispose();

		if (listening) {
			GameHandler.getInstance().removeMouseListener(wheelListener);

			listening = false;
		}

		wheelScroll = 0;
	}

	// GETTER AND SETTER

	/**
	 * @return {@link #skinResourceId}
	 */
	public String getSkinResourceId() {
		return skinResourceId;
	}

	/**
	 * @return Immer 0. Zeilen werden auf die eigene Breite verteilt, daher wird
	 *         nur senkrecht gescrollt.
	 */
	public int getHorizontalScroll() {
		return 0;
	}

	/**
	 * @return {@link #verticalScroll}
	 */
	public int getVerticalScroll() {
		return verticalScroll;
	}
}
