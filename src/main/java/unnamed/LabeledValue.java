package unnamed;

/** A number with the text a lookup table gave it. */
public final class LabeledValue extends SerializableBase {
    public final String label;
    public final double value;

    public LabeledValue(String label, double value) {
        this.label = label;
        this.value = value;
    }
}
