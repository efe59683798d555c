/*
 * Checked GameException subtype with a message and optional cause, so handlers catching
 * GameException also catch it.
 */
package application.exception;

public class ResourceException extends GameException {

    private static final long serialVersionUID = 1L;

    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
