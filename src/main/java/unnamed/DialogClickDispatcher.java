/*
 * Button click listener that wraps the button's closure in a DialogCallbackTask and runs it on
 * TaskManager's mainExecutor pool, which keeps script code off the dialog callback. The positive
 * button is built with mode 0 and the negative button with mode 1. Each mode passes the other
 * number to DialogCallbackTask, whose modes take identical steps. So dismissal and the closure run
 * work the same for both buttons.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.jexl3.internal.Closure;
import org.soltetec.torque.scripting.functions.ScriptDialog;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int mode;

    public final Closure callback;

    public final ScriptDialog dialog;

    public DialogClickDispatcher(ScriptDialog scriptDialog, Closure closure, int i) {
        this.mode = i;
        this.dialog = scriptDialog;
        this.callback = closure;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ScriptDialog scriptDialog = this.dialog;
                scriptDialog.getClass();
                TaskManager instance = TaskManager.getInstance();
                DialogCallbackTask command = new DialogCallbackTask(scriptDialog, dialogInterface, this.callback, 1);
                ((ThreadPoolExecutor) instance.mainExecutor).execute(new BackgroundTask(6, command));
                return;
            default:
                ScriptDialog scriptDialog2 = this.dialog;
                scriptDialog2.getClass();
                TaskManager instance2 = TaskManager.getInstance();
                DialogCallbackTask command2 = new DialogCallbackTask(scriptDialog2, dialogInterface, this.callback, 0);
                ((ThreadPoolExecutor) instance2.mainExecutor).execute(new BackgroundTask(6, command2));
                return;
        }
    }
}
