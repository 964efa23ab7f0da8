package unnamed;

public class VehicleProfile {
}
