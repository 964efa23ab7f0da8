package unnamed;

import android.content.Context;

/**
 * Keeps the licence status of this install. ConnectionHandler hands it each answer of a licence
 * check (dispatch) and then reads getStatus: REFUSED ends the session. Only the licence server
 * could grant a licence and none answers here, so every check ends refused.
 */
public final class ServerLink {
    /** The status ConnectionHandler ends the licence session on. */
    public static final String REFUSED = "gY";

    public final Context context;
    public final DocumentNode identity;
    public int lastEvent = -1;
    public ConnectionEvent lastAnswer;
    public String status = REFUSED;

    public ServerLink(Context context, DocumentNode identity) {
        this.context = context;
        this.identity = identity;
    }

    /** Records an answer of a licence check; without a grant from the server it stays refused. */
    public final synchronized void dispatch(int eventType, ConnectionEvent data) {
        lastEvent = eventType;
        lastAnswer = data;
        status = REFUSED;
    }

    public final synchronized String getStatus() {
        return status;
    }
}
