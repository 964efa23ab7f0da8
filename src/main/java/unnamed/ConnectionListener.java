/*
 * Callbacks for a link coming up and for it going down.
 */
package unnamed;

public interface ConnectionListener {

    void onConnected();

    void onDisconnected();
}
