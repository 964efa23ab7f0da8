package unnamed;

public class RisingDelay {
}
