package unnamed;

/** A lookup-table key or time-domain value an equation cannot use. */
public class KeyFormatException extends RuntimeException {
    public KeyFormatException(String message) {
        super(message);
    }
}
