/*
 * Deprecated unchecked exception whose two constructors pass a message and optional cause straight
 * to RuntimeException.
 */
package app.error;

@Deprecated
public class LegacyException extends RuntimeException {
    public LegacyException(String message) {
        super(message);
    }

    public LegacyException(String message, Throwable cause) {
        super(message, cause);
    }
}
