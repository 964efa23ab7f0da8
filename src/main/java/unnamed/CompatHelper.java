package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.telnetia.telnetia_ble.BLECallbacks;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.soltetec.torque.Torque;

/**
 * The adapter log: each line the app sends to the adapter or reads back, and what happened on the
 * connection, kept (the last 200000 characters) for the debug report a user can send. Built with a
 * kind and a value, it carries that value for the job the kind names (for example kind 20, the
 * route points MapTrack hands to its tile provider). Kind 14 is the BLE callbacks of a Kiwi
 * adapter's link, whose value is the KiwiConnection they feed. Kind 13 wraps committed input
 * content (an InputContentHandle); a helper whose value is a View receives such content for it.
 */
public class CompatHelper implements BLECallbacks {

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

    /**
     * Offered by ContentInputConnection: hands the committed content (kind 13, or null) to the View
     * this helper holds, through the platform's receive-content path (API 31 on). False when the
     * view did not take it, so the wrapped connection handles it.
     */
    public boolean onCommitContent(CompatHelper content, int flags, Bundle opts) {
        if (content == null || !(value instanceof View) || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        InputContentHandle info = (InputContentHandle) content.value;
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }
        ContentInfo payload = new ContentInfo.Builder(new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri())), ContentInfo.SOURCE_INPUT_METHOD)
                .setLinkUri(info.getLinkUri()).setExtras(opts).build();
        return ((View) value).performReceiveContent(payload) != payload;
    }

    // Kind 14: the Kiwi adapter's BLE events, for the KiwiConnection in value.

    @Override
    public void onScanFinished() {
    }

    /** A scanned adapter's name is listed for KiwiBluetoothManager.connect, which waits for it. */
    @Override
    public void onDeviceFound(String deviceName) {
        KiwiConnection.addPendingAddress(deviceName);
    }

    /** The connected adapter's name is where the output stream sends. */
    @Override
    public void onDeviceConnected(String deviceName) {
        ((KiwiConnection) value).address = deviceName;
    }

    @Override
    public void onConnectResult(String deviceName, Result result) {
        if (result != Result.SUCCESS) {
            ((KiwiConnection) value).failed = true;
        }
    }

    @Override
    public void onReady() {
    }

    /** A dropped link makes the input stream's readers fail. */
    @Override
    public void onDisconnected() {
        ((KiwiConnection) value).closing = true;
        synchronized (KiwiConnection.lock) {
            KiwiConnection.lock.notifyAll();
        }
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onTimeout() {
        AppState.logger.addLogLine("Kiwi adapter timeout");
    }

    @Override
    public void onError(String deviceName, Error error, String message) {
        AppState.logger.addLogLine("Kiwi adapter error " + error + ": " + message);
    }

    /** Text from the adapter goes into the input stream's ring buffer. */
    @Override
    public void onDataReceived(String deviceName, String message) {
        ((KiwiConnection) value).inputStream.feedBuffer(message.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override
    public void onVersionRead(String version) {
        AppState.logger.addLogLine("Kiwi adapter version " + version);
    }

    @Override
    public void onBinaryDataReceived(byte[] buffer) {
        ((KiwiConnection) value).inputStream.feedBuffer(buffer);
    }

    @Override
    public void onConnected() {
    }
}
