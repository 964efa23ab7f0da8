/*
 * Turns a colon-separated spec into a display value. The first field is the number, the second is
 * optional default text, and each later field is a key=label mapping. parseRange tries exact
 * numeric keys first, then inclusive a~b ranges, and falls back to the default, or to the number's
 * own text when the default is empty. parseNearest ignores ranges and uses the exact key closest
 * to the number. A label containing an apostrophe comes back as a LabeledValue paired with the
 * number.
 */
package unnamed;

import java.io.Serializable;

public abstract class ValueParser extends SerializableBase {
    public static final synchronized Serializable parseRange(String str) {
        // Example: in "3:Off:1=Low:2~5=Mid", 3 has no exact key, so the range pass returns "Mid";
        // with 7 in place of 3, the result is "Off". A first field or key that is not a number
        // makes parseDouble throw NumberFormatException.
        String[] parts = str.split(":");
        double value = Double.parseDouble(parts[0]);
        // Find default values
        String defaultValue = parts.length > 1 ? parts[1] : "";
        if (defaultValue == null || defaultValue.length() == 0) {
            // set the decoded number value
            defaultValue = parts[0];
        }
        for (int i = 2; i < parts.length; i++) {
            String mapping = parts[i];
            int j = mapping.indexOf("=");
            // A mapping without '=' throws KeyFormatException with the offending text.
            if (j == -1) {
                throw new KeyFormatException(Translator.translate("Missing equals in key '%1'", mapping));
            }
            String key = mapping.substring(0, j);
            String val = mapping.substring(j + 1);
            // Keys containing '~' are ranges and are left for the second pass, so an exact key
            // wins over any range, even one listed earlier.
            if (!key.contains("~")) {
                double valueToCheck = Double.parseDouble(key);
                if (value == valueToCheck) {
                    // This is a defined translation, so grab it
                    if (val.contains("'")) {
                        return new LabeledValue(val, value);
                    } else return val;
                }
            }
        }
        // If we got here, we didn't find it, and we want a range match
        for (int i = 2; i < parts.length; i++) {
            String mapping = parts[i];
            int j = mapping.indexOf("=");
            if (j == -1) {
                throw new KeyFormatException(Translator.translate("Missing equals in key '%1'", mapping));
            }
            String key = mapping.substring(0, j);
            String val = mapping.substring(j + 1);
            if (key.contains("~")) {
                // A range
                String firstNumber = key.substring(0, key.indexOf("~"));
                String nextNumber = key.substring(key.indexOf("~") + 1);
                double firstNum = Double.parseDouble(firstNumber);
                double nextNum = Double.parseDouble(nextNumber);
                // Both bounds are inclusive, and the first range in spec order that contains the
                // value wins, e.g. 5 matches 2~5.
                if (value>=firstNum && value<=nextNum) {
                    if (val.contains("'")) {
                        return new LabeledValue(val, value);
                    } else return val;
                }
            }
        }
        return defaultValue;
    }
    public static final synchronized Serializable parseNearest(String str) {
        String[] parts = str.split(":");
        double value = Double.parseDouble(parts[0]);
        // Find default values
        String defaultValue = parts.length > 1 ? parts[1] : "";
        if (defaultValue == null || defaultValue.length() == 0) {
            // set the decoded number value
            defaultValue = parts[0];
        }
        // Double.MAX_VALUE means no exact key has been seen; if it is still set after the loop,
        // the default is returned.
        double bestDistance = Double.MAX_VALUE;
        double bestKey = 0;
        String bestVal = null;
        // Ok, grab the values
        for (int i = 2; i < parts.length; i++) {
            String mapping = parts[i];
            int j = mapping.indexOf("=");
            if (j == -1) {
                throw new KeyFormatException(Translator.translate("Missing equals in key '%1'", mapping));
            }
            String key = mapping.substring(0, j);
            String val = mapping.substring(j + 1);
            if (!key.contains("~")) {
                double valueToCheck = Double.parseDouble(key);
                double distance = Math.abs(value - valueToCheck);
                // The strict less-than keeps the earlier key on a tie, e.g. with value 2 and keys
                // 1 and 3, key 1 is chosen.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestKey = valueToCheck;
                    // This is a defined translation, but dont use it yet
                    if (val.contains("'")) {
                        bestVal = val;
                    } else bestVal = null;

                }
            }
        }
        // A label containing an apostrophe gives a LabeledValue of that label and the nearest key.
        // Any other label is dropped, and the nearest key itself is returned as a boxed Double.
        if (bestDistance != Double.MAX_VALUE) {
            // We found the best value, so fill it all in
            if (bestVal != null) {
                return new LabeledValue(bestVal, bestKey);
            } else return bestKey;
        }
        return defaultValue;
    }
}
