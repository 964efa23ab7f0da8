package unnamed;

/**
 * Average of the last 50 finite samples. Before 50 samples it is the mean of all samples so far,
 * so 2, 4, 6 gives 4.
 */
public final class RollingAverage extends SerializableBase {

    public final double[] samples = new double[50];
    public int index = 0;
    public double sum;
    public double total = 0;
    public int count = 0;

    public synchronized float addSample(float sample) {
        // Infinite and NaN samples are dropped, but the call still returns the current average.
        if (!Float.isInfinite(sample) && !Float.isNaN(sample)) {
            if (this.count < this.samples.length) {
                this.total += sample;
                this.count++;
            }
            // Ring buffer: sum drops the overwritten slot, which is 0 until the buffer first
            // fills.
            int a = this.index++ % this.samples.length;
            this.sum -= this.samples[a];
            this.samples[a] = sample;
            this.sum += sample;
        }
        if (this.samples.length == 0) {
            return 0.0F;
        }
        if (this.count < this.samples.length) {
            return (float) (this.total / this.count);
        }
        return (float) (this.sum / this.samples.length);
    }
}
