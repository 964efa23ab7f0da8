/*
 * A PID subtype that adds nothing beyond the base PID number.
 */
package org.soltetec.torque.comms.utils.accessorypid;

import org.soltetec.torque.pid.PID;

public class AccessoryPID extends PID {

    public AccessoryPID(int pid) {
        super(pid);
    }

}
