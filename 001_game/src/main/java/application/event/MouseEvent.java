/*
 * Holds the data of one mouse event for listeners. Each of the four constructors fills a different
 * set of fields, and the getters only read them back.
 */
package application.event;

import java.util.EventObject;

public class MouseEvent extends EventObject {

    private static final long serialVersionUID = 6953841271233457184L;

    /**
     * Fields a constructor does not set keep these defaults. A wheel event, for example, reports
     * -1 for button, x and y, and 0 for click count.
     */
    private int button = -1;
    private int x = -1, y = -1;
    private int oldX = -1, oldY = -1;
    private int clickCount = 0;
    private int wheelChange = 0;

    public MouseEvent(Object source, int x, int y) {
        super(source);
        this.x = x;
        this.y = y;
    }

    public MouseEvent(Object source, int x, int y, int button, int clickCount) {
        super(source);
        this.x = x;
        this.y = y;
        this.button = button;
        this.clickCount = clickCount;
    }

    public MouseEvent(Object source, int x, int y, int oldX, int oldY,
            int button) {
        super(source);
        this.x = x;
        this.y = y;
        this.oldX = oldX;
        this.oldY = oldY;
        this.button = button;
    }

    /**
     * Only the wheel amount is set, so position, old position and button all stay -1.
     */
    public MouseEvent(Object source, int wheelChange) {
        super(source);
        this.wheelChange = wheelChange;
    }

    public int getButton() {
        return button;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getOldX() {
        return oldX;
    }

    public int getOldY() {
        return oldY;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getWheelChange() {
        return wheelChange;
    }

}
