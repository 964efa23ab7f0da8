/*
 * A PID subtype that adds nothing beyond the base PID number.
 */
package org.soltetec.torque.comms.utils.arduino;

import org.soltetec.torque.pid.PID;

public class ArduinoPID extends PID {

    public ArduinoPID(int pid) {
        super(pid);
    }

}
