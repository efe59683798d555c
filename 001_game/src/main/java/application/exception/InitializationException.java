/*
 * Checked GameException subtype with a message and optional cause, so handlers catching
 * GameException also catch it.
 */
package application.exception;

public class InitializationException extends GameException {

    private static final long serialVersionUID = 1L;

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
