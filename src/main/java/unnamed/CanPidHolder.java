package unnamed;

public class CanPidHolder {
}
