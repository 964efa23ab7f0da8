/*
 * When a network becomes available, binds the given socket to it so the socket's traffic uses that
 * network. Binding errors are logged through ErrorReporter. The shared flag is set in finally,
 * whether or not binding worked, so code watching it can go on.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SocketBindCallback extends ConnectivityManager.NetworkCallback {

		public final Socket chatterSocket;
		public final AtomicBoolean networkCallbackHasFired;

    public SocketBindCallback(Socket socket, AtomicBoolean bool) {
        chatterSocket = socket;
        networkCallbackHasFired = bool;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        try {
            network.bindSocket(chatterSocket);
        } catch(Throwable t) {
            ErrorReporter.logThrowable(t);
        } finally {
      	    this.networkCallbackHasFired.set(true);
        }
    }
	}
