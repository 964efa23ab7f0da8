/*
 * Turns a CAN signal holder into a PID by copying its name, units, limits and a message-based
 * short name. restoreFromFile later reloads a DBC file, re-links the matching signal by name, then
 * asks the parser to update this PID.
 */
package org.soltetec.torque.comms.utils.canmonitor;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.soltetec.torque.pid.PID;

import unnamed.AndroidUtils;
import unnamed.CanPidHolder;
import unnamed.DbcParser;

/** A PID backed by a CAN signal. */
public final class CANPID extends PID implements Serializable {

    public CANPID(int pid) {
        super(pid);
    }

    /**
     * The base PID number is 0, the units double as the category, and tracking starts switched
     * off.
     */
    public CANPID(CanPidHolder source) {
        super(0);
        this.source = source;
        setName(source.name + ": " + source.unit);
        setUnits(source.unit);
        this.category = source.unit;
        setEnabled(true);
        setShortName("CANPID:" + source.session.messageId);
        this.maxValue = source.maxValue;
        this.minValue = source.minValue;
        this.tracked = false;
        this.source = source;
    }

    /** Reloads the source signal from the file named by the short name. */
    public final void restoreFromFile() {

        List<CANPID> list = null;
        // The text after the "CANPID:" prefix in the short name is the file name inside the DBC
        // directory.
        File f = new File(AndroidUtils.getDbcDir(), shortName.substring("CANPID:".length()));
        list = DbcParser.loadDbcFile(f, null);
        if (list == null){
            // failed to load DBC
            return;
        }

        CANPID src = null;

        // The first parsed PID with an equal name wins. With no match the current source is kept,
        // but updateCanPid still runs.
        for (CANPID pid : list){
            if (pid.name.equals(name)){
                src = pid;
                break;
            }
        }

        //Find our source signal..
        if (src!=null){
            this.source = src.source;
        }

        DbcParser.updateCanPid(this);

    }

    public CanPidHolder source;

}
