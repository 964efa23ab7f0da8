package unnamed;

import java.io.File;
import java.util.Comparator;

import org.soltetec.torque.pid.PID;

/**
 * Orders the app's lists, by kind: 1 sensors (PIDs) by name, 2 scripts by file name, 3 themes by
 * name, all ignoring case; 4 files oldest first, so the oldest cached tiles go first; 5 trips
 * newest first, by the time their folder is named after.
 */
public final class ItemComparator implements Comparator<Object> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
        case 1:
            return text(((PID) a).name).compareToIgnoreCase(text(((PID) b).name));
        case 2:
            return text(((ScriptDefinition) a).fileName).compareToIgnoreCase(text(((ScriptDefinition) b).fileName));
        case 3:
            return text(((MeterTheme) a).themeName).compareToIgnoreCase(text(((MeterTheme) b).themeName));
        case 4:
            return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
        default:
            return Long.compare(Long.parseLong(((LogFileInfo) b).file.getName()), Long.parseLong(((LogFileInfo) a).file.getName()));
        }
    }

    public static String text(String s) {
        return s == null ? "" : s;
    }
}
