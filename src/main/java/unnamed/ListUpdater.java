/*
 * Changes one PID in a CustomPidListAdapter and then notifies it. Mode 0 appends the PID and
 * re-sorts with ItemComparator(1). Other modes remove it.
 */
package unnamed;

import java.util.Collections;

import org.soltetec.torque.pid.PID;

/**
 * Runnable that adds or removes a PID from a {@link CustomPidListAdapter}.
 *
 */
public final class ListUpdater implements Runnable {
    public final int mode;
    public final CustomPidListAdapter adapter;
    public final PID pid;

    public ListUpdater(CustomPidListAdapter adapter, PID pid, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.pid = pid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                CustomPidListAdapter pidAdapter = this.adapter;
                // Presence is not checked, so adding the same PID twice gives two entries.
                pidAdapter.items.add(this.pid);
                Collections.sort(pidAdapter.items, new ItemComparator(1));
                pidAdapter.notifyDataSetChanged();
                return;
            default:
                CustomPidListAdapter currentAdapter = this.adapter;
                // Vector.remove removes only the first equal entry; the order stays sorted, so no
                // re-sort is needed.
                currentAdapter.items.remove(this.pid);
                currentAdapter.notifyDataSetChanged();
                return;
        }
    }
}
