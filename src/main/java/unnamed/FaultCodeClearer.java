package unnamed;

public class FaultCodeClearer {
}
