package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Back on the floating display's type list: the list closes and nothing is added.
 */
public final class TypeCancelListener implements DialogInterface.OnCancelListener {
    public final Dialog dialog;
    public final int index;
    public final DisplayHost host;

    public TypeCancelListener(Dialog dialog, int index, DisplayHost host) {
        this.dialog = dialog;
        this.index = index;
        this.host = host;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogUtils.dismissDialog(dialog);
    }
}
