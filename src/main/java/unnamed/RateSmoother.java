package unnamed;

/**
 * Accumulates rate samples, each weighted by the time elapsed since the previous sample.
 */
public final class RateSmoother extends ValueFilter {

  public final long windowMillis;
  public long lastTimeMillis;
  public double accumulated;

  /**
   * @param windowSeconds length of the window in seconds
   */
  public RateSmoother(int windowSeconds) {
    this.lastTimeMillis = 0L;
    this.accumulated = 0.0;
    // Widened to long before multiplying, so large windows do not overflow int.
    this.windowMillis = (long) windowSeconds * 1000L;
  }

  /**
   * Adds the sample scaled by the elapsed time relative to the window length and returns the
   * running total. Returns 0 on the first call or after a gap of more than an hour; infinite
   * or NaN samples leave the total unchanged.
   */
  public final synchronized float smooth(double rate) {
    if (!Double.isInfinite(rate) && !Double.isNaN(rate)) {
      long now = System.currentTimeMillis();
      long elapsed = now - this.lastTimeMillis;
      // The timestamp advances even when the sample is dropped for a gap, so the next call
      // measures from now.
      this.lastTimeMillis = now;
      if (now != 0L && elapsed <= 3600000L) {
        // With a 60 s window, 1000 ms elapsed and rate 6, this adds 1000 / 60000 × 6 = 0.1.
        this.accumulated += (double) elapsed / this.windowMillis * rate;
      } else {
        // The total is kept, not reset; the next call continues from it.
        return 0.0f;
      }
    }
    return (float) this.accumulated;
  }
}
