package unnamed;

import org.soltetec.torque.faultlog.FaultLogView;
import org.soltetec.torque.landing.FrontPage;

/**
 * Ends the clearing of fault codes on the fault log's UI thread (ScheduledActionTask kind 2, whose
 * target is the DialogClickListener holding the FaultLogView and whose payload is the progress
 * dialog). Step 0 tells the user the adapter has sent the clear; step 1 closes the progress dialog
 * and shows the codes that are left.
 */
public final class ShowStatusTask implements Runnable {
    public final ScheduledActionTask task;
    public final int step;

    public ShowStatusTask(ScheduledActionTask task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public final void run() {
        try {
            FaultLogView view = (FaultLogView) ((DialogClickListener) task.target).target;
            if (step == 0) {
                FrontPage.showMessage(1, 4, view, Translator.translate("Fault codes cleared"));
            } else {
                DialogUtils.dismissDialog((android.app.Dialog) task.payload);
                view.loadFaults(false);
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
