/*
 * Hands out the two streams it was given and keeps the socket, so close can shut the socket
 * itself.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The streams of an open RFCOMM socket, as a Connection. */
public final class SocketStreams implements Connection {
    public final InputStream input;
    public final OutputStream output;
    public final BluetoothSocket socket;

    public SocketStreams(InputStream input, OutputStream output, BluetoothSocket socket) {
        this.input = input;
        this.output = output;
        this.socket = socket;
    }

    @Override
    public InputStream getInputStream() {
        return input;
    }

    @Override
    public OutputStream getOutputStream() {
        return output;
    }

    @Override
    public void close() {
        // An IOException from the socket's close is dropped, so close never throws it.
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
