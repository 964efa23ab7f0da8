package unnamed;

/** A value smoothed over time; subclasses decide how a new sample changes it. */
public class ValueFilter {
    public double value;
}
