package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.soltetec.torque.connectivity.PairActivity;
import org.soltetec.torque.landing.FrontPage;

/**
 * Serves one desktop sync client accepted by a DiscoveryThread: PairActivity shows the number to
 * enter into the desktop application, which sends it back a line; from then until the client
 * closes the link its port is ClientThread.port.
 */
public final class SyncClientThread extends Thread {
    public final Socket socket;
    public final DiscoveryThread server;

    public SyncClientThread(Socket socket, DiscoveryThread server) {
        this.socket = socket;
        this.server = server;
    }

    @Override
    public final void run() {
        Context context = AndroidUtils.appContext;
        context.startActivity(new Intent(context, PairActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().equals(FrontPage.getPairingCode())) {
                    ClientThread.port = socket.getLocalPort();
                }
            }
        } catch (IOException e) {
            // link dropped
        } finally {
            ClientThread.port = ClientThread.STATE_NONE;
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
