/*
 * Rebuilds or empties a CustomPidListAdapter's items and then notifies it. Mode 0 fills a new
 * Vector from a copy of the PID registry, leaving out Arduino, VW, accessory, PLX and SPN entries,
 * and sorts it with ItemComparator(1). Any other mode installs an empty Vector.
 */
package unnamed;

import java.util.Collections;
import java.util.Vector;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.j1939.SPN;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.comms.utils.vw.VWPID;
import org.soltetec.torque.pid.PID;

/**
 * Runnable that refreshes the PID list data in a {@link CustomPidListAdapter}.
 *
 */
public final class ListRefresher implements Runnable {
    public final int mode;
    public final CustomPidListAdapter adapter;

    public ListRefresher(CustomPidListAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                CustomPidListAdapter pidAdapter = this.adapter;
                // A fresh Vector replaces the old one rather than clearing it, so code still
                // holding the old list keeps its contents.
                pidAdapter.items = new Vector();
                // Iterating a clone means later changes to the registry do not affect this pass.
                Vector snapshot = (Vector) PidRegistry.pids.clone();
                for (int i = 0; i < snapshot.size(); i++) {
                    PID pid = (PID) snapshot.get(i);
                    if (!(pid instanceof ArduinoPID) && !(pid instanceof VWPID) && !(pid instanceof AccessoryPID) && !(pid instanceof PLXPID) && !(pid instanceof SPN)) {
                        pidAdapter.items.add(pid);
                    }
                }
                Collections.sort(pidAdapter.items, new ItemComparator(1));
                pidAdapter.notifyDataSetChanged();
                return;
            default:
                CustomPidListAdapter currentAdapter = this.adapter;
                currentAdapter.items = new Vector();
                currentAdapter.notifyDataSetChanged();
                return;
        }
    }
}
