package unnamed;

public class PidMenuRunnable {
}
