/*
 * Runs one PID editor action per button, chosen by the code passed at construction, working on the
 * editor activity's form, originalName and editedPid. Saving validates and builds the PID. When
 * the short name or PID number of an existing PID changed, it also clears the stored PIDs under
 * the old name, then returns the new and old PIDs as the activity result. Testing validates and
 * checks the ECU connection, then posts a task to the editor's handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;

/**
 * Click listener for the PID editor's buttons.
 * <p>
 * Handles these actions based on the action code:
 * <ul>
 * <li><b>0:</b> Opens the equations help page in a browser</li>
 * <li><b>1:</b> Validates the form, creates a PID, and returns it via Intent</li>
 * <li><b>2:</b> Cancels editing and closes the activity</li>
 * <li><b>3:</b> Clears the PIDs stored under the original name</li>
 * <li><b>other:</b> Validates the form and, if possible, posts a test of the PID</li>
 * </ul>
 * </p>
 *
 */
public final class PidEditorClickListener implements View.OnClickListener {
    public final int action;
    public final PIDEditor editor;

    public PidEditorClickListener(PIDEditor editor, int action) {
        this.action = action;
        this.editor = editor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // If starting the browser fails, for example because no app handles the link, the
                // failure is logged and the click does nothing more.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setData(Uri.parse("https://obd-app.example/wiki/Equations"));
                    this.editor.startActivity(intent);
                    return;
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                    return;
                }
            case 1:
                PIDEditor pidEditor = this.editor;
                String errorMessage = pidEditor.validateForm();
                // validateForm returns null when the form is acceptable, otherwise the message to
                // show.
                if (errorMessage == null) {
                    try {
                        PID pid = pidEditor.buildPidFromForm();
                        String originalName = pidEditor.originalName;
                        // An edited PID keeps its original name as key; a new one keeps the key
                        // that buildPidFromForm gave it.
                        if (originalName != null && originalName.length() > 0) {
                            pid.key = pidEditor.originalName;
                        }
                        PID editedPid = pidEditor.editedPid;
                        if (editedPid != null) {
                            // Stored PIDs under the old name are cleared only when an existing
                            // PID's short name or PID number changed; editing other fields keeps
                            // them.
                            if (!pid.shortName.equals(editedPid.shortName) || pid.pid != pidEditor.editedPid.pid) {
                                String previousName = pidEditor.originalName;
                                if (previousName != null && previousName.length() > 0) {
                                    PIDEditor.clearPidsNamed(pidEditor.originalName);
                                }
                            }
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(PIDEditor.pidExtra, pid);
                        // The old PID goes along too; it is null when the editor was not opened on
                        // an existing PID.
                        resultIntent.putExtra(PIDEditor.oldPidExtra, pidEditor.editedPid);
                        pidEditor.setResult(1, resultIntent);
                        pidEditor.finish();
                        return;
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                        String message = Translator.translate("Unknown problem with PID, check data");
                        try {
                            Toast.makeText(pidEditor, message, Toast.LENGTH_LONG).show();
                            return;
                        } catch (Throwable ignored) {
                            return;
                        }
                    }
                } else {
                    try {
                        Toast.makeText(pidEditor, errorMessage, Toast.LENGTH_LONG).show();
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
            case 2:
                Activity activity = this.editor;
                // Result code 2 marks a cancel, as opposed to result 1 from saving.
                activity.setResult(2);
                activity.finish();
                return;
            case 3:
                PIDEditor.clearPidsNamed(this.editor.originalName);
                return;
            default:
                PIDEditor activeEditor = this.editor;
                String validationError = activeEditor.validateForm();
                if (validationError != null) {
                    try {
                        Toast.makeText(activeEditor, validationError, Toast.LENGTH_LONG).show();
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                // A test needs a live connection only when the PID field holds text; with that
                // field blank, the test goes ahead while disconnected.
                if (!AppState.connection.isConnected() && activeEditor.pidField.getText().toString().trim().length() > 0) {
                    try {
                        Toast.makeText(activeEditor, "Not connected to ECU", Toast.LENGTH_LONG).show();
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                // The test itself runs later on the editor's handler, as TaskRunnable2 kind 28.
                activeEditor.handler.post(new TaskRunnable2(28, this));
                return;
        }
    }
}
