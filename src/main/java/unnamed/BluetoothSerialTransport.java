/*
 * Exposes the default BluetoothAdapter through BluetoothAdapterApi and connects to BLE devices
 * through a BLESerialPort service that it binds. connect first drops any live GATT link, then asks
 * bindSerialService to bind and polls until ServiceConnectionHandler has stored the service's
 * port. It then resets the link's streams, either reconnects the same device's GATT or opens a new
 * one, and polls again for link.connected. The port, link and lastBindTime fields are shared with
 * that handler, which sets and clears them from the service callbacks.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Set;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

public final class BluetoothSerialTransport implements BluetoothAdapterApi {
    /**
     * Set and cleared by ServiceConnectionHandler as the bound service connects or disconnects;
     * connect polls it.
     */
    public BLESerialPort port;
    /**
     * Replaced by a new BleConnection on every bind; connect resets its streams and waits on its
     * connected flag.
     */
    public BleConnection link;
    public boolean connecting = false;
    /**
     * Elapsed-realtime milliseconds of the last bind request; bindSerialService skips binding
     * until 5000 ms have passed, and the handler resets it to 0 on disconnect.
     */
    public long lastBindTime = 0;
    public final ServiceConnectionHandler connection = new ServiceConnectionHandler(this, 0);

    /**
     * Is the bluetooth enabled ?
     */
    @Override
    public final boolean isEnabled() {
        // Any failure, including a missing adapter, reports false.
        try {
            BluetoothAdapter m = BluetoothAdapter.getDefaultAdapter();
            if (m == null) {
                return false;
            }
            return m.isEnabled();
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Stop discovery if it's running
     */
    @Override
    public final void stopDiscovery() {
        try {
            // Discovery is left running when the current activity is the imported settings class,
            // or when AndroidUtils.isActivityReady returns true.
            if (AndroidUtils.currentActivity instanceof TorqueSettings) {
                return;
            }
            if (AndroidUtils.isActivityReady()) {
                return;
            }
            BluetoothAdapter m = BluetoothAdapter.getDefaultAdapter();
            if (m.isDiscovering()) {
                m.cancelDiscovery();
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * Enable BT adapter if we can
     */
    @Override
    public final void enableAdapter() {
        try {
            // Blocks the caller, retrying enable once per second. It returns only after isEnabled
            // reports true, something throws, or the calling thread is interrupted.
            while (!isEnabled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (Throwable t) {
                }
                // The enable request is repeated after every one-second wait until the adapter
                // reports enabled.
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * Open the BT settings.
     */
    @Override
    public final void openBluetoothSettings(TorqueSettings ts) {
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        ts.startActivity(intent);
    }

    /**
     * Connect to the BLE device at the given address
     */
    @Override
    public final Connection connect(String address, String uuid) throws IOException {

        // Disconnect any existing link
        if (link != null && link.connected) {
            // Only the GATT connection is dropped and the write characteristic cleared; the port
            // and its GATT object stay for the address comparison below.
            try {
                if (port != null) {
                    try {
                        BluetoothGatt gatt = port.gatt;
                        if (gatt != null) {
                            gatt.disconnect();
                        }
                        port.writeCharacteristic = null;
                    } catch (Throwable t) {
                        ErrorReporter.logThrowable(t);
                    }
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

        // Does nothing if a port is already bound or a bind was requested in the last five
        // seconds.
        bindSerialService();

        if (address.startsWith("BLE:")) {
            address = address.substring(4);
        }
        // Polls every 100 ms, at most 30 times (about three seconds), for the service callback to
        // set port; interrupts are ignored.
        int retryCount = 30;
        // Wait for the port to bind
        while (retryCount-- > 0 && port == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        if (port == null) {
            throw new IOException("Unale to connect to adapter");
        }

        // Give the port a second to settle in
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        // Uses the address with any BLE: prefix removed.
        BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

        // Reset the link's streams
        link.port = port;
        try {
            link.inputStream.close();
        } catch (Throwable t) {
        }
        try {
            link.outputStream.close();
        } catch (Throwable t) {
        }
        // Fresh streams and a cleared connected flag make sure the wait below sees only the new
        // connection, not the previous session.
        link.inputStream = new ConnectionInputStream(link);
        link.outputStream = new ConnectionOutputStream(link, 0);
        link.connected = false;

        // For the same device, reconnects the existing GATT object. For a different device, closes
        // the old GATT and opens a new one, with the helper chosen by whether the SDK level is at
        // least 26.
        if (port.gatt != null && port.gatt.getDevice().getAddress().equals(dev.getAddress())) {
            // Reconnect to the same device
            BluetoothCompat.connect(port.gatt);
        } else {
            // Disconnect from the earlier gatt
            if (port.gatt != null) {
                try {
                    port.gatt.disconnect();
                } catch (Throwable mr) {
                    ErrorReporter.logThrowable(mr);
                }
                try {
                    port.gatt.close();
                } catch (Throwable mr) {
                    ErrorReporter.logThrowable(mr);
                }
            }

            // Now connect to the device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                port.gatt = DeviceHelper.connectGatt(dev, port.context, port.connectWorker);
            } else {
                port.gatt = BluetoothCompat.connectGatt(dev, port.context, port.connectWorker);
            }
        }
        // Wait for the link to connect
        retryCount = 50;
        while (retryCount-- > 0 && !link.connected) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        return link;
    }

    /**
     * Get a list of paired devices by the adapter
     */
    @Override
    public final BluetoothDeviceInfo[] getPairedDevices() {
        // Returns one entry per bonded device with its name and address, or null when there is no
        // adapter or the query throws.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();

                BluetoothDeviceInfo[] btdevs = new BluetoothDeviceInfo[devices.size()];
                int count = 0;
                for (BluetoothDevice btd : devices) {
                    btdevs[count] = new BluetoothDeviceInfo(btd.getName(), 0, btd.getAddress());
                    btd.getName();
                    btd.getAddress();
                    count++;
                }
                return btdevs;
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
        return null;
    }

    @Override
    public final String getAddress() {
        // Returns null if the adapter is missing or the call throws.
        try {
            return BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return null;
        }
    }

    /**
     * Disable BT if possible
     */
    @Override
    public final void disableAdapter() {
        try {
            BluetoothAdapter m = BluetoothAdapter.getDefaultAdapter();
            m.disable();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * Bind to the BLE serial port client
     */
    public final synchronized void bindSerialService() {
        // Synchronized so that two callers cannot both pass the port and time check and bind
        // twice. The new link is created before binding so onServiceConnected can register it as a
        // session on the port.
        if (port == null && (SystemClock.elapsedRealtime() - lastBindTime) > 5000) {
            link = new BleConnection();
            Intent startIntent = new Intent(AndroidUtils.appContext, BLESerialPort.class);
            AndroidUtils.appContext.bindService(startIntent, connection, BLESerialPort.BIND_AUTO_CREATE);
            lastBindTime = SystemClock.elapsedRealtime();
        }
    }

}
