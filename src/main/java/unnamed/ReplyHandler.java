package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes the adapter's replies to a fault-code scan of a connection: each reply of mode 03
 * (stored), 07 (pending) or 0A (permanent) goes into the fault store.
 */
public final class ReplyHandler {
    public final ConnectionState connection;
    /** Replies not yet handled. */
    public final AtomicInteger pendingCount = new AtomicInteger();
    /** Requests sent in this scan. */
    public final AtomicInteger sentCount = new AtomicInteger();
    /** Set once the scan has sent its last request. */
    public volatile boolean finished;

    public ReplyHandler(ConnectionState connection) {
        this.connection = connection;
    }

    /** Sends one request of the scan and hands its reply on. */
    public final void send(String command) throws IOException {
        finished = false;
        String[] lines = connection.sendCommand(command);
        if (lines == null) throw new IOException("No reply to " + command.trim());
        sentCount.incrementAndGet();
        pendingCount.incrementAndGet();
        new ReplyTask(this, lines, 0, pendingCount, 0).run();
    }

    /** Puts the fault codes of reply lines into the fault store, by the mode they answer. */
    public final void handleReply(String[] lines, int retries) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) {
            String c = l.replace(" ", "").toUpperCase();
            if (c.matches("[0-9A-F]+")) sb.append(c);
            else if (c.matches("[0-9A-F]:[0-9A-F]+")) sb.append(c.substring(2));
        }
        String hex = sb.toString();
        // A multi-line reply starts with its 3-digit byte count.
        if (hex.length() > 3 && !hex.startsWith("4") && hex.indexOf('4') == 3) hex = hex.substring(3);
        if (hex.startsWith("43")) {
            AppState.faultStore.parseFaultCodes(hex, 1, false);
        } else if (hex.startsWith("47")) {
            AppState.faultStore.parseFaultCodes(hex, 3, false);
        } else if (hex.startsWith("4A")) {
            AppState.faultStore.parseFaultCodes(hex, 2, false);
        }
    }

    /** The scan has sent its last request. */
    public final void finish() {
        finished = true;
    }
}
