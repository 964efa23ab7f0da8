package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A shown dialog and the listener told when it is dismissed. Cancelling it closes the dialog.
 */
public class DialogHolder2 {

    public Dialog dialog;
    public DialogInterface.OnDismissListener listener;

    public void onCancel(Dialog dialog) {
        DialogUtils.dismissDialog(dialog);
    }
}
