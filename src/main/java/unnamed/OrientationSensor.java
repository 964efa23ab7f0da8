package unnamed;

public class OrientationSensor {
}
