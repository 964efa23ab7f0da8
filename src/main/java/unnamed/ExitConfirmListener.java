/*
 * Handles a click on an exit-confirmation dialog by dismissing the dialog, clearing the owning
 * profile screen's changed flag and finishing that screen. In mode 0 it first starts a background
 * task.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.soltetec.torque.profiles.ProfileActivity;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;
    public final ActionRunnable owner;

    public ExitConfirmListener(ActionRunnable actionRunnable, AlertDialog alertDialog, int i) {
        this.mode = i;
        this.owner = actionRunnable;
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, final int i) {
        // Both branches cast owner.target to ProfileActivity, so the owner must wrap that activity
        // or a ClassCastException is thrown. Only mode 0 starts BackgroundTask3 with code 3 before
        // closing.
        switch (this.mode) {
            case 0: {
                new BackgroundTask3(3, this).start();
                DialogUtils.dismissDialog(this.dialog);
                ProfileActivity profileActivity = (ProfileActivity) this.owner.target;
                profileActivity.changed = false;
                profileActivity.finish();
                return;
            }
            default: {
                DialogUtils.dismissDialog(this.dialog);
                ProfileActivity profileActivity = (ProfileActivity) this.owner.target;
                profileActivity.changed = false;
                profileActivity.finish();
                return;
            }
        }
    }
}
