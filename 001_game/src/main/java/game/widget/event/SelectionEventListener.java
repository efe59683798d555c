/*
 * Listener that is told of a SelectionEvent through selected.
 */
package game.widget.event;

import java.util.EventListener;

public interface SelectionEventListener extends EventListener {

    public void selected(final SelectionEvent event);
}
