package unnamed;

public class AlertHolder {
}
