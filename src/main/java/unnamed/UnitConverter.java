package unnamed;

public class UnitConverter {
}
