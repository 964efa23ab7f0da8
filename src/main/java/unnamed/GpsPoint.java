package unnamed;

public class GpsPoint {
}
