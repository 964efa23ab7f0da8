package unnamed;

import org.soltetec.torque.landing.FrontPage;

/**
 * A step of the start screen run when a dialog is confirmed: kind 8 opens the dashboard, kind 9
 * asks for the overlay permission.
 */
public final class StartupTask implements Runnable {
    public final FrontPage page;
    public final int kind;

    public StartupTask(FrontPage page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 9) {
            DialogUtils.runInBackground(new BackgroundTask(9, this));
        } else {
            page.runOnUiThread(new TaskRunnable2(19, this));
        }
    }
}
