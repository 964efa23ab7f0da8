package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open link to a Bluetooth or BLE device: its two streams and a close. Made by
 * BluetoothAdapterApi.connect.
 */
public interface Connection {

    InputStream getInputStream();

    OutputStream getOutputStream();

    void close();
}
