package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

import org.soltetec.torque.scripting.management.ButtonScriptEditor;
import org.soltetec.torque.scripting.management.ScriptEditor;

/**
 * The Ok of "Enter filename to save as" in the script editors (kind 0 the button script editor,
 * 1 the script editor): saves the script under the name typed, and closes the editor when
 * saveAndExit is set and the save worked. An empty name saves nothing.
 */
public final class SaveNameListener implements DialogInterface.OnClickListener {

    public final Activity editor;
    public final EditText nameField;
    public final boolean saveAndExit;
    public final int kind;

    public SaveNameListener(Activity editor, EditText nameField, boolean saveAndExit, int kind) {
        this.editor = editor;
        this.nameField = nameField;
        this.saveAndExit = saveAndExit;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        boolean saved;
        if (kind == 0) {
            ButtonScriptEditor e = (ButtonScriptEditor) editor;
            e.scriptName = name;
            saved = e.saveScript(true);
        } else {
            ScriptEditor e = (ScriptEditor) editor;
            e.scriptName = name;
            saved = e.saveScript(true);
        }
        if (saved && saveAndExit) {
            if (kind != 0) {
                // As the editor's own save-and-close does: the file is read back, checked and
                // loaded in place of the running copy.
                try {
                    File file = new File(AndroidUtils.getScriptDir(), name);
                    ScriptInstance script = new ScriptInstance(DialogUtils.readFile(file), file.getName());
                    script.validate();
                    DialogUtils.runInBackground(new PendingTask(TaskManager.getInstance(), script, 0));
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }
            editor.finish();
        }
    }
}
