/*
 * Click listener for a blocking dialog. It dismisses the ScriptDialog's dialog, stores 1 in the
 * shared counter for mode 0 or 2 for any other mode, and then clears running.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.soltetec.torque.scripting.functions.ScriptDialog;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final AtomicInteger counter;

    public final AtomicBoolean running;

    public final ScriptDialog dialog;

    public DialogButtonListener(ScriptDialog scriptDialog, AtomicInteger atomicInteger, AtomicBoolean atomicBoolean, int i) {
        this.mode = i;
        this.dialog = scriptDialog;
        this.counter = atomicInteger;
        this.running = atomicBoolean;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog that is dismissed is the one held by the ScriptDialog, not the interface
        // passed to onClick.
        switch (this.mode) {
            case 0:
                DialogUtils.dismissDialog(this.dialog.dialog);
                this.counter.set(1);
                // running is cleared after the counter is set, so a reader that sees it false also
                // sees the button code.
                this.running.set(false);
                return;
            default:
                DialogUtils.dismissDialog(this.dialog.dialog);
                this.counter.set(2);
                this.running.set(false);
                return;
        }
    }
}
