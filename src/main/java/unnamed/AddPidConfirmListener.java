package unnamed;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;

import org.soltetec.torque.log.LogManagement;
import org.soltetec.torque.pid.PID;

/**
 * OK button of the "Add sensor" dialog of the log PID manager: the sensors checked in the dialog,
 * together with the logged PIDs the dialog does not list, become the list of logged PIDs.
 */
public final class AddPidConfirmListener implements DialogInterface.OnClickListener {

    public final LogManagement logManagement;
    public final ListView listView;
    public final PidListAdapter adapter;
    /**
     * Logged PIDs that are not rows of the dialog; they stay logged.
     */
    public final ArrayList keptPids;

    public AddPidConfirmListener(LogManagement logManagement, ListView listView, PidListAdapter adapter, ArrayList keptPids) {
        this.logManagement = logManagement;
        this.listView = listView;
        this.adapter = adapter;
        this.keptPids = keptPids;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Vector pids = new Vector(keptPids);
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (checked != null && checked.get(i)) {
                PID pid = (PID) listView.getItemAtPosition(i);
                if (!pids.contains(pid)) {
                    pids.add(pid);
                }
            }
        }
        LoggedPidListAdapter pidAdapter = logManagement.pidAdapter;
        pidAdapter.pids = pids;
        pidAdapter.notifyDataSetChanged();
        // onPause persists the changed list.
        logManagement.pendingStop = true;
    }
}
