/*
 * Holds a J1939 SPN as a PID with extra decoding fields. Setting the category also derives the
 * ascii and binary flags from it.
 */
package org.soltetec.torque.comms.utils.j1939;

import org.soltetec.torque.pid.PID;

/**
 * A SAE J1939 SPN.
 */
public class SPN extends PID{

    public SPN(int pid) {
        super(pid);
    }


    public int startBit;
    public boolean signed;
    public boolean binary;
    public boolean ascii;
    public double gain;
    public double minValue2;
    public double maxValue2;
    public String units2;
    public String description2;
    public String[] enumValues;



    /**Set the category for the SPN**/
    @Override
    public final void setCategory(String json) {
        this.category = json;
        // Case is ignored. "ascii" sets ascii, and "bit" or "binary" sets binary. Null or any
        // other text clears both flags, so no call leaves a stale flag.
        if (json != null && json.toLowerCase().equals("ascii")) {
            ascii = true;
        } else {
            ascii = false;

        }

        // binary fields
        if (json != null && (json.toLowerCase().equals("bit") || json.toLowerCase().equals("binary"))) {
            binary = true;
        } else {
            binary = false;

        }

    }

}
