/*
 * Shows or dismisses the wait-for-storage dialog on the FrontPage held by holder.target. Action 0
 * shows an indeterminate, cancelable ProgressDialog, unless the activity is finishing, and also
 * posts a status notification. Any other action dismisses the dialog if it is showing. Every
 * failure is swallowed silently.
 */
package unnamed;

import android.app.ProgressDialog;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class StorageWaitDialogTask implements Runnable {

    final public int action;
    final public ViewTask holder;
    public StorageWaitDialogTask(final ViewTask holder, final int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void run() {
        FrontPage p;

        switch(action) {
            case 0: {
                try {
                    p = (FrontPage) holder.target;
                    // The dialog is skipped while the activity finishes, but the notification
                    // below is still posted.
                    if (!p.isFinishing()) {
                        // show the please wait dialog..
                        p.progressDialog = ProgressDialog.show(
                                p,
                                Translator.translate("Please wait"),
                                Translator.translate("Waiting for memory card / storage to become accessible..."),
                                true,
                                true);
                    }

                    // Unlike the dialog, the notification text does not go through Translator, so
                    // it always appears in the literal wording.
                    FrontPage.showNotification(R.drawable.notificationicon, 1, "Torque is waiting", "Waiting for Memory/SD storage to be accessible", true);

                } catch(Throwable th) {}
                return;
            }
            // Any action other than 0 ends up here.
            default: {
                try {
                    p = (FrontPage) holder.target;
                    // Dismissal only happens when a dialog exists and is showing, so repeated
                    // calls do nothing.
                    if (p.progressDialog != null && p.progressDialog.isShowing()) {
                        DialogUtils.dismissDialog(p.progressDialog);
                    }

                } catch(Throwable th) {}
                return;
            }
        }
    }
}
