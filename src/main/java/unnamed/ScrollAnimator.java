package unnamed;

/**
 * The ramp of an auto-scroll: from startTime the value rises to 0.5 over rampUpDuration, and
 * after stopTime it goes on to 1 over rampDownDuration. The scroller moves the list by
 * elapsed time times (4v - 4v^2) times velocityY, so it speeds up and then slows to a stop.
 */
public final class ScrollAnimator {
    public long startTime = Long.MIN_VALUE;
    /** -1 while no stop has been asked for. */
    public long stopTime = -1L;
    public long lastDeltaTime;
    /** The value reached when the stop was asked for. */
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    /** Pixels per millisecond at full speed; the sign is the direction. */
    public float velocityY;

    public final float getValueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            return 0.5f * constrain((currentTime - startTime) / (float) rampUpDuration);
        }
        return (1.0f - stopValue) + stopValue * constrain((currentTime - stopTime) / (float) rampDownDuration);
    }

    public static float constrain(float value) {
        return value < 0.0f ? 0.0f : Math.min(value, 1.0f);
    }
}
