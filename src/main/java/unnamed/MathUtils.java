package unnamed;

/**
 * Float helpers.
 */
public final class MathUtils {
    /**
     * Returns value within min..max inclusive.
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }
}
