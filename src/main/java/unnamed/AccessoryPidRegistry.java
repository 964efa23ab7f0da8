package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.pid.PID;

/**
 * PIDs of accessories (an external GPS logger's channels, plugin values), by full name. Each gets
 * a number of its own from 0xfa0000 up.
 */
public final class AccessoryPidRegistry {
    public static final Map<String, AccessoryPID> pidMap = Collections.synchronizedMap(new LinkedHashMap<String, AccessoryPID>());
    public static int nextPid = 0xfa0000;

    public static AccessoryPID getPid(String fullName) {
        return pidMap.get(fullName);
    }

    /** The accessory PID of that full name, made with these details if it is new. */
    public static AccessoryPID getOrCreatePid(String fullName, String shortName, String unit, Class pidClass,
                                              double min, double max, float scale, String formula) {
        synchronized (pidMap) {
            AccessoryPID p = pidMap.get(fullName);
            if (p == null) {
                p = new AccessoryPID(nextPid++);
                p.setName(fullName);
                p.setFullName(fullName);
                p.setShortName(shortName == null ? fullName : shortName);
                p.setUnits(p.shortName);
                p.category = unit == null ? "" : unit;
                if (pidClass != null) p.setPidClass(pidClass);
                p.minValue = min;
                p.maxValue = max;
                p.setScale(scale);
                if (formula != null) p.setFormula(formula);
                pidMap.put(fullName, p);
                PidRegistry.mergedPidArray = null;
                PidRegistry.fullPidArray = null;
            }
            return p;
        }
    }

    /** Sets the value of an accessory PID, making the PID the first time. */
    public static PID addPid(String fullName, String shortName, String unit, double value, float min, float max) {
        AccessoryPID p = getOrCreatePid(fullName, shortName, unit, null, min, max, 1f, null);
        p.setValue(value);
        return p;
    }
}
