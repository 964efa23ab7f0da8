package unnamed;

import android.app.ProgressDialog;

import org.soltetec.torque.landing.FrontPage;

/**
 * Runs on the UI thread while ViewTask kind 1 waits for the memory card or storage to become
 * readable. Step 0 opens the front page's progress dialog (DelayedAction mode 2 then counts the
 * seconds in it); step 1 closes it, whether storage came back or the wait ran out.
 */
public final class StorageWaitTask implements Runnable {
    public final ViewTask task;
    public final int step;

    public StorageWaitTask(ViewTask task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public final void run() {
        FrontPage page = (FrontPage) task.target;
        try {
            if (step == 0) {
                if (!page.isFinishing()) {
                    page.progressDialog = ProgressDialog.show(page, Translator.translate("Please wait..."),
                            Translator.translate("Waiting for memory card / storage to become accessible..."), true, false);
                }
            } else {
                DialogUtils.dismissDialog(page.progressDialog);
                page.progressDialog = null;
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
