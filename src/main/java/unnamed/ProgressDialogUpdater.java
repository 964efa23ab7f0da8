/*
 * Acts on the ProgressDialog stored in an UpdateTask's callback field: action 0 shows an unpacking
 * message, 1 an applying message, and any other value dismisses the dialog. The callback is cast
 * on each run, so it must be a ProgressDialog by then.
 */
package unnamed;

import android.app.ProgressDialog;

public final class ProgressDialogUpdater implements Runnable {
    public final int action;
    public final UpdateTask dialogHolder;

    public ProgressDialogUpdater(UpdateTask updateTask, int i) {
        action = i;
        dialogHolder = updateTask;
    }

    @Override
    public final void run() {
        switch (action) {
            case 1: {
                ProgressDialog progressDialog = (ProgressDialog) dialogHolder.callback;
                progressDialog.setMessage("Applying theme...");
                break;
            }
            // Although it is written before case 0, the default branch runs only for values other
            // than 0 and 1.
            default: {
                ProgressDialog progressDialog = (ProgressDialog) dialogHolder.callback;
                DialogUtils.dismissDialog(progressDialog);
                break;
            }
            case 0: {
                ProgressDialog progressDialog = (ProgressDialog) dialogHolder.callback;
                progressDialog.setMessage("Unpacking theme...");
                break;
            }
        }
    }
}
