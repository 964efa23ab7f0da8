package unnamed;

public class LabeledValue {
}
