package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.soltetec.torque.pid.PIDEditor;

/**
 * Selection listener of the PID editor's override spinner (kind 1): a new choice re-checks the
 * equation shown in the form.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final Object target;

    public ItemSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            default:
                ((PIDEditor) target).updateEquationError();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
