/*
 * Immutable sample value with its millisecond timestamp, queued by SlidingWindowSum for expiry.
 */
package unnamed;

public final class TimedSampleEntry extends SerializableBase {
    public final long timeMillis;
    public final double value;

    public TimedSampleEntry(double value, long timeMillis) {
        super();
        this.timeMillis = timeMillis;
        this.value = value;
    }
}
