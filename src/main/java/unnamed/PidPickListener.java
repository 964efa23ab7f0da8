/*
 * Handles taps in a PID list dialog. In multi-select mode a tap only toggles the check mark on the
 * row's second line and leaves selectedPids unchanged. In single-select mode it replaces the
 * contents of the caller's selectedPids with the tapped PID and dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;

import org.soltetec.torque.pid.PID;

/**
 * PID pick listener, used to pick from a list of PIDs.
 */
public final class PidPickListener implements AdapterView.OnItemClickListener {

    // True to allow multi select
    public final boolean multiSelect;
    // Holds the selected PIDs
    public final ArrayList selectedPids;
    public final ListView listView;
    public final AlertDialog dialog;

    public PidPickListener(boolean multiSelect, PidListAdapter listAdapter, ArrayList selectedPids, ListView lv, AlertDialog dialog) {
        this.multiSelect = multiSelect;
        this.selectedPids = selectedPids;
        this.listView = lv;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.multiSelect) {
            int mode = PidListAdapter.ZERO;
            // Each row view must carry a PidRowHolder tag whose secondLine is a CheckedTextView,
            // otherwise these casts throw.
            PidRowHolder holder = (PidRowHolder) view.getTag();
            CheckedTextView secondLine = (CheckedTextView) holder.secondLine;
            secondLine.toggle();
        } else {

            // The caller's list is changed in place, so it holds exactly one PID when the dialog
            // closes.
            this.selectedPids.clear();
            this.selectedPids.add((PID) this.listView.getItemAtPosition(position));
            DialogUtils.dismissDialog(this.dialog);
        }
    }
}
