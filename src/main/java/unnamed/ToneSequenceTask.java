/*
 * Plays a series of tones in order on the calling thread. Each ToneTask.play blocks until its tone
 * ends, which is what keeps the tones from overlapping.
 */
package unnamed;

/** Plays tones one after the other: frequencies (Hz) with their durations (ms). */
public final class ToneSequenceTask implements Runnable {
    public final double[] frequencies;
    public final double[] durations;
    public final int kind;

    public ToneSequenceTask(double[] frequencies, double[] durations, int kind) {
        this.frequencies = frequencies;
        this.durations = durations;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only as many tones as both arrays cover are played; extra entries in the longer one are
        // ignored.
        int n = Math.min(frequencies.length, durations.length);
        for (int i = 0; i < n; i++) {
            // Durations are cut to whole milliseconds; zero or negative ones play nothing.
            ToneTask.play(frequencies[i], (long) durations[i]);
        }
    }
}
