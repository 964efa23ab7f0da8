package unnamed;

/**
 * Work posted by start-up and sharing, chosen by kind. Kind 1 closes a share's upload dialog: the
 * upload is done and its post is on the way. Kind 6 is the delayed start on boot: it waits
 * START_DELAY_MS, then connects to the adapter. Other kinds have no job.
 */
public final class GpsWarning implements Runnable {

    public static final long START_DELAY_MS = 30000L;

    public final int kind;

    public GpsWarning(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
            case 1:
                DialogUtils.dismissDialog(FacebookHelper.getProgressDialog());
                FacebookHelper.clearProgressDialog();
                break;
            case 6:
                Thread.sleep(START_DELAY_MS);
                AppState.connection.connect();
                break;
            default:
                break;
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
