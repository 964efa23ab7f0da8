/*
 * Handles clicks on the alarm editor's buttons. Action 0 validates the form and, if the form is
 * valid, returns a new PidEntry with result code 1 and finishes the editor. A failed validation
 * shows a toast and leaves the editor open. Any other action finishes with result code 2 and no
 * data.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.soltetec.torque.alarms.setup.AlarmEditor;
import org.soltetec.torque.pid.PID;

public final class AlarmSaveListener implements View.OnClickListener {
    public final int action;

    public final AlarmEditor editor;

    public AlarmSaveListener(AlarmEditor editor, int action) {
        this.action = action;
        this.editor = editor;
    }


    @Override
    public final void onClick(View v) {
        int buttonId = this.action;

        switch (buttonId) {
            case 0: {
                String errorMessage = null;
                // Each failing check overwrites errorMessage, so only the last failure is shown; a
                // bad number overrides a name problem.
                if (this.editor.nameInput.length() == 0) {
                    errorMessage = Translator.translate("No full name set");
                }

                PidEntry[] alarms = PidRegistry.getListeners();
                int count = alarms.length;

                for (int i = 0; i < count; ++i) {
                    PidEntry existing = alarms[i];
                    // Names are compared ignoring case, and this check is skipped entirely when
                    // editMode is set.
                    if (existing.name.equalsIgnoreCase(this.editor.nameInput.getText().toString()) && !this.editor.editMode) {
                        errorMessage = Translator.translate("Full name must be unique - there is another Alarm with this name");
                    }
                }

                try {
                    // Spaces are stripped before parsing, so 1 000 parses as 1000. The value is
                    // parsed again below once validation passes.
                    Double.parseDouble(this.editor.triggerValueInput.getText().toString().replace(" ", ""));
                } catch (Throwable e) {
                    errorMessage = Translator.translate("Threshold not set or is not a number");
                }

                if (errorMessage == null) {
                    PidEntry alarm = new PidEntry();
                    alarm.name = this.editor.nameInput.getText().toString();
                    alarm.value = Double.parseDouble(this.editor.triggerValueInput.getText().toString().replace(" ", ""));
                    // The type text maps to entry.pid codes 1 to 4, which checkAlarms compares on.
                    String type = this.editor.alarmTypes[this.editor.alarmTypeSpinner.getSelectedItemPosition()];
                    if (type.equals("Maximum")) {
                        alarm.pid = 1;
                    } else if (type.equals("Minimum")) {
                        alarm.pid = 2;
                    } else if (type.equals("Equal")) {
                        alarm.pid = 3;
                    } else if (type.equals("Not Equal")) {
                        alarm.pid = 4;
                    }

                    alarm.enabled = this.editor.higherPriorityCheckBox.isChecked();
                    // The selected PID supplies both its number (order) and its key (unit), which
                    // findPid later uses to locate it.
                    alarm.order = ((PID) this.editor.pidSpinner.getSelectedItem()).pid;
                    alarm.unit = ((PID) this.editor.pidSpinner.getSelectedItem()).getKey();
                    Intent result = new Intent();
                    result.putExtra(AlarmEditor.ALARM_EXTRA_KEY, alarm);
                    this.editor.setResult(1, result);
                    this.editor.finish();
                } else {
                    try {
                        Toast.makeText(this.editor, errorMessage, Toast.LENGTH_LONG).show();
                    } catch (Throwable e) {
                    }
                }


                return;
            }
            default: {
                this.editor.setResult(2);
                this.editor.finish();
            }

        }
    }
}
