package unnamed;

/**
 * A slot that one thread fills and another reads later: TaskRunnable kind 6 takes the FontLoader
 * from value once the font is ready, and skips the delivery while value is still null.
 */
public final class ConsoleLog {
    public Object value;
}
