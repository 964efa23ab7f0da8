/*
 * Binds the BLE serial-port service and uses the port it delivers to open a GATT link to a chosen
 * device. It also covers the adapter on/off state, discovery, paired devices and the adapter's own
 * address. connect calls bindSerialService, then polls the serialPort field until it is set. It
 * rewires the shared BluetoothStreams onto that port, opens or reuses a GATT connection and polls
 * the streams' connected flag. The streams object is created at bind time and reused by every
 * later connect.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Set;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;
import android.content.Context;

// Bluetooth LE connector that binds to the CentralBLESerialPort service
public final class BluetoothConnector implements BluetoothAdapterApi {

    /**
     * Replaced only when bindSerialService actually issues a bind. connect reuses it, swaps in
     * fresh streams, and returns this same object.
     */
    public BluetoothStreams streams;
    /**
     * Polled by connect after binding; connect throws IOException if it is still null after about
     * 3 s.
     */
    public final ServiceConnectionHandler serviceConnection = new ServiceConnectionHandler(this, 1);
    public CentralBLESerialPort serialPort;
    /**
     * elapsedRealtime of the last bind request, used to throttle binds. A bind at 10 000 ms blocks
     * further binds up to and including 15 000 ms, because the test is <= 5000.
     */
    public long lastBindTime = 0L;
    public boolean connecting = false;

    @Override
    public final boolean isEnabled() {
        // Any failure, including a missing adapter, is reported as disabled instead of thrown.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            }
            return adapter.isEnabled();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Synchronized, so two callers cannot both pass the checks and bind twice. Once serialPort is
     * set, no further binds happen.
     */
    public final synchronized void bindSerialService() {
        if (serialPort != null) {
            return;
        }
        if ((SystemClock.elapsedRealtime() - lastBindTime) <= 5000L) {
            return;
        }
        streams = new BluetoothStreams();
        Intent intent = new Intent(AndroidUtils.appContext, CentralBLESerialPort.class);
        // BIND_AUTO_CREATE starts the service if it is not running.
        AndroidUtils.appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Stamped after bindService returns, so the 5 s throttle counts from the end of the call.
        lastBindTime = SystemClock.elapsedRealtime();
    }

    /**
     * Cancels a running scan only when the current activity is not TorqueSettings and
     * isActivityReady is false. A missing adapter throws inside the try and is logged.
     */
    @Override
    public final void stopDiscovery() {
        try {
            if (AndroidUtils.currentActivity instanceof TorqueSettings) {
                return;
            }
            if (AndroidUtils.isActivityReady()) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /**
     * Blocks the calling thread until the adapter reports on or the thread is interrupted, waiting 1 s before each enable
     * request. A missing adapter throws inside the loop and ends it with a log entry.
     */
    @Override
    public final void enableAdapter() {
        try {
            // Keep requesting until the adapter reports it is on
            while (!isEnabled()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }

                // With no adapter the next call throws a NullPointerException, which the outer
                // catch logs, ending the loop.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                adapter.enable();
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    @Override
    public final void disableAdapter() {
        try {

            // A missing adapter or a refused call is logged, not thrown.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.disable();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    @Override
    public final Connection connect(String address, String name) throws IOException {
        // Binding may be throttled or already done; the wait below works in either case.
        bindSerialService();

        // A prefixed address keeps only the text after its four prefix characters.
        if (address.startsWith("CNT:")) {
            address = address.substring(4);
        }

        // 30 passes of 100 ms give the binding about 3 s. A caught interrupt only cuts one pause
        // short, because catching it clears the flag.
        int retries = 30;


        // Wait for the service binding to deliver the serial port
        while (retries-- > 0) {
            if (serialPort != null) {
                break;
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
        }


        if (serialPort == null) {
            throw new IOException("Unale to connect to adapter");
        }


        try {

            Thread.sleep(1000L);

        } catch (InterruptedException ignored) {
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // getRemoteDevice rejects a malformed address with IllegalArgumentException, and nothing
        // here catches it, so it leaves connect.
        BluetoothDevice device = adapter.getRemoteDevice(address);


        // The previous streams are closed and replaced on the same object, so holders of older
        // stream instances see them closed. Close failures are ignored.
        BluetoothStreams btStreams = streams;
        btStreams.port = serialPort;

        try {
            btStreams.inputStream.close();
        } catch (Throwable t) {
        }

        try {
            btStreams.outputStream.close();
        } catch (Throwable t) {
        }
        btStreams.inputStream = new ConnectionInputStream(btStreams);
        btStreams.outputStream = new ConnectionOutputStream(btStreams, 1);
        // Cleared so the wait below only ends on a connection made by this call.
        btStreams.connected = false;


        CentralBLESerialPort p = serialPort;

        BluetoothGatt gatt = p.gatt;
        // An existing GATT is reused only for the same device address. Otherwise the old one is
        // disconnected and closed, each step logging its own failure, and a new one is opened with
        // the port's connectWorker as callback.
        if (gatt == null || !gatt.getDevice().getAddress().equals(device.getAddress())) {


            BluetoothGatt existingGatt = p.gatt;

            if (existingGatt != null) {
                try {
                    existingGatt.disconnect();
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
                try {
                    p.gatt.close();
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }

            p.gatt = BluetoothCompat.connectGattWithCallback(
                    device,
                    p.context,
                    p.connectWorker
            );

        } else {
            BluetoothCompat.connect(p.gatt);
        }


        // The streams are returned whether or not connected became true within the 50 × 100 ms
        // wait.
        int maxTells = 50;
        // Give the link up to five seconds to report it is connected
        while (maxTells-- > 0) {
            if (streams.connected) {
                break;

            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
        }


        return streams;


    }

    @Override
    public final BluetoothDeviceInfo[] getPairedDevices() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }

            // The array is sized to the bonded set, and each entry holds the device name, 0 and
            // the address. A missing adapter or any failure yields null instead of an array.
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            BluetoothDeviceInfo[] deviceInfo = new BluetoothDeviceInfo[devices.size()];
            int i = 0;
            for (BluetoothDevice device : devices) {
                BluetoothDeviceInfo info = new BluetoothDeviceInfo(device.getName(), 0, device.getAddress());
                deviceInfo[i] = info;

                device.getName();
                device.getAddress();

                i++;
            }

            return deviceInfo;
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return null;
        }
    }


    @Override
    public final void openBluetoothSettings(TorqueSettings settings) {
        // Opens the system Bluetooth settings screen on top of the given settings activity.
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        settings.startActivity(intent);
    }

    @Override
    public final String getAddress() {
        // Returns null, after logging, when the adapter is missing or the call fails.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter.getAddress();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return null;
        }
    }
}
