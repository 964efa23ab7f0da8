package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Closing a dialog. Kind 1 (a dismiss listener) raises the AtomicBoolean the dialog's background
 * task watches, so the task stops once the dialog is gone. As a button (kind 4, the "Close" of
 * the fault code description) it closes the dialog it was made with.
 */
public final class DismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DismissListener(DialogInterface dialog, int kind) {
        this(kind, dialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (kind == 1) {
            ((AtomicBoolean) target).set(true);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(target instanceof DialogInterface ? (DialogInterface) target : dialog);
    }
}
