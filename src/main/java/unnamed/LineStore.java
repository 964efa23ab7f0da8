package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** The last reply lines of each PID, kept for plugins that ask for the raw reply. */
public final class LineStore {
    /** Reply lines by ByteEncoder.encode(pid) or by PID key. */
    public static final ConcurrentHashMap<String, String[]> responses = new ConcurrentHashMap<>();

    public static void saveLines(int pid, String[] lines) {
        if (lines != null) responses.put(ByteEncoder.encode((long) pid), lines);
    }

    public static void saveLinesForKey(String key, String[] lines) {
        if (key != null && lines != null) responses.put(key, lines);
    }
}
