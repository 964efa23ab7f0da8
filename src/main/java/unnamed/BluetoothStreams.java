/*
 * Holds one BLE serial link's state: the port, a lock, a pending list, flags and the input/output
 * streams, each stream built with this object. BluetoothConnector points port at the bound
 * service, replaces both streams and resets connected on each connect.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;

public final class BluetoothStreams implements Connection {

    public final Object lock = new Object();
    public final LinkedList pending = new LinkedList<>();
    public boolean open = true;
    public boolean connected = false;
    public ConnectionInputStream inputStream;
    public CentralBLESerialPort port;
    public ConnectionOutputStream outputStream;

    public BluetoothStreams() {
        this.inputStream = new ConnectionInputStream(this);
        this.outputStream = new ConnectionOutputStream(this, 1);
    }

    /**
     * Does nothing: the port, flags and streams stay as they are.
     */
    @Override
    public final void close() {

        return;

    }

    @Override
    public final InputStream getInputStream() {
        InputStream stream = inputStream;
        return stream;
    }

    @Override
    public final OutputStream getOutputStream() {
        OutputStream stream = outputStream;
        return stream;
    }

}
