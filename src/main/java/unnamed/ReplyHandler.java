package unnamed;

/** Takes the adapter's replies to the fault-code requests of a connection. */
public final class ReplyHandler {
    public final ConnectionState connection;
    public boolean finished;

    public ReplyHandler(ConnectionState connection) {
        this.connection = connection;
    }

    /** Parses reply lines of fault-code mode kind (3 stored, 7 pending, 10 permanent). */
    public final void handleReply(String[] lines, int kind) {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(l.replace(" ", "")).append('\n');
        AppState.faultStore.parseFaultCodes(sb.toString(), kind, connection.protocol >= 6 && connection.protocol <= 9);
    }

    public final void finish() {
        finished = true;
    }
}
