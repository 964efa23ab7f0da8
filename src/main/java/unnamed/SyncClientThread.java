package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Serves one desktop sync client accepted by a DiscoveryThread: while it is connected its port
 * is ClientThread.port, and the link ends when the client closes it.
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
        ClientThread.port = socket.getLocalPort();
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) >= 0) {
                // The desktop sends keep-alive bytes; nothing is answered.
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
