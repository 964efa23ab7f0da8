package unnamed;

public class GpsWarning {
}
