/*
 * Click listener for a save prompt in the script editor. Mode 0 saves the script, reads it back
 * from disk, validates it, queues it to run and closes the editor. Any other mode closes the
 * editor without saving. A script with no name goes to the save-as dialog instead. Failures are
 * logged through ErrorReporter and are not rethrown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import org.soltetec.torque.scripting.management.ScriptEditor;

public final class EditorSaveListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final AlertDialog dialog;
    public final ActionRunnable holder;

    public EditorSaveListener(ActionRunnable actionRunnable, AlertDialog alertDialog, int i) {
        this.mode = i;
        this.holder = actionRunnable;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScriptEditor scriptEditor;
        switch (this.mode) {
            case 0:
                try {
                    DialogUtils.dismissDialog(this.dialog);
                    scriptEditor = (ScriptEditor) this.holder.target;
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                    return;
                }
                ScriptEditor scriptEditor2 = (ScriptEditor) this.holder.target;
                try {
                    // An unnamed script cannot be read back by name, so the save-as dialog opens
                    // and the editor stays open.
                    if (scriptEditor.scriptName == null) {
                        scriptEditor.showSaveAsDialog(true);
                        return;
                    }
                    scriptEditor.saveScript(false);
                    TaskManager instance2 = TaskManager.getInstance();
                    TaskManager instance3 = TaskManager.getInstance();
                    String str = scriptEditor2.scriptName;
                    instance3.getClass();
                    // The saved file is read back from the script directory, so the new instance
                    // is built from what was written to disk.
                    File file = new File(AndroidUtils.getScriptDir(), str);
                    ScriptInstance scriptInstance = new ScriptInstance(DialogUtils.readFile(file), file.getName());
                    scriptInstance.validate();
                    instance2.getClass();
                    // validate records failures in the instance's status and log instead of
                    // throwing, so the script is queued even when validation fails.
                    DialogUtils.runInBackground(new PendingTask(instance2, scriptInstance, 0));
                    scriptEditor2.finish();
                    return;
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                    return;
                }
            default:
                DialogUtils.dismissDialog(this.dialog);
                ((ScriptEditor) this.holder.target).finish();
                return;
        }
    }
}
