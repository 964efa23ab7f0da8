/*
 * Runnable that dismisses the ProgressDialog it was built with by passing it to
 * DialogUtils.dismissDialog, whatever its type code.
 */
package unnamed;

import android.app.ProgressDialog;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.scripting.management.ScriptManagement;

public final class DismissDialogTask implements Runnable {
    public final int type;
    public final ProgressDialog dialog;

    /**
     * Arguments come as dialog then type, the reverse of field order.
     */
    public DismissDialogTask(ProgressDialog progressDialog, int i) {
        this.type = i;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        ProgressDialog progressDialog = this.dialog;
        // Every branch, including the default for any unlisted type, ends in the same
        // dismissDialog call, so type never changes the outcome.
        switch (this.type) {
            case 0:
                String deleteLabel = ScriptManagement.deleteLabel;
                DialogUtils.dismissDialog(progressDialog);
                return;
            case 1:
                String[] baudRates = TorqueSettings.baudRates;
                DialogUtils.dismissDialog(progressDialog);
                return;
            default:
                String[] rates = TorqueSettings.baudRates;
                DialogUtils.dismissDialog(progressDialog);
                return;
        }
    }
}
