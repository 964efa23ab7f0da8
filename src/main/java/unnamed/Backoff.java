package unnamed;

/**
 * Retry timing for one identifier: each advance() moves to the next, longer delay in delays, and
 * stays on the last one once there.
 */
public final class Backoff {
    public final long[] delays;
    public int step;
    /** Time (System.currentTimeMillis) before which no retry is due. */
    public long nextAttemptAt;

    public Backoff(long[] delays) {
        this.delays = delays;
        this.nextAttemptAt = System.currentTimeMillis() + delays[0];
    }

    public final void advance() {
        if (step < delays.length - 1) {
            step++;
        }
        nextAttemptAt = System.currentTimeMillis() + delays[step];
    }
}
