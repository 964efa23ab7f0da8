package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests of a connection whose replies are not awaited by the sender (a fault-code scan,
 * a clear, a readiness request) and hands each reply to the connection's ResponseParser, which
 * stores what it carries: fault codes of modes 03, 07 and 0A in the fault store, mode 01 values
 * under their PID numbers.
 */
public final class ReplyHandler {
    public final ConnectionState connection;
    /** Replies not yet handled. */
    public final AtomicInteger pendingCount = new AtomicInteger();
    /** Requests sent since the last finish. */
    public final AtomicInteger sentCount = new AtomicInteger();
    /** Set once the scan has sent its last request. */
    public volatile boolean finished;

    public ReplyHandler(ConnectionState connection) {
        this.connection = connection;
    }

    /** Sends one request and hands its reply on; IOException when the link is down. */
    public final void send(String command) throws IOException {
        if (finished) {
            finished = false;
            sentCount.set(0);
        }
        String[] lines;
        synchronized (connection.ioLock) {
            if (connection.output == null) throw new IOException("Not connected");
            connection.write(command.trim());
            lines = connection.readLines(-1);
        }
        sentCount.incrementAndGet();
        pendingCount.incrementAndGet();
        new ReplyTask(this, lines, 0, pendingCount, 0).run();
    }

    /** Decodes the lines of one reply with the connection's ResponseParser. */
    public final void handleReply(String[] lines, int retries) {
        if (lines.length > 0) connection.parser.parseEcuResponse(null, lines, -1);
    }

    /** The scan has sent its last request. */
    public final void finish() {
        finished = true;
    }
}
