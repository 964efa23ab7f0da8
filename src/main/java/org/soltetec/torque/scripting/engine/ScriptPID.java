package org.soltetec.torque.scripting.engine;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;

/**
 * This sensor represents a Script sensor.
 */
public class ScriptPID extends AccessoryPID {


    /**
     * The name of the script file that created this sensor.
     */
    public final String scriptFilename;

    /**
     * The same name always yields the same PID number, because it is derived from the name's hash
     * reduced modulo 49151 and offset by 789904. Different names can still map to the same number.
     */
    public ScriptPID(final String name, final String scriptFilename) {
        // Derive the PID number from the sensor name
        super(Math.abs(name.hashCode()) % 49151 + 789904);
        setName(name);
        this.scriptFilename = scriptFilename;
    }


}
