package unnamed;

/**
 * A value smoothed over time: apply moves it a fifth of the way to each new sample (the first
 * sample is taken as it is). Subclasses smooth in their own way.
 */
public class ValueFilter extends SerializableBase {
    public double value;
    public boolean started;

    public double apply(double sample) {
        if (!started) {
            value = sample;
            started = true;
        } else {
            value += (sample - value) * 0.2;
        }
        return value;
    }
}
