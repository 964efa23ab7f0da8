/*
 * Forwards a dialog cancel to a background task on TaskManager's mainExecutor pool. It passes
 * along the ScriptDialog and the cancelled interface, so the cancel callback itself returns at
 * once.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.ThreadPoolExecutor;

import org.soltetec.torque.scripting.functions.ScriptDialog;

public final class DialogCancelDispatcher implements DialogInterface.OnCancelListener {

    public final ScriptDialog dialog;

    public DialogCancelDispatcher(ScriptDialog scriptDialog) {
        this.dialog = scriptDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ScriptDialog scriptDialog = this.dialog;
        scriptDialog.getClass();
        TaskManager instance = TaskManager.getInstance();
        BackgroundTask command = new BackgroundTask(6, new BackgroundTask2(scriptDialog, dialogInterface, 6));
        ((ThreadPoolExecutor) instance.mainExecutor).execute(command);
    }
}
