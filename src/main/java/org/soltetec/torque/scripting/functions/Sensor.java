package org.soltetec.torque.scripting.functions;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.scripting.engine.ScriptPID;

import unnamed.AppState;
import unnamed.DialogUtils;
import unnamed.PidRegistry;
import unnamed.Translator;

/**
 * The Sensor class for the scripting system.
 */
public final class Sensor {


    /**
     * This stores the mapping of sensors by name
     */
    public final static ConcurrentHashMap sensorsByName = new ConcurrentHashMap();

    /**
     * This stores the mapping of sensors by PID number
     */
    public final static ConcurrentHashMap sensorsById = new ConcurrentHashMap();

    /**
     * This is a dummy sensor that represents a missing sensor
     */
    public final static Sensor missingSensor = new Sensor("", "", "", null);

    /**
     * The longname for this Sensor
     */
    public final String longName;

    /**
     * The shortname for this Sensor
     */
    public final String shortName;

    /**
     * The unit for this Sensor
     */
    public final String unit;

    /**
     * The actual PID for this Sensor
     */
    public final PID pid;

    /**
     * A Sensor
     *
     * @param longName  the longname
     * @param shortName the shortname
     * @param unit      the units for this Sensor
     * @param pid       the PID behind this Sensor
     */
    public Sensor(String longName, String shortName, String unit, PID pid) {
        this.longName = longName;
        this.shortName = shortName;
        this.unit = unit;
        this.pid = pid;
    }

    /**
     * Invoked by the scripting system to return the script sensor with the matching name, and category,
     * creating it if it does not exist yet.
     *
     * @param name        the name of the sensor
     * @param unit        the unit symbol
     * @param category    the category
     * @return the sensor, or null if a non-script sensor already has that name
     */
    public static final Sensor createSensor(String name, String unit, String category) {
        // An existing script sensor is returned as it is. Its unit and category are not updated.
        Sensor sensor = getSensorByName(name);
        if (sensor != null) {
            PID pid = sensor.pid;
            // Don't let us override a non-script sensor
            if (pid != null && !(pid instanceof ScriptPID)) {
                Log.logError(Translator.translate("Script: sensor is a script sensor: %1", Boolean.toString(pid == null || pid instanceof ScriptPID)));
                return null;
            }
        }

        if (sensor == null) {
            // No sensor, make one up
            PID pid = new ScriptPID(name, (String) ((MapContext) JexlEngine.getThreadContext()).get("scriptFilename"));
            // A PID's units field is its short name and its category its unit.
            pid.setUnits(name);
            pid.category = unit;
            pid.setEnabled(true);
            PidRegistry.addPid(pid);
            // Make sure we remove the missing cache entries
            sensorsByName.remove(name);
            sensor = getSensorByName(name);
            sensorsById.clear();
        }
        return sensor;
    }


    /**
     * Flush the sensor caches, making the system aware of
     * new sensors that have been added through other means like a ScanSensor task
     */

    public static final void flushCache() {
        // Clears everything, including "missing" markers, so the next lookup rescans
        // AppState.getPids.
        synchronized (sensorsById) {
            sensorsById.clear();
        }
        synchronized (sensorsByName) {
            sensorsByName.clear();
        }
    }

    /**
     * Return a sensor based on its PID code.
     *
     * @param sensorPID the PID code
     * @return the sensor if it exists
     */
    public static final Sensor getSensorById(int sensorPID) {
        // Check the cache
        Sensor sensor = (Sensor) sensorsById.get(sensorPID);
        if (sensor != null) {
            // missingSensor is a marker for a lookup that failed before. It is never handed back
            // to callers.
            if (sensor == missingSensor) {
                // We know this isn't it
                return null;
            }
            // Return the matching cached wrapper
            return sensor;
        }
        PID pid = null;
        // Now find the PID
        for (PID p : AppState.getPids(false)) {
            if (p.pid == sensorPID) {
                // Found it
                pid = p;
                break;
            }
        }
        if (pid == null) {
            // Not found, cache that fact
            sensorsById.put(sensorPID, missingSensor);
            return null;
        }
        // Now find the wrapper
        sensor = (Sensor) sensorsByName.get(pid.name);
        if (sensor == null || sensor == missingSensor) {
            sensor = new Sensor(pid.name, pid.units, pid.category, pid);
            sensorsByName.put(pid.name, sensor);
            sensorsById.put(sensorPID, sensor);
        }
        return sensor;
    }

    /**
     * Return a sensor based on the name
     *
     * @param name the name
     * @return the sensor that matches the name, if it exists
     */
    public static final Sensor getSensorByName(String name) {
        // Check the cache
        Sensor sensor = (Sensor) sensorsByName.get(name);
        if (sensor != null) {
            if (sensor == missingSensor) {
                // We know this isn't it
                return null;
            }
            // Return the matching cached wrapper
            return sensor;
        }
        PID pid = null;
        // Now find the PID
        for (PID p : AppState.getPids(false)) {
            if (p.name.equals(name)) {
                // Found it
                pid = p;
                break;
            }
        }
        if (pid == null) {
            // Misses are cached, so a PID added later is invisible until the caches are cleared.
            sensorsByName.put(name, missingSensor);
            return null;
        }
        // Now find the wrapper
        sensor = new Sensor(pid.name, pid.units, pid.category, pid);
        sensorsByName.put(pid.name, sensor);
        return sensor;
    }

    /**
     * Remove the existing script sensor with the given name. But only if its a script sensor and the script created it.
     *
     * @param name  the name
     * @return true if the sensor was removed
     */
    public static boolean removeSensor(String name) {
        getSensorByName(name);
        PID p = null;
        for (PID pids : AppState.getPids(false)) {
            if (pids.name.equals(name) && pids instanceof ScriptPID) {
                p = pids;
                break;
            }
        }
        if (p == null) {
            // Its not a PID we know about, or it's not a ScriptPID
            return false;
        }
        // Only the script file that created a sensor may remove it. The owner is compared against
        // the calling thread's "scriptFilename".
        if (!((String) ((MapContext) JexlEngine.getThreadContext()).get("scriptFilename")).equals(((ScriptPID) p).scriptFilename)) {
            // Its not the same script that created it
            return false;
        }
        // Remove the PID
        PidRegistry.removePid(p);
        // Remove from the caches
        sensorsByName.remove(name);
        // Make sure we remove the incorrect cache entries
        sensorsById.clear();
        return true;
    }

    /**
     * Return the longname of the sensor, if any
     *
     * @return the longname of the sensor, if any
     */
    public String getLongName() {
        return longName;
    }

    /**
     * Return the PID number as a hex string
     *
     * @return the PID number as a hex string
     */
    public String getPid() {
        // A non-empty modifier overrides the numeric PID.
        if (pid.modifier != null && pid.modifier.length() > 0) {
            // Return the custom PID
            return pid.modifier;
        }
        // A disabled PID up to 0xff gets an "01" prefix. For example, 0x0C gives "01" followed by
        // DialogUtils.toHex(0x0C); enabled PIDs and larger numbers get no prefix.
        return pid.enabled ? DialogUtils.toHex(pid.pid) : pid.pid <= 0xff ? "01" + DialogUtils.toHex(pid.pid) : DialogUtils.toHex(pid.pid);
    }

    /**
     * Get the shortname of the PID
     *
     * @return the shortname of the PID
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Get the units for the PID
     *
     * @return the units for the PID
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Return the current sensor value, or 0.0 if its not set or connected to an ECU.
     *
     * @return The current sensor value.
     */
    public final Double getValue() {
        return getValue(0.0);
    }

    /**
     * Return the current sensor value, or the provided default value if its not set or connected.
     *
     * @param defaultValue the default value to return if nothing else can be found
     * @return The current sensor value.
     */
    public final Double getValue(Double defaultValue) {
        // This is the case for missingSensor, whose pid is null.
        if (pid == null) {
            return defaultValue;
        }
        // Enabled PIDs report their own value. Otherwise the live value is used, but only if it is
        // a Double.
        if (pid.enabled) {
            Double value = pid.getValue(true);
            if (value == null) value = defaultValue;
            return value;
        }
        Object value = AppState.getPidValue(pid.pid);
        if (value != null && value instanceof Double) {
            return (Double) value;
        }
        return defaultValue;
    }

    /**
     * Attempt to write to the sensor. This will only work if the sensor is a script sensor.
     *
     * @param value the value to write.
     */
    public void setValue(double value) {
        // Writes to non-script sensors are silently ignored.
        if (pid == null || !(pid instanceof ScriptPID)) {
            // not allowed
            return;
        }
        pid.setValue(value);
    }
}
