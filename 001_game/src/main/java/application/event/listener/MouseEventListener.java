/*
 * Callback contract with six mouse notifications, each taking a MouseEvent. Implementers must
 * provide all six, even ones they ignore.
 */
package application.event.listener;

import application.event.MouseEvent;

import java.util.EventListener;

public interface MouseEventListener extends EventListener {

    public void mouseClicked(MouseEvent event);

    public void mouseReleased(MouseEvent event);

    public void mousePressed(MouseEvent event);

    public void mouseDragged(MouseEvent event);

    public void mouseWheelMoved(MouseEvent event);

    public void mouseMoved(MouseEvent event);
}
