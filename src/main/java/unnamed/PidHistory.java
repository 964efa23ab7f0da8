package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.soltetec.torque.pid.PID;

/**
 * Recorded history of a display: one file a display and PID (history/WIDGET_PIDKEY.csv under the
 * app's folder), a line an entry: name, size, then the values.
 */
public final class PidHistory {

    public static File getHistoryDir() {
        return new File(AndroidUtils.getBaseDir(), "history");
    }

    /** The lines recorded for a display and PID key (the hash of the PID's short name), or null. */
    public static String[] loadHistory(int widgetId, int pidKey) {
        File f = new File(getHistoryDir(), widgetId + "_" + pidKey + ".csv");
        if (!f.exists()) return null;
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() > 0) lines.add(line);
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return null;
        }
        return lines.toArray(new String[0]);
    }

    /** True when some display has recorded history for the PID. */
    public static boolean hasHistory(PID pid) {
        if (pid == null || pid.shortName == null) return false;
        String suffix = "_" + pid.shortName.hashCode() + ".csv";
        File[] files = getHistoryDir().listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (f.getName().endsWith(suffix)) return true;
        }
        return false;
    }
}
