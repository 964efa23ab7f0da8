/*
 * Keeps timestamped samples from the last windowSeconds and, on each new sample, reports the value
 * of the most recently expired sample rather than a sum.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public final class SlidingWindowSum extends SerializableBase {
    public final LinkedList<TimedSampleEntry> samples = new LinkedList<>();
    public long windowSeconds = 0L;
    public double lastRemoved = 0.0;

    public SlidingWindowSum(int windowSeconds) {

        this.windowSeconds = windowSeconds;
    }

    @SuppressWarnings("UnusedReturnValue")
    public final synchronized float addSample(double value) {
        final long now = System.currentTimeMillis();
        final long cutoff = now - (windowSeconds * 1000L);

        Iterator<TimedSampleEntry> iterator = samples.iterator();
        while (iterator.hasNext()) {
            TimedSampleEntry next = iterator.next();
            if (next.timeMillis >= cutoff) {
                break;
            }
            // Example: with a 5 s window and samples 7 s and 2 s old with values 3 and 8, adding
            // drops the first and returns 3; when nothing expires, the prior lastRemoved is
            // returned.
            lastRemoved = next.value;

            // remove all expired samples.
            iterator.remove();
        }

        // Add current sample to list
        TimedSampleEntry entry = new TimedSampleEntry(value, now);
        samples.addLast(entry);

        if (samples.size() > 40000) {
            // Dropping a sample for capacity leaves lastRemoved unchanged.
            TimedSampleEntry rem = samples.removeFirst(); // guard against extremely high sampling rates.
        }
        return (float) lastRemoved;
    }
}
