// Stand-in for the GATT event loop of the Telnetia BLE library (com.telnetia.telnetia_ble), which no
// registry here serves: runs BLEHandlerImpl's queued requests over Android's Bluetooth LE calls.
package com.telnetia.telnetia_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Runs the requests of a BLEHandlerImpl one at a time on the main thread: each waits for its GATT
 * callback before the next starts. A connect discovers the services, takes the first notifying
 * characteristic as TX (device to phone) and the first writable one as RX (phone to device), and
 * turns TX notifications on; the device then counts as connected and its notifications arrive as
 * onDataReceived. Scan results with a name go into the scan buffer once each.
 */
final class GattHandler {
    public final BLEHandlerImpl impl;
    public final BLECallbacks callbacks;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BleRequest current;

    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            found(device);
        }
    };

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            callbacks.onError(null, BLECallbacks.Error.SCAN_FAILED, "Scan failed: " + errorCode);
        }
    };

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionStateChanged(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    servicesDiscovered(gatt, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            final DeviceConnection conn = byGatt(gatt);
            if (conn != null && status != BluetoothGatt.GATT_SUCCESS) {
                callbacks.onError(conn.toString(), BLECallbacks.Error.SET_TX_NOTIFY_FAILED, "Status " + status);
            } else if (conn != null && current != null && current.command == CommandType.SET_TX_NOTIFY_ENABLE) {
                callbacks.onReady();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    step();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            DeviceConnection conn = byGatt(gatt);
            if (conn != null && status != BluetoothGatt.GATT_SUCCESS) {
                callbacks.onError(conn.toString(), BLECallbacks.Error.DATA_WRITE_FAILED, "Status " + status);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    step();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(gatt, characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(gatt, characteristic, characteristic.getValue());
        }
    };

    public GattHandler(BLEHandlerImpl impl, BLECallbacks callbacks) {
        this.impl = impl;
        this.callbacks = callbacks;
    }

    /** Starts on the queued requests. */
    public void notifyQueue() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                step();
            }
        });
    }

    /** Runs the next request; an empty queue ends processing. */
    @SuppressWarnings("deprecation")
    public void step() {
        synchronized (impl.lock) {
            current = impl.nextRequest();
            if (current == null) {
                impl.clearProcessing();
                return;
            }
        }
        DeviceConnection conn = current.device;
        String name = conn.toString();
        switch (current.command) {
            case CONNECT:
                conn.gatt = conn.device.connectGatt(impl.context, false, gattCallback);
                if (conn.gatt == null) {
                    conn.state = 1;
                    callbacks.onConnectResult(name, BLECallbacks.Result.CONNECT_FAILURE);
                    step();
                }
                return;
            case DISCOVER_SERVICES:
                if (conn.gatt == null || !conn.gatt.discoverServices()) {
                    callbacks.onConnectResult(name, BLECallbacks.Result.SERVICE_DISC_ERROR);
                    step();
                }
                return;
            case SET_TX_NOTIFY_ENABLE:
            case SET_TX_NOTIFY_DISABLE:
                if (!conn.setNotifyEnabled(conn.txCharacteristic, current.command == CommandType.SET_TX_NOTIFY_ENABLE)) {
                    callbacks.onError(name, BLECallbacks.Error.SET_TX_NOTIFY_FAILED, "Cannot set TX notifications");
                    step();
                }
                return;
            case WRITE_DATA_STR:
                BluetoothGattCharacteristic rx = conn.rxCharacteristic;
                if (conn.gatt == null || rx == null || current.data == null) {
                    callbacks.onError(name, BLECallbacks.Error.NO_RX_CHARACTERISTIC, "Cannot write");
                    step();
                    return;
                }
                rx.setValue(current.data.getBytes(StandardCharsets.ISO_8859_1));
                if (!conn.gatt.writeCharacteristic(rx)) {
                    callbacks.onError(name, BLECallbacks.Error.DATA_WRITE_FAILED, "Write refused");
                    step();
                }
                return;
            case DISCONNECT:
                if (conn.gatt != null) {
                    conn.gatt.disconnect();
                    conn.gatt.close();
                    conn.gatt = null;
                }
                conn.state = 1;
                impl.devices.remove(conn);
                callbacks.onDisconnected();
                step();
                return;
            default:
                step();
        }
    }

    public DeviceConnection byGatt(BluetoothGatt gatt) {
        for (int i = 0; i < impl.devices.size(); i++) {
            DeviceConnection conn = (DeviceConnection) impl.devices.get(i);
            if (conn.gatt == gatt) {
                return conn;
            }
        }
        return null;
    }

    public void connectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        DeviceConnection conn = byGatt(gatt);
        if (conn == null) {
            gatt.close();
            return;
        }
        String name = conn.toString();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            impl.enqueueCommand(conn, CommandType.DISCOVER_SERVICES);
            step();
            return;
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (conn.state == 2) {
                callbacks.onConnectResult(name, BLECallbacks.Result.CONNECT_FAILURE);
            } else if (conn.state != 4) {
                callbacks.onError(name, BLECallbacks.Error.DISCONNECT_WITHOUT_REQUEST, "Status " + status);
            }
            conn.state = 1;
            gatt.close();
            conn.gatt = null;
            callbacks.onDisconnected();
            if (current != null && current.device == conn) {
                step();
            }
        }
    }

    public void servicesDiscovered(BluetoothGatt gatt, int status) {
        DeviceConnection conn = byGatt(gatt);
        if (conn == null) {
            return;
        }
        String name = conn.toString();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            callbacks.onConnectResult(name, BLECallbacks.Result.SERVICE_DISC_ERROR);
            step();
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                conn.cache.put(c.getUuid(), c);
                int props = c.getProperties();
                if (conn.txCharacteristic == null && (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    conn.txCharacteristic = c;
                }
                if (conn.rxCharacteristic == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    conn.rxCharacteristic = c;
                }
            }
        }
        if (conn.txCharacteristic == null) {
            callbacks.onError(name, BLECallbacks.Error.NO_TX_CHARACTERISTIC, "No TX characteristic");
        }
        if (conn.rxCharacteristic == null) {
            callbacks.onError(name, BLECallbacks.Error.NO_RX_CHARACTERISTIC, "No RX characteristic");
        }
        conn.state = 3;
        callbacks.onConnectResult(name, BLECallbacks.Result.SUCCESS);
        callbacks.onDeviceConnected(name);
        callbacks.onConnected();
        impl.enqueueCommand(conn, CommandType.SET_TX_NOTIFY_ENABLE);
        step();
    }

    public void received(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        DeviceConnection conn = byGatt(gatt);
        if (conn != null && characteristic == conn.txCharacteristic && value != null) {
            callbacks.onDataReceived(conn.toString(), new String(value, StandardCharsets.ISO_8859_1));
        }
    }

    /** A scanned device with a name, reported once per scan. */
    public void found(BluetoothDevice device) {
        String name = device.getName();
        if (name == null) {
            return;
        }
        synchronized (impl.scanBuffer.devices) {
            if (impl.scanBuffer.devices.findByName(name) != null) {
                return;
            }
            impl.scanBuffer.devices.add(new ScannedDevice(device));
        }
        callbacks.onDeviceFound(name);
    }
}
