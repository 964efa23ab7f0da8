package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.soltetec.torque.scripting.management.ButtonScriptEditor;

/**
 * The answer to the button script editor's "Save changes?" question (TaskRunnable2 kind 3, whose
 * target is the editor). Mode 0 (Yes) saves the script, or asks for a name when it has none, and
 * then returns it to the dashboard like Back without edits; any other mode (No) closes the editor
 * without saving.
 */
public final class SaveChangesHandler implements DialogInterface.OnClickListener {
    public final TaskRunnable2 task;
    public final AlertDialog dialog;
    public final int mode;

    public SaveChangesHandler(TaskRunnable2 task, AlertDialog dialog, int mode) {
        this.task = task;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogUtils.dismissDialog(dialog);
        ButtonScriptEditor editor = (ButtonScriptEditor) task.target;
        try {
            if (mode == 0) {
                if (editor.scriptName == null || editor.scriptName.length() == 0) {
                    // The name dialog saves and then closes the editor itself.
                    editor.showSaveAsDialog(true);
                    return;
                }
                // A failed save keeps the editor open; saveScript has told the user why.
                if (!editor.saveScript(false)) {
                    return;
                }
                editor.setResult(Activity.RESULT_OK, editor.buildResultIntent());
            }
            editor.finish();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
