/*
 * A PID subtype that carries an extra variant number, which starts at 0.
 */
package org.soltetec.torque.comms.utils.vw;

import org.soltetec.torque.pid.PID;

public class VWPID extends PID {

    public int variant = 0;

    public VWPID(int pid) {
        super(pid);
    }


}
