/*
 * Holds the state of one BLE serial link and the two streams its constructor builds over it. The
 * input stream waits on lock and checks connected and open, and the output stream writes through
 * port only while connected is true.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

public final class BleConnection implements Connection {

    public final Object lock;
    public boolean connected;
    public final LinkedList queue;
    public boolean open;

    public ConnectionInputStream inputStream;
    public ConnectionOutputStream outputStream;
    public BLESerialPort port;

    public BleConnection() {
        connected = false;
        open = true;
        lock = new Object();
        queue = new LinkedList();
        inputStream = new ConnectionInputStream(this);
        outputStream = new ConnectionOutputStream(this, 0);
    }

    @Override
    public final OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public final InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public final void close() {
    }
}
