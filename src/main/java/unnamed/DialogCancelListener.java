/*
 * Closes the given dialog when it is cancelled. Unless mode is 1, it then reopens the item menu on
 * the owner's dashboard, but only when the owner is a Torque.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import org.soltetec.torque.Torque;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Dialog dialog;
    public final int mode;
    public final DisplayHost owner;

	public DialogCancelListener(Dialog incomingDialog, int mode1, DisplayHost incomingOwner) {
        this.dialog = incomingDialog;
        this.mode = mode1;
        this.owner = incomingOwner;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
        DialogUtils.dismissDialog(this.dialog);
        if(mode != 1){
            DisplayHost displayHost = this.owner;
            // Any other DisplayHost is left alone, so cancelling only closes the dialog.
            if (displayHost instanceof Torque) {
                ((Torque) displayHost).dashboard.showItemMenu();
            }
        }
    }
}
