/*
 * Two static helpers that build strings.
 */
package unnamed;

/**
 * String building helpers.
 */
public final class StringUtil {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The int is added as decimal text, so ("Speed ", 5) gives "Speed 5".
     */
    public static String concat(String text, int value) {
        return text + value;
    }
}
