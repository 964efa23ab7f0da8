package unnamed;

import android.content.Context;

import java.util.HashSet;

/**
 * The licence session: FrontPage.startSession runs a check of this install against the licence
 * server named by host (a setting; FrontPage.serverHost). Each check is a ConnectionHandler that
 * feeds its answer to the ServerLink. No licence service is reachable from this build, so a check
 * is reported as unanswered (TaskRunnable2 kind 24), which the ServerLink treats as refused and
 * which ends the session.
 */
public final class SessionManager {
    /** Event type of a check that no licence service answered. */
    public static final int NO_ANSWER = 0x101;

    public final Context context;
    public final ServerLink link;
    public final String host;
    /** Checks started and not yet finished. */
    public final HashSet<ConnectionHandler> pending = new HashSet<>();

    public SessionManager(Context context, ServerLink link, String host) {
        this.context = context;
        this.link = link;
        this.host = host;
    }

    /** Starts one licence check; its outcome arrives on a worker thread. */
    public final synchronized void start() {
        ConnectionHandler check = new ConnectionHandler(link, null, null, 0, context.getPackageName(), host);
        pending.add(check);
        new Thread(new TaskRunnable2(24, new SaveRequest(this, check))).start();
    }

    /** Reports to the check that no licence service answered it. */
    public final synchronized void saveHandler(ConnectionHandler check) {
        check.onEvent(NO_ANSWER, null);
    }

    /** Ends a check: it is no longer open in its session. */
    public static void attachHandler(SessionManager manager, ConnectionHandler check) {
        synchronized (manager) {
            manager.pending.remove(check);
        }
    }
}
