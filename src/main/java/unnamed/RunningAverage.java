/*
 * Keeps the mean of all finite values passed to update; a NaN or infinite input returns the
 * current mean, or 0 when no value has been added.
 */
package unnamed;

public final class RunningAverage extends SerializableBase {
    public double sum = 0.0D;
    public int size = 0;

    public final float update(double d) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return size == 0 ? 0 : (float) sum / (float) size;
        }
        sum += d;
        size++;
        return (float) sum / (float) size;
    }
}
