package unnamed;

import android.content.SharedPreferences;

import java.util.Locale;

import org.soltetec.torque.pid.PID;

/**
 * Units: the unit a value is shown in, from the unit preferences (miles, Celsius, feet,
 * kilogrammes, psi, gallons), and conversion of a value between two units.
 */
public final class UnitConverter {

    public static final double KM_PER_MILE = 1.609344;
    public static final double LITRES_PER_GALLON = 3.785411784;
    public static final double KG_PER_POUND = 0.45359237;
    public static final double KPA_PER_PSI = 6.894757;

    public static boolean pref(String key, boolean def) {
        SharedPreferences p = AppState.preferences;
        return p == null ? def : p.getBoolean(key, def);
    }

    /** The unit a value in this unit is shown in; units without a preference come back as they are. */
    public static String getDisplayUnit(String unit) {
        if (unit == null) return null;
        String u = unit.trim().toLowerCase(Locale.US);
        boolean miles = pref("mphPref", false);
        if (u.equals("km/h") || u.equals("kph")) return miles ? "mph" : "km/h";
        if (u.equals("km")) return miles ? "miles" : "km";
        if (u.equals("\u00b0c") || u.equals("c")) return pref("celsius", true) ? "\u00b0C" : "\u00b0F";
        if (u.equals("m")) return pref("feetPref", false) ? "ft" : "m";
        if (u.equals("kg")) return pref("useKg", true) ? "kg" : "lb";
        if (u.equals("psi") || u.equals("bar")) return pref("psiSetting", true) ? "psi" : "bar";
        if (u.equals("l")) return pref("gallonsunit", false) ? "gal" : "l";
        if (u.equals("l/100km")) return miles ? "mpg" : "l/100km";
        return unit;
    }

    /** Converts value from one unit to another; unknown pairs give the value unchanged. */
    public static double convert(String from, String to, double value) {
        if (from == null || to == null) return value;
        String f = from.trim().toLowerCase(Locale.US);
        String t = to.trim().toLowerCase(Locale.US);
        if (f.equals(t)) return value;
        double v = toBase(f, value);
        if (Double.isNaN(v)) return value;
        double r = fromBase(t, v, f);
        return Double.isNaN(r) ? value : r;
    }

    /** Converts a value of a PID (in the PID's unit) to another unit. */
    public static double convert(PID pid, String to, double value) {
        return convert(pid == null ? null : pid.category, to, value);
    }

    /** Value in the SI unit of its kind (km/h, km, °C, m, kg, kPa, l, l/100km), NaN if unknown. */
    public static double toBase(String u, double v) {
        switch (u) {
            case "km/h": case "kph": case "km": case "\u00b0c": case "c": case "m": case "kg": case "kpa": case "l": case "l/100km":
                return v;
            case "mph": case "miles": case "mi":
                return v * KM_PER_MILE;
            case "\u00b0f": case "f":
                return (v - 32.0) * 5.0 / 9.0;
            case "ft":
                return v * 0.3048;
            case "lb": case "lbs":
                return v * KG_PER_POUND;
            case "psi":
                return v * KPA_PER_PSI;
            case "bar":
                return v * 100.0;
            case "gal":
                return v * LITRES_PER_GALLON;
            case "mpg":
                return v == 0 ? 0 : 100.0 * LITRES_PER_GALLON / (v * KM_PER_MILE);
            default:
                return Double.NaN;
        }
    }

    public static double fromBase(String u, double v, String from) {
        switch (u) {
            case "km/h": case "kph": case "km": case "\u00b0c": case "m": case "kg": case "kpa": case "l": case "l/100km":
                return v;
            case "mph": case "miles": case "mi":
                return v / KM_PER_MILE;
            case "\u00b0f": case "f":
                return v * 9.0 / 5.0 + 32.0;
            case "ft":
                return v / 0.3048;
            case "lb": case "lbs":
                return v / KG_PER_POUND;
            case "psi":
                return v / KPA_PER_PSI;
            case "bar":
                return v / 100.0;
            case "gal":
                return v / LITRES_PER_GALLON;
            case "mpg":
                return v == 0 ? 0 : 100.0 * LITRES_PER_GALLON / (v * KM_PER_MILE);
            default:
                return Double.NaN;
        }
    }
}
