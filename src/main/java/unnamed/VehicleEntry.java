package unnamed;

public class VehicleEntry {
}
