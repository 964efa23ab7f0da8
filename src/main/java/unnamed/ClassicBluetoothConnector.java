/*
 * Wraps the platform BluetoothAdapter for classic RFCOMM links to an OBD adapter: enabling,
 * disabling, querying state, listing bonded devices and opening a connection. connect first tries
 * an insecure Serial Port Profile socket twice. If both attempts fail, it builds a socket through
 * reflection on createRfcommSocket with channel 1 and also tries that twice. A ConnectWatchdog
 * guards every blocking connect, and the caller stops it by clearing its running flag. Socket
 * fields and last addresses persist between calls. The lock is shared with the watchdog, so socket
 * closing and adapter recovery do not overlap. Most methods swallow SecurityException and log
 * other Throwables, returning false or null.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;

/**
 * Connect to the bluetooth port
 */
public final class ClassicBluetoothConnector implements BluetoothAdapterApi {

    // Last address we connected to
    public String lastAddress;
    // Last address the alternate socket was created for
    public String lastAltAddress;
    // Connection to OBD adapter
    public BluetoothSocket dataSocket,  altDataSocket;
    // Reference to BT device 
    public BluetoothDevice device;
    // True if we've warned user about bluetooth failure already
    public boolean driverWarned = false;
    /**
     * One permit, so at most one watchdog at a time runs the disable/enable recovery; a watchdog
     * whose tryAcquire fails skips recovery entirely.
     */
    public static final Semaphore recoverySemaphore = new Semaphore(1);
    /** The Bluetooth Serial Port Profile service, which classic OBD adapters offer. */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Milliseconds of the last error message shown by isEnabled, used to show at most one such
     * message per 8 seconds.
     */
    public long lastErrorTime = 0;
    // Lock object, protects socket connect/disconnect
    public final Object lock = new Object();

    /** 
     * Do our best to see if the adapter is enabled or not
     */
    @Override
    public boolean isEnabled() {
        try {
            BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
            // A device without a default adapter reads as disabled rather than failing.
            if (adaptor == null) {
                return false;
            }
            return adaptor.isEnabled();
        } catch (SecurityException se) {
        } catch (Throwable t) {
            // With the last message at 5000 ms, an error at 10000 is suppressed because 5000 is
            // not below 2000, while one at 14000 is shown because 5000 < 6000.
            if (lastErrorTime < System.currentTimeMillis() - 8000) {
                FrontPage.showMessage(1, 3, null, "Bluetooth error: " + t.getMessage());
                lastErrorTime = System.currentTimeMillis();
                ErrorReporter.logThrowable(t);
            }
        }
        return false;
    }

    @Override
    public void stopDiscovery() {
        try {
            // Discovery is left running while the settings screen is the current activity, and
            // also whenever isActivityReady reports true; only otherwise is an ongoing scan
            // cancelled.
            if (AndroidUtils.currentActivity instanceof TorqueSettings) {
                return;
            }
            if (AndroidUtils.isActivityReady()) {
                return;
            }
            BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
            // Without a default adapter this call throws NullPointerException, which the Throwable
            // handler logs.
            if (adaptor.isDiscovering()) {
                adaptor.cancelDiscovery();
            }
        } catch (SecurityException se) {
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    @Override
    public void enableAdapter() {
        // Up to 8 rounds: each checks the state, waits one second, then asks the adapter to
        // enable, returning early once isEnabled is true; a SecurityException or any other
        // Throwable ends the loop at once.
        int counter = 8;
        while (counter-- > 0) {
            try {
                if (isEnabled()) {
                    return;
                }
                try {
                    Thread.sleep(1000L);
                } catch (Throwable t) {
                }

                BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
                if (adaptor != null) {
                    adaptor.enable();
                }
            } catch (SecurityException se) {
                break;
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                break;
            }
        }
    }

    @Override
    public void openBluetoothSettings(TorqueSettings appContext) {
        // Opens the system Bluetooth settings screen from the given settings activity.
        appContext.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    /**
     * Connect to the device at the given bluetooth address
     */
    @Override
    public Connection connect(String address, String altAddress) {

        BluetoothSocket sock = null;
        ConnectWatchdog watch = null;
        try {
            // Both previous sockets are closed and cleared first, so every call starts with no
            // open connection and failures while closing are ignored.
            sock = dataSocket;
            if (sock != null) {
                try {
                    sock.close();
                } catch (Throwable t) {
                }
            }

            dataSocket = null;
            sock = altDataSocket;
            if (sock != null) {
                try {
                    sock.close();
                } catch (Throwable t) {
                }
            }
            altDataSocket = null;
            try {
                Thread.sleep(200L);
            } catch (InterruptedException iexc) {
            }
            // dataSocket was just set to null, so this branch always runs and a fresh socket is
            // created for the given address.
            if (dataSocket == null || !address.equals(lastAddress)) {
                BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
                // The device found here is kept in the field and reused by the reflection fallback
                // below.
                device = adaptor.getRemoteDevice((String) address);
                AppState.logger.addLogLine("Method 1, normal rfcomm socket create");
                dataSocket = device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
                lastAddress = address;
            }

            stopDiscovery();
            AppState.logger.addLogLine("Standard bluetooth API connect");
            // The watchdog starts just before the blocking connect and is stopped by clearing
            // running as soon as connect returns or throws.
            watch = new ConnectWatchdog(this, Thread.currentThread(), dataSocket);
            try {
                watch.start();
                dataSocket.connect();
                watch.running = false;
                AppState.logger.addLogLine("Standard bluetooth API connect success.");
            } catch (IOException ex) {
                AppState.logger.addLogLine("Standard connect failed, trying again");
                watch.running = false;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException iexc) {
                }
                // Close the socket, then create a new one and retry with it.
                synchronized (this.lock) {
                    AppState.logger.logException(ex);

                    try {
                        dataSocket.close();
                    } catch (Throwable t) {
                    }
                    AppState.logger.addLogLine("Recreating socket");
                }

                AppState.logger.addLogLine("Method 5");
                dataSocket = device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
                watch = new ConnectWatchdog(this, Thread.currentThread(), dataSocket);
                watch.start();
                dataSocket.connect();
                watch.running = false;
                AppState.logger.addLogLine("Standard bluetooth API retry connect success.");
            }


            // Streams are taken only after a successful connect and handed back together with the
            // socket that owns them.
            OutputStream dout = dataSocket.getOutputStream();
            InputStream din = dataSocket.getInputStream();
            SocketStreams a = new SocketStreams(din, dout, dataSocket);

            AppState.logger.addLogLine("Socket create success!");
            return (a);
        } catch (Throwable e) {
            // Any failure in the standard path, including the retry, is logged and falls through
            // to the reflection fallback rather than returning.
            AppState.logger.addLogLine("Method failed, attempting new method");
            if (watch != null) {
                watch.running = false;
            }

            try {
                AppState.logger.logException(e);
            } catch (Throwable t) {
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException iexc) {
            }

            // A bluetooth driver failure sometimes manifests like this.
            if (e.getMessage() != null && e.getMessage().contains("SPP port object")) {
                // The driver failure message is shown at most once per connector, since nothing
                // here resets driverWarned.
                if (driverWarned == false) {
                    FrontPage.showMessage(1, 3, null, "Your bluetooth driver has failed, please reboot your device");
                    this.driverWarned = true;
                }
            }
        }
        // Stays null unless the fallback connects, so a null return tells the caller that both
        // paths failed.
        SocketStreams ret = null;
        // Fall back to the createRfcommSocket method, called through reflection
        try {
            // The reflected socket is rebuilt here, since any earlier one was closed above.
            if (altDataSocket == null || !address.equals(lastAltAddress)) {

                AppState.logger.addLogLine("Attempting alternate bluetooth connect method...");
                Class cls = device.getClass();
                Class[] paramTypes = new Class[]{Integer.TYPE};
                Method m;
                // createRfcommSocket(int) is looked up by reflection and invoked with channel 1 on
                // the device chosen above.
                m = cls.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{Integer.valueOf(1)};

                altDataSocket = (BluetoothSocket) m.invoke(device, params);

                lastAltAddress = address;
            }

            // Unlike the standard path, a one-second pause comes before the first connect attempt
            // here.
            watch = new ConnectWatchdog(this, Thread.currentThread(), this.altDataSocket);
            try {
                AppState.logger.addLogLine("Connecting");

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException iexc) {
                }

                watch.start();
                altDataSocket.connect();
                watch.running = false;
                AppState.logger.addLogLine("Alternative socket create success!");
            } catch (Throwable t1) {
                // On failure the reflected socket is rebuilt once and connected again; a second
                // failure goes to the outer catch and null is returned.
                watch.running = false;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException iexc) {
                }

                AppState.logger.addLogLine("Alternative connect recreating socket");
                Class cls = device.getClass();
                Class[] paramTypes = new Class[]{Integer.TYPE};
                Method m;
                m = cls.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{Integer.valueOf(1)};

                altDataSocket = (BluetoothSocket) m.invoke(device, params);

                watch = new ConnectWatchdog(this, Thread.currentThread(), altDataSocket);
                watch.start();
                altDataSocket.connect();
                watch.running = false;
            }

            // Streams of the reflected socket are wrapped the same way as for the standard socket.
            OutputStream dout = altDataSocket.getOutputStream();
            InputStream din = altDataSocket.getInputStream();
            ret = new SocketStreams(din, dout, altDataSocket);

        } catch (Throwable t1) {
            if (watch != null) {
                watch.running = false;
            }
            try {
                AppState.logger.logException(t1);
            } catch (Throwable t2) {
            }
            try {
                Thread.sleep(250L);
            } catch (InterruptedException iexc) {
            }
        }
        if (ret != null) {
            watch.running = false;
        }
        return (ret);
    }

    /**
     * Get a list of paired bluetooth devices
     * @return an array of paired devices.
     */
    @Override
    public BluetoothDeviceInfo[] getPairedDevices() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter != null) {
                // One entry per bonded device with name, 0 and address. An empty bond set gives an
                // empty array. A missing adapter, a null set or an exception gives null.
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                if (devices == null) {
                    return null;
                }
                BluetoothDeviceInfo[] zdevices = new BluetoothDeviceInfo[devices.size()];
                int counter = 0;
                Iterator<BluetoothDevice> it = devices.iterator();
                while (it.hasNext()) {
                    BluetoothDevice device = it.next();
                    zdevices[counter++] = new BluetoothDeviceInfo(device.getName(), 0, device.getAddress());
                    String name = device.getName();
                    String address = device.getAddress();
                }
                return (zdevices);
            }
        } catch (SecurityException se) {
            se.getMessage();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
        return (null);
    }

    /**
     * Get the address of the local bluetooth adapter
     */
    @Override
    public String getAddress() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Without a default adapter this throws, the error is logged, and null is returned.
            return adapter.getAddress();
        } catch (SecurityException se) {
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
        return null;
    }

    @Override
    public void disableAdapter() {
        try {
            BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
            // Without a default adapter this throws and is logged; a SecurityException is ignored.
            adaptor.disable();
        } catch (SecurityException se) {
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
