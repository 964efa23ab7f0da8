/*
 * A PID subtype that adds nothing beyond the base PID number.
 */
package org.soltetec.torque.comms.utils.plx;

import org.soltetec.torque.pid.PID;

public class PLXPID extends PID {

    public PLXPID(int pid) {
        super(pid);
    }

}
