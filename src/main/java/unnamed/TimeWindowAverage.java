/*
 * Averages the values added within the last windowSeconds, keeping a running sum and count that
 * are updated as samples enter and expire, so the list is never re-summed.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public final class TimeWindowAverage extends SerializableBase {

    public final LinkedList<TimedValue> samples = new LinkedList<>();
    public double windowSeconds = 0.0;
    public double sum = 0.0;
    public int count = 0;

    public TimeWindowAverage(double windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public final double addAndGetAverage(final double value) {
        synchronized (this) {
            // NaN and infinite values are not stored, but the call still returns the current
            // average.
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {

                final long now = System.currentTimeMillis();
                final long cutoff = (long) ((double) now - windowSeconds * 1000.0);

                Iterator<TimedValue> iterator = samples.iterator();
                while (iterator.hasNext()) {
                    TimedValue next = iterator.next();
                    if (next.timeMillis >= cutoff) {
                        break;
                    }
                    sum -= next.value;
                    count -= 1;
                    iterator.remove(); // remove all expired samples.
                }

                // Add current sample to list
                count += 1;
                sum += value;
                TimedValue timedValue = new TimedValue(value, now);
                samples.addLast(timedValue);
                // Beyond 20000 samples the oldest is dropped and also taken out of sum and count.
                if (samples.size() > 20000) {
                    TimedValue timedValue1 = samples.removeFirst(); // guard against extremely high sampling rates.
                    sum -= timedValue1.value;
                    count -= 1;
                }
            }

            // Compute average.
            if (0 == count) {
                return 0.0;
            } else {
                // Example: 2, 4 and 6 inside a 10 s window give 12 / 3 = 4.0; the result is
                // narrowed to float precision before widening back to double, and 0.0 is returned
                // when the window is empty.
                return (float) (sum / (double) count);
            }
        }
    }
}
