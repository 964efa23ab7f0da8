package unnamed;

public class BusProtocol {
}
