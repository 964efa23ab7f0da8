package unnamed;

/**
 * Passes a rise in value only after it has lasted the given number of updates; a fall passes at
 * once.
 */
public final class RisingDelay extends SerializableBase {
    public final int cycles;
    public double value = Double.NaN;
    public int risingFor;

    public RisingDelay(int cycles) {
        this.cycles = cycles;
    }

    public final double update(double input) {
        if (Double.isNaN(value) || input <= value) {
            value = input;
            risingFor = 0;
        } else if (++risingFor >= cycles) {
            value = input;
            risingFor = 0;
        }
        return value;
    }
}
