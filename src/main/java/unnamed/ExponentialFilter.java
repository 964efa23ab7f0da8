package unnamed;

/** Exponentially weighted moving average: each new value moves the output by alpha of the gap. */
public final class ExponentialFilter extends SerializableBase {
    public final double alpha;
    public double value = Double.NaN;

    public ExponentialFilter(float alpha) {
        this.alpha = alpha;
    }

    public ExponentialFilter(double alpha) {
        this.alpha = alpha;
    }

    public final double update(double input) {
        value = Double.isNaN(value) ? input : value + alpha * (input - value);
        return value;
    }

    public final float apply(double input) {
        return (float) update(input);
    }

    public final float filter(float input) {
        return (float) update(input);
    }
}
