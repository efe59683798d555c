/*
 * Callback contract for key press and key release notifications, each receiving a KeyboardEvent.
 */
package application.event.listener;

import application.event.KeyboardEvent;

import java.util.EventListener;

public interface KeyboardEventListener extends EventListener {

    public void keyPressed(KeyboardEvent event);

    public void keyReleased(KeyboardEvent event);
}
