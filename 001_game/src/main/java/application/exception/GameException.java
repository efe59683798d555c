/*
 * Checked base exception for game errors, carrying a message and optionally the underlying cause.
 */
package application.exception;

public class GameException extends Exception {

    private static final long serialVersionUID = 1L;

    public GameException(String message) {
        super(message);
    }

    public GameException(String message, Throwable cause) {
        super(message, cause);
    }
}
