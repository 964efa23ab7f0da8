/*
 * Turns the public BLE API into BleRequest objects on a shared FIFO queue and hands work to a
 * GattHandler created in initialize. Requests are added and removed under lock. processQueue sets
 * processing and calls handler.notifyQueue only when processing was false, so repeated calls
 * notify once until clearProcessing or connect resets the flag. Scanning uses the legacy LE scan
 * call on SDK 22 and below and BluetoothLeScanner otherwise; both use callbacks held by the
 * handler. initialize must run first, because handler and bluetoothAdapter are set there.
 */
package com.telnetia.telnetia_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import java.util.NoSuchElementException;

/**
 * Implementation of the BLE handler.
 */
final class BLEHandlerImpl implements BLEHandlerAPI {
    /**
     * These are injected through the constructor, and the same instance is passed to GattHandler
     * in initialize.
     */
    public final ScanBuffer scanBuffer;
    public final DeviceList devices;
    public final RequestQueue requests;

    // Event loop related fields
    public Context context;
    public GattHandler handler;
    public boolean scanning = false;
    /**
     * It stays true from the moment processQueue notifies the handler until clearProcessing runs.
     * While it is true, newly queued requests cause no further notification.
     */
    public boolean processing = false;

    // Lock for the contents of the Request buffer
    public final Object lock = new Object();

    /**
     * The adapter is null until initialize finds one and again after close; isBluetoothEnabled and
     * stopScan2 check for null.
     */
    public BluetoothAdapter bluetoothAdapter;

    // SDK 22 and below use the older BLE scan API
    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public BLEHandlerImpl(ScanBuffer scanBuffer,
                          DeviceList devices,
                          RequestQueue requests) {
        this.scanBuffer = scanBuffer;
        this.devices = devices;
        this.requests = requests;
    }

    @Override
    public final boolean isDeviceConnected(String deviceName) {
        final DeviceConnection connection = findDevice(deviceName);
        if (connection != null) {
            // Only state 3 reports true. A connection just created by connect (state 2), or marked
            // by disconnect (state 4), reports false, and so does an unknown name.
            return connection.state == 3;
        }
        return false;
    }

    @Override
    public final boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    public final boolean initialize(Context context, BLECallbacks cb) {
        scanning = false;
        this.context = context;
        // The handler is created before the adapter lookup, so it exists even when initialize
        // returns false. startScan2, stopScan2 and processQueue dereference it.
        handler = new GattHandler(this, cb);

        final BluetoothManager manager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            bluetoothAdapter = manager.getAdapter();
            return bluetoothAdapter != null;
        }
        return false;
    }

    @Override
    public final boolean disconnect(String deviceName, boolean notify) {
        if (deviceName != null) {
            final DeviceConnection connection = (DeviceConnection)devices.findByName(deviceName);
            if (connection != null) {
                // The state changes at once, so isDeviceConnected returns false before the queued
                // DISCONNECT has run. With notify set, SET_TX_NOTIFY_DISABLE is queued first and
                // so leaves the FIFO first.
                connection.state = 4;
                if (notify) {
                    enqueueCommand(connection, CommandType.SET_TX_NOTIFY_DISABLE);
                }
                enqueueCommand(connection, CommandType.DISCONNECT);
                processQueue();
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean connect(String deviceName) {
        boolean result = false;
        final ScannedDevice scannedDevice;
        // An empty name is never looked up; with no scan match, the device list is untouched and
        // false is returned.
        if (deviceName.contentEquals("")) {
            scannedDevice = null;
        } else {
            scannedDevice = (ScannedDevice)scanBuffer.devices.findByName(deviceName);
        }
        if (scannedDevice != null) {
            // Lookups match on device.getName(). An existing entry under this name is dropped and
            // replaced by a new DeviceConnection in state 2 holding the scanned BluetoothDevice.
            final DeviceConnection foundConnection = (DeviceConnection)devices.findByName(deviceName);
            if (foundConnection != null) {
                devices.remove(foundConnection);
            }

            final DeviceConnection connection = new DeviceConnection();
            connection.device = scannedDevice.device;
            connection.state = 2;

            if (devices.add(connection)) {
                // Device is now ready to connect - reset everything and queue a connect request
                synchronized (lock) {
                    // Connecting discards every pending request for all devices, not just this
                    // one, and resets processing so the processQueue call below notifies the
                    // handler again.
                    requests.clear();
                    processing = false;
                }
                clearProcessing();
                result = enqueueConnect(connection);
                processQueue();
            }

        }

        return result;
    }

    @Override
    public final boolean startScan2() {
        boolean result = false;
        if (isBluetoothEnabled() && !scanning) {
            // Earlier scan results are cleared before the scan starts, even if the legacy start
            // then fails.
            scanBuffer.devices.clear();
            if (isPreLollipop()) {
                result = bluetoothAdapter.startLeScan(handler.leScanCallback);
            } else {
                bluetoothAdapter.getBluetoothLeScanner().startScan(handler.scanCallback);
                // The newer scanner API returns no status, so success is assumed. scanning mirrors
                // result, so a failed legacy start leaves it false and a later start may retry.
                result = true;
            }
            scanning = result;
        }
        return result;
    }

    @Override
    public final boolean stopScan2() {
        boolean result = false;
        boolean enabled = bluetoothAdapter != null;
        // This ignores the scanning flag and returns true whenever the adapter exists and is
        // enabled.
        if (enabled && bluetoothAdapter.isEnabled()) {
            if (isPreLollipop()) {
                bluetoothAdapter.stopLeScan(handler.leScanCallback);
            } else {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(handler.scanCallback);
            }

            scanning = false;
            result = true;
        }
        return result;
    }

    @Override
    public final void close() {
        if (scanning) stopScan2();

        for (int i=0; i<devices.size(); i++) {
            final DeviceConnection conn = (DeviceConnection)devices.get(i);
            if (conn.gatt != null) {
                conn.gatt.toString();
                conn.gatt.close();
                conn.gatt = null;
            }
        }

        devices.clear();
        // After this, isBluetoothEnabled and startScan2 fail until initialize is called again.
        bluetoothAdapter = null;
    }

    @Override
    public boolean writeData(String deviceName, String message) {
        if (deviceName != null) {

            // Any known name queues a write regardless of its state. The return value reports only
            // that the request was enqueued, not that it was delivered.
            final DeviceConnection conn = findDevice(deviceName);
            if (conn != null) {
                boolean result = false;
                synchronized (lock) {
                    final BleRequest req = new BleRequest(conn, message);
                    result = requests.enqueue(req);
                }

                processQueue();
                return result;
            }

        }
        return false;
    }

    // Helpers

    public DeviceConnection findDevice(String deviceName) {
        if (deviceName != null && devices != null) {
            return (DeviceConnection)devices.findByName(deviceName);
        }

        return null;
    }

    /**
     * The enqueue result is ignored here, unlike in enqueueConnect.
     */
    public void enqueueCommand(DeviceConnection device, CommandType command) {
        synchronized (lock) {
            final BleRequest req = new BleRequest(device, command);
            requests.enqueue(req);
        }
    }

    public boolean enqueueConnect(DeviceConnection device) {
        synchronized (lock) {
            final BleRequest req = new BleRequest(device);
            return requests.enqueue(req);
        }
    }

    public BleRequest nextRequest() {
        synchronized (lock) {

            try {
                final BleRequest req = requests.next();
                return req;
            }
            catch (NoSuchElementException ex) {
                return null;
            }
        }
    }

    public void clearProcessing() {
        synchronized (lock) {
            processing = false;
        }
    }

    public void processQueue() {
        synchronized (lock) {
            if (!processing) {
                processing = true;
                handler.notifyQueue();
            }
        }
    }


}
// endof BLEHandlerImpl
