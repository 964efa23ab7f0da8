/*
 * Handles a dialog cancel by dismissing the held dialog. Type 0 dismisses it only while it is
 * still showing. Any other type dismisses it and then reopens the item menu on the target.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    public final int type;
    public final Object target;
    public final Dialog dialog;

    public DialogCancelListener2(Object target, Dialog dialog, int type) {
        this.type = type;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (type) {
            default:
                // Any nonzero type needs target to be a DashboardScreen, or the cast fails after
                // the dismiss has already happened.
                DialogUtils.dismissDialog(dialog);
                ((DashboardScreen) target).showItemMenu();
                break;
            case 0:
                // Type 0 needs an AlertDialog here because the cast sits outside the try, so any
                // other Dialog subclass throws out of onCancel.
                Dialog dialog = (AlertDialog) this.dialog;
                try {
                    if (dialog.isShowing()) {
                        DialogUtils.dismissDialog(dialog);
                    }
                } catch (Throwable t) {
                }
                break;
        }
    }
}
