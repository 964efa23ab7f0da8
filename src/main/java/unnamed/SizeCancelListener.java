package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Back on a floating display's size list: the list closes and the type list opens again, so
 * another type can be chosen.
 */
public final class SizeCancelListener implements DialogInterface.OnCancelListener {
    public final Dialog dialog;
    public final DisplayHost host;
    public final Context context;
    public final int index;
    public final int kind;

    public SizeCancelListener(Dialog dialog, DisplayHost host, Context context, int index, int kind) {
        this.dialog = dialog;
        this.host = host;
        this.context = context;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogUtils.dismissDialog(dialog);
        FloatingDisplayManager.showTypeDialog(host, context, index);
    }
}
