/*
 * Passes each connection event to a ServerLink, then acts on the status the link reports. A status
 * equal to the literal checked below ends the FrontPage session and clears its key data. Any other
 * status releases the ConnectionManager, unless the event type is 3.
 */
package unnamed;

import org.soltetec.torque.landing.FrontPage;

public final class ConnectionHandler {
    public final ConnectionManager handler;
    public final int mode;
    public final String host;
    public final String path;
    public final ServerLink connection;

    public ConnectionHandler(ServerLink connection, ConnectionManager otherHandler, ConnectionManager handler,
                             int mode, String host, String path) {
        this.handler = handler;
        this.mode = mode;
        this.host = host;
        this.path = path;
        this.connection = connection;
    }

    /**
     * This calls the static ConnectionManager.release, not a method on the handler field.
     */
    public final void release() {
        ConnectionManager.release();
    }

    public final void onEvent(int eventType, ConnectionEvent data) {

        // Dispatch comes first, so the status read next already reflects this event.
        connection.dispatch(eventType, data);

        System.currentTimeMillis();

        String status = connection.getStatus();

        if (status.equals("gY")) {
            FrontPage.endSession();
            FrontPage.keyData = null;

        } else if (eventType != 0x03) {
            release();
        }
    }
}
