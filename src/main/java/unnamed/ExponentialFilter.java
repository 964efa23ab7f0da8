package unnamed;

public class ExponentialFilter {
}
