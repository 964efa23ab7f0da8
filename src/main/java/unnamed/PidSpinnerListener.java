/*
 * Keeps the alarm editor's trigger-value label in step with the PID spinner. Selecting a PID
 * appends its unit category to the label; clearing the selection shows the bare label.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.soltetec.torque.alarms.setup.AlarmEditor;
import org.soltetec.torque.pid.PID;

public final class PidSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AlarmEditor editor;

    public final PidListAdapter pidList;

    public PidSpinnerListener(AlarmEditor editor, PidListAdapter pidList) {
        this.editor = editor;
        this.pidList = pidList;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The row id is used as the index into pidList.items.
        String unit = ((PID) this.pidList.items.get((int) id)).category;
        this.editor.currentValueText.setText(Translator.translate("Alarm Trigger Value in ") + unit);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        this.editor.currentValueText.setText(Translator.translate("Alarm Trigger Value"));
    }

}
