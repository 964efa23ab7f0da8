package unnamed;

/** A number with the text a lookup table gave it. */
public final class LabeledValue {
    public final double value;
    public final String label;

    public LabeledValue(double value, String label) {
        this.value = value;
        this.label = label;
    }
}
