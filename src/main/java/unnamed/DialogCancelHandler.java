/*
 * Handles a dialog cancel by kind, and kind also decides what target is cast to. Kind 0 treats it
 * as an alert dialog whose dismissal also resets AlarmMonitor's shared alarm state, and kind 1 as
 * a holder whose own onCancel receives its dialog. Kind 2 treats it as a dialog to dismiss, kind 3
 * as a Timer to stop before the cancelled dialog itself is dismissed, and any other kind as a
 * MenuActionTask whose runnable is run.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Timer;

public final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    /**
     * Values 0 to 3 pick a case; any other value falls to the MenuActionTask default.
     */
    public final int kind;
    public final Object target;

    public DialogCancelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (kind){
            case 0:
                AlertDialog alertDialog = (AlertDialog)target;
                if (alertDialog != null) {
                    DialogUtils.dismissDialog(alertDialog);
                    AlarmMonitor.alarmDialog = (AlertDialog)null;
                    AlarmMonitor.triggeredAlarms.clear();
                }
                return;
            case 1:
                DialogHolder2 holder = (DialogHolder2)target;
                Dialog heldDialog = holder.dialog;
                if (heldDialog != null) {
                    holder.onCancel(heldDialog);
                }

                return;
            case 2:
                DialogUtils.dismissDialog((Dialog)target);
                return;
            case 3:
                try {
                    ((Timer)target).cancel();
                    // Cancel and dismiss share one try, so a failure in either is logged rather
                    // than thrown out of onCancel.
                    DialogUtils.dismissDialog(dialogInterface);
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            default:
                Runnable runnable = (Runnable) ((MenuActionTask) target).runnable;
                if (runnable != null) {
                    runnable.run();
                }
        }
    }
}
