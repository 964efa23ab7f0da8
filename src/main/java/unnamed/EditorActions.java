package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.pid.dbc.DBCCompatibleEditor;

/**
 * Button click handlers for the DBC-compatible editor.
 * Mode 0: Save - validates and returns the PID with result code 1
 * Mode 1: Cancel - returns result code 2
 * Other modes: Test - validates, checks the connection and posts a test task
 */
public final class EditorActions implements View.OnClickListener {
    public final int mode;
    public final DBCCompatibleEditor editor;

    public EditorActions(DBCCompatibleEditor editor, int mode) {
        this.mode = mode;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: { // Save action
                DBCCompatibleEditor editor = this.editor;
                String errorMsg = editor.validate();
                if (errorMsg == null) {
                    try {
                        PID pid = editor.buildCanPid();
                        PID canPid = editor.canPid;
                        // When editor.canPid has a non-empty key, the new PID takes that key.
                        if (canPid != null && canPid.getKey().length() > 0) {
                            pid.key = editor.canPid.getKey();
                        }
                        Intent intent = new Intent();
                        intent.putExtra(PIDEditor.pidExtra, pid);
                        // The previous PID goes out alongside the new one and may be null.
                        intent.putExtra(PIDEditor.oldPidExtra, editor.canPid);
                        editor.setResult(1, intent);
                        editor.finish();
                    } catch (Throwable e) {
                        // Any failure while building or returning the PID keeps the editor open
                        // and shows a generic message.
                        ErrorReporter.logThrowable(e);
                        FrontPage.showMessage(1, 3, editor, Translator.translate("Unknown problem with PID, check data"));
                    }
                } else {
                    FrontPage.showMessage(1, 3, editor, errorMsg);
                }
                break;
            }
            case 1: { // Cancel
                Activity activity = this.editor;
                // Finishes with result code 2 and no data Intent.
                activity.setResult(2);
                activity.finish();
                break;
            }
            default: { // Test action
                DBCCompatibleEditor editor = this.editor;
                String errorMsg = editor.validate();
                if (errorMsg != null) {
                    FrontPage.showMessage(1, 3, editor, errorMsg);
                } else if (!AppState.connection.isConnected()) {
                    FrontPage.showMessage(1, 2, editor, "Not connected to ECU");
                } else {
                    // The connection is checked only after validation passes. TaskRunnable2
                    // receives this listener as its target, which CanTestCancelListener casts back
                    // in mode 0.
                    editor.handler.post(new TaskRunnable2(9, this));
                }
                break;
            }
        }
    }
}
