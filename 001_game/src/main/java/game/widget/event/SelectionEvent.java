package game.widget.event;

import java.util.EventObject;

/**
 * Sent to a SelectionEventListener when a widget is selected; the source is the selected widget.
 */
public class SelectionEvent extends EventObject {

    private static final long serialVersionUID = -4217754873311526618L;

    /**
     * Column and line of the selected item in its list. As in MouseEvent, -1 means the value was
     * not supplied, as for a button.
     */
    private int x = -1, y = -1;

    public SelectionEvent(Object source) {
        super(source);
    }

    public SelectionEvent(Object source, int x, int y) {
        super(source);
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

}
