package unnamed;

/**
 * A licence check that got no answer from a licence service, with the session that ran it.
 * TaskRunnable2 kind 24 reports it to the session (saveHandler) and then takes it off the
 * session's open checks (attachHandler).
 */
public final class SaveRequest {
    public final SessionManager manager;
    public final ConnectionHandler connection;

    public SaveRequest(SessionManager manager, ConnectionHandler connection) {
        this.manager = manager;
        this.connection = connection;
    }
}
