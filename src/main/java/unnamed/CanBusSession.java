package unnamed;

public class CanBusSession {
}
