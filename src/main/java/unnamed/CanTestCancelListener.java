/*
 * When the dialog is cancelled, this stops the timer, removes a saved PID from PidRegistry and
 * dismisses the dialog. The mode decides how the PID is found: mode 0 casts the task's target to
 * EditorActions and takes its editor's savedCanPid, and any other mode casts it to
 * PidEditorClickListener and takes its editor's pidBackup.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Timer;

public final class CanTestCancelListener implements DialogInterface.OnCancelListener {
    public final AlertDialog dialog;
    public final Runnable task;
    public final Timer timer;
    public final int mode;

    public CanTestCancelListener(Runnable task, AlertDialog dialog, Timer timer, int mode) {
        this.mode = mode;
        this.task = task;
        this.dialog = dialog;
        this.timer = timer;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Mode 0: task started from EditorActions
        // Other modes: task started from PidEditorClickListener
        AlertDialog alertDialog = this.dialog;
        // With a null dialog the listener does nothing, so the timer keeps running and no PID is
        // removed.
        if (alertDialog != null) {
            switch (this.mode) {
                case 0: {
                    this.timer.cancel();
                    PidRegistry.removePid(((EditorActions) ((TaskRunnable2) this.task).target).editor.savedCanPid);
                    DialogUtils.dismissDialog(alertDialog);
                } break;
                default: {
                    this.timer.cancel();
                    PidRegistry.removePid(((PidEditorClickListener) ((TaskRunnable2) this.task).target).editor.pidBackup);
                    DialogUtils.dismissDialog(alertDialog);
                } break;
            }
        }
    }
}
