package application.event;

import java.util.EventObject;

public class KeyboardEvent extends EventObject {

    private static final long serialVersionUID = 2870593518442236617L;

    /**
     * The Slick key code (org.newdawn.slick.Input.KEY_*) and the character the key produced; keys
     * without a character, such as the arrow keys, give 0.
     */
    private int key;
    private char character;

    public KeyboardEvent(Object source, int key, char character) {
        super(source);
        this.key = key;
        this.character = character;
    }

    public int getKey() {
        return key;
    }

    public char getChar() {
        return character;
    }

}
