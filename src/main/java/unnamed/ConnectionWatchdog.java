package unnamed;

public class ConnectionWatchdog {
}
