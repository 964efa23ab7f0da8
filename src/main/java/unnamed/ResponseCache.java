/*
 * Static cache of decoded text responses, keyed by string, with every stored key also recorded in
 * a set. store() takes the hex after a 4-character header, turns each digit pair into a char, maps
 * 0x00, 0xFF and unparsable pairs to spaces, trims the result and caches it. lookup() reads it
 * back, and clear() empties both collections. Each collection is accessed while synchronized on
 * itself.
 */
package unnamed;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ResponseCache {
    public static final HashSet keys = new HashSet();
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    static {
        Locale locale = Locale.ENGLISH;
    }

    public static void clear() {
        ConcurrentHashMap map = cache;
        synchronized (map) {
            map.clear();
        }
        HashSet set = keys;
        synchronized (set) {
            set.clear();
        }
    }

    public static final void store(String key, String response) {
        HashSet set = keys;
        synchronized (set) {
            if (key != null) {
                set.add(key);
            }
        }
        // Decodes the hex payload after the 4-character header into text; 0x00, 0xFF and bad bytes become spaces.
        String hex = response.substring(4);
        String text = "";
        // An odd-length payload drops its last digit; e.g. "XXXX414200" decodes to "AB " and is
        // trimmed to "AB".
        for (int i = 0; i < hex.length() / 2; i++) {
            int value = -1;
            try {
                int start = i * 2;
                int end = start + 2;
                if (end <= hex.length() && i >= 0) {
                    String digits = hex.substring(start, end);
                    try {
                        value = Integer.parseInt(digits, 16);
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(e);
                    }
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
            if (value == 0 || value == 255 || value == -1) {
                value = 32;
            }
            StringBuilder sb = new StringBuilder(text);
            sb.append((char) value);
            text = sb.toString();
        }
        String trimmed = text.trim();
        ConcurrentHashMap map = cache;
        synchronized (map) {
            if (key != null) {
                map.put(key, trimmed);
            }
        }
    }

    /**
     * Returns null when the key is absent; a null key throws, as ConcurrentHashMap rejects it.
     */
    public static final String lookup(String key) {
        String value;
        ConcurrentHashMap map = cache;
        synchronized (map) {
            value = (String) map.get(key);
        }
        return value;
    }
}
