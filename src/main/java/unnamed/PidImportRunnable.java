package unnamed;

public class PidImportRunnable {
}
