package game.widget;

import game.widget.event.SelectionEvent;
import game.widget.event.SelectionEventListener;

import javax.swing.event.EventListenerList;

import org.lwjgl.util.Rectangle;

/**
 * Basisklasse aller Widgets. Hält deren Bereich, Style, frei belegbare Daten
 * und die angemeldeten {@link SelectionEventListener}.
 *
 */
public abstract class Widget {
	/**
	 * Bereich des {@link Widget}s, relativ zu seinem Elternelement.
	 */
	private Rectangle bounds;
	/**
	 * Style-Bits des {@link Widget}s, z.B. 2 zentriert, 4 rechtsbündig, 16
	 * Zeilenumbruch, 32 Rahmen, 64 ohne Skin-Hintergrund.
	 */
	private final int style;
	/**
	 * Beliebige Daten, die der Aufrufer an dieses {@link Widget} hängt.
	 */
	private Object data;
	/**
	 * Angemeldete {@link SelectionEventListener}.
	 */
	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Erzeugt ein neues {@link Widget}.
	 *
	 * @param bounds
	 *            {@link #bounds}
	 * @param style
	 *            {@link #style}
	 */
	public Widget(Rectangle bounds, int style) {
		// Stored before anything else, because Control registers with its parent right after
		// this constructor and the parent reads the bounds.
		this.bounds = bounds;
		this.style = style;
	}

	/**
	 * Meldet einen {@link SelectionEventListener} an.
	 *
	 * @param listener
	 *            Anzumeldender Listener
	 */
	public void addSelectionEventListener(SelectionEventListener listener) {
		listenerList.add(SelectionEventListener.class, listener);
	}

	/**
	 * Benachrichtigt alle angemeldeten {@link SelectionEventListener}.
	 *
	 * @param event
	 *            Zu verteilendes Ereignis
	 */
	protected void fireSelectionEvent(SelectionEvent event) {
		// Listeners run at once, inside the update that detected the click.
		for (SelectionEventListener listener : listenerList.getListeners(SelectionEventListener.class)) {
			listener.selected(event);
		}
	}

	/**
	 * Gibt die Ressourcen frei, die dieses {@link Widget} außerhalb seiner
	 * selbst angemeldet hat. Das Widget bleibt danach benutzbar.
	 */
	public void dispose() {
		// A widget registers nothing elsewhere. Subclasses that do remove it here, and register
		// again when they are used after this.
	}

	// GETTER AND SETTER

	/**
	 * @return {@link #bounds}, das gespeicherte Objekt selbst
	 */
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * @param bounds
	 *            {@link #bounds}
	 */
	protected void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * @return {@link #style}
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @return {@link #data}
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @param data
	 *            {@link #data}
	 */
	public void setData(Object data) {
		this.data = data;
	}
}
