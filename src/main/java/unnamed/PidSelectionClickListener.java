/*
 * Handles a click on a dialog listing PIDs to bring into the management screen's adapter, then
 * dismisses that dialog. Mode 0 replaces any PID whose name is already listed, queuing a removal
 * before each addition; any other mode adds only PIDs whose names are absent. Removals and
 * additions are both posted to the adapter's Handler, so they take effect after this click
 * returns.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDManagement;

public final class PidSelectionClickListener implements DialogInterface.OnClickListener {
    public final PIDManagement management;
    public final ArrayList pids;
    public final AlertDialog dialog;
    public final int mode;

    public PidSelectionClickListener(PIDManagement paramPIDManagement, ArrayList paramArrayList, AlertDialog paramAlertDialog, int mode) {
        this.mode = mode;
        this.management = paramPIDManagement;
        this.pids = paramArrayList;
        this.dialog = paramAlertDialog;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (this.mode) {
            case 0:
                // replace PIDs that already exist by name
                try {
                    Iterator localIterator = this.pids.iterator();
                    while (localIterator.hasNext()) {
                        PID pid = (PID) localIterator.next();
                        // Names are checked against the items as they stand now; the removal is
                        // posted before the add, so the handler runs them in that order.
                        if (this.management.mAdapter.containsName(pid)) {
                            this.management.mAdapter.removeItem(pid);
                        }
                        this.management.mAdapter.addItemLater(pid);
                    }
                    // Reached only once every PID was handled; a Throwable from the loop is logged
                    // and leaves the dialog open.
                    DialogUtils.dismissDialog(this.dialog);
                } catch (Throwable localThrowable) {
                    ErrorReporter.logThrowable(localThrowable);
                }
                return;
            default:
                // add only PIDs whose name is not yet present
                try {
                    Iterator localIterator = this.pids.iterator();
                    while (true) {
                        // The dialog is dismissed only once the iterator is exhausted; a Throwable
                        // before that is logged and the dialog stays.
                        if (!localIterator.hasNext()) {
                            DialogUtils.dismissDialog(this.dialog);
                            return;
                        }
                        PID localPID = (PID) localIterator.next();
                        if (!this.management.mAdapter.containsName(localPID)) {
                            this.management.mAdapter.addItemLater(localPID);
                        }
                    }
                } catch (Throwable localThrowable) {
                    ErrorReporter.logThrowable(localThrowable);
                }
        }
    }
}
