package unnamed;

/**
 * A tile could not be loaded, e.g. there was no memory to decode it.
 */
public final class TileLoadException extends Exception {
    public TileLoadException(Throwable cause) {
        super(cause);
    }
}
