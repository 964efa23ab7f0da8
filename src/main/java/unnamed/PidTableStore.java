package unnamed;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Sets of PID definitions: those plugins register (by description, each row id, name, mode and
 * PID, equation, max, min, ...), with the time each arrived, and the sets built into the app.
 */
public final class PidTableStore {
    /** Registered sets by description, offered in the "add predefined set" list. */
    public static final Hashtable tables = new Hashtable();
    /** Rows of each registered set, dropped after a while by PIDManagement. */
    public static final Hashtable entries = new Hashtable();
    /** Time each set of entries was registered. */
    public static final Hashtable timestamps = new Hashtable();

    /** Built-in sets: name, short name, mode and PID, equation, min, max, scale, unit, header. */
    public static final Object[][] PONTIAC_PIDS = new Object[0][];
    public static final Object[][] CHRYSLER_PIDS = new Object[0][];
    public static final Object[][] FORD_PIDS = new Object[0][];
    /** The makes the built-in sets are for, as listed. */
    public static final String[] vehicles = new String[] {"Pontiac / GM / Opel / Vauxhall",
            "Chrysler/Dodge/Jeep/Mercedes", "Ford (Incl PowerStroke)"};
    /** Further built-in sets by name, rows as in a PID CSV file (first row the header). */
    public static final HashMap PREDEFINED_TABLES = new HashMap();

    public static void register(String description, String[][] data) {
        synchronized (entries) {
            tables.put(description, data);
            entries.put(description, data);
            timestamps.put(description, System.currentTimeMillis());
        }
    }
}
