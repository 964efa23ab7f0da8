/*
 * Runs a script closure for a dialog button on whatever thread executes this task. It dismisses
 * the dialog interface it was given, then runs the closure in the ScriptDialog's script context
 * with no arguments. Both mode values take the same steps.
 */
package unnamed;

import android.content.DialogInterface;

import org.apache.commons.jexl3.internal.Closure;
import org.soltetec.torque.scripting.functions.ScriptDialog;

public final class DialogCallbackTask implements Runnable {

    public final int mode;

    public final DialogInterface dialogInterface;
    public final Closure callback;
    public final ScriptDialog dialog;

    public DialogCallbackTask(ScriptDialog scriptDialog, DialogInterface dialogInterface, Closure closure, int i) {
        this.mode = i;
        this.dialog = scriptDialog;
        this.dialogInterface = dialogInterface;
        this.callback = closure;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ScriptDialog scriptDialog = this.dialog;
                scriptDialog.getClass();
                DialogUtils.dismissDialog(this.dialogInterface);
                Closure closure = this.callback;
                // Exceptions thrown by the closure are not caught here; they reach the executor
                // that runs this task.
                closure.execute(scriptDialog.context, null);
                return;
            default:
                ScriptDialog scriptDialog2 = this.dialog;
                scriptDialog2.getClass();
                DialogUtils.dismissDialog(this.dialogInterface);
                Closure closure2 = this.callback;
                closure2.execute(scriptDialog2.context, null);
                return;
        }
    }
}
