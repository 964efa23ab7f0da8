package unnamed;

import android.app.AlertDialog;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.soltetec.torque.Torque;

/**
 * The adapter log: each line the app sends to the adapter or reads back, and what happened on the
 * connection, kept (the last 200000 characters) for the debug report a user can send. Built with a
 * kind and a value, it carries that value for the job the kind names (for example kind 20, the
 * route points MapTrack hands to its tile provider).
 */
public class CompatHelper {

    public static final int MAX_LOG = 200000;

    public final int kind;
    public final Object value;
    public final StringBuffer log = new StringBuffer();
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public CompatHelper() {
        this(0, null);
    }

    public CompatHelper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public void addLogLine(String line) {
        synchronized (log) {
            log.append(timeFormat.format(new Date())).append(' ').append(line).append('\n');
            if (log.length() > MAX_LOG) {
                log.delete(0, log.length() - MAX_LOG);
            }
        }
    }

    /** A line sent to the adapter (sent) or read from it. */
    public void logLine(String line, boolean sent) {
        addLogLine((sent ? "-> " : "<- ") + line);
    }

    public void logException(Throwable t) {
        addLogLine("Exception: " + t);
        ErrorReporter.logThrowable(t);
    }

    /** Asks the user what went wrong, then sends it with the adapter log (DialogClickHandler2 kind 0). */
    public void sendDebugReport(Torque torque) {
        StringBuffer text;
        synchronized (log) {
            text = new StringBuffer(log);
        }
        EditText note = new EditText(torque);
        note.setHint(Translator.translate("Describe the problem"));
        new AlertDialog.Builder(torque).setTitle(Translator.translate("Send debugging info")).setView(note)
                .setPositiveButton(Translator.translate("Send"), new DialogClickHandler2(torque, text, (Object) note, 0))
                .setNegativeButton(Translator.translate("Cancel"), null).show();
    }
}
