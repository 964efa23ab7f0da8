package unnamed;

public class SensorController {
}
