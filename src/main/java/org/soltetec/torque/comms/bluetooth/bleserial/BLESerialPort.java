/*
 * Serial-style link over BLE to peripherals that offer either serviceUuid or altServiceUuid.
 * onLeScan collects the advertised service UUIDs and queues named devices offering either service
 * on every session. enableNotifications subscribes to the data characteristic of the gatt field,
 * and markConnected flags all sessions as connected. writeBytes sends a buffer through
 * writeCharacteristic, retries a refused write, then waits on writeLock for an acknowledgement. A
 * failed subscription step or a write timeout marks all sessions disconnected. Sessions sit in a
 * weak map used as a set, so they drop out once unreferenced elsewhere.
 */
package org.soltetec.torque.comms.bluetooth.bleserial;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.BleConnection;
import unnamed.BleDeviceInfo;
import unnamed.BluetoothCompat;
import unnamed.BluetoothGattHelper;
import unnamed.BluetoothGattRequests;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.SerialGattCallback;
import unnamed.SerialPortBinder;
import unnamed.Timeouts;

public class BLESerialPort extends Service implements BluetoothAdapter.LeScanCallback {
    public static final UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID dataCharacteristicUuidOne = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Holds the same UUID value as dataCharacteristicUuidOne. enableNotifications looks up this
     * constant.
     */
    public static final UUID dataCharacteristicUuidTwo = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor. Writing ENABLE_NOTIFICATION_VALUE to it asks
     * the peripheral to send notifications.
     */
    public static final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID altServiceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID altWriteCharacteristicUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID altReadCharacteristicUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public final SerialPortBinder binder = new SerialPortBinder(this);
    public final Object writeLock = new Object();
    public final SerialGattCallback connectWorker = new SerialGattCallback(this, 0);
    public Context context;
    public final WeakHashMap<BleConnection, BleConnection> sessions = new WeakHashMap<>();
    public final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothGatt gatt = null;
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public final ConcurrentLinkedQueue<Object> pendingWrites = new ConcurrentLinkedQueue<>();

    /**
     * Static, taking the port explicitly. The API level check limits the two BluetoothGattRequests
     * calls to Lollipop and later; every live session is flagged connected regardless of version.
     */
    public static void markConnected(BLESerialPort port) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothGattRequests.requestHighPriorityConnection(port.gatt);
            BluetoothGattRequests.requestLargeMtu(port.gatt);
        }
        Iterator<BleConnection> iterator = port.sessions.keySet().iterator();
        while (iterator.hasNext()) {
            BleConnection session = iterator.next();
            if (session != null) {
                session.connected = true;
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        List<UUID> serviceUuidList = new ArrayList<>();
        try {
            ByteBuffer data = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

            while (data.remaining() > 2) {
                // Masked to 0..255, so a length byte above 0x7F reads as an unsigned count rather
                // than a negative one.
                int fieldLength = data.get() & 0xFF;
                if (fieldLength == 0) break;

                byte fieldTypeCode = data.get();

                switch (fieldTypeCode) {
                    case 0x02: // Incomplete List of 16-bit Service Class UUIDs
                    case 0x03: // Complete List of 16-bit Service Class UUIDs
                        while (fieldLength >= 2) {
                            // Example: the structure 03 03 F0 FF has length 3 and type 3. The loop
                            // reads one little-endian short, 0xFFF0, and formats it as
                            // "0000fff0-0000-1000-8000-00805f9b34fb", which equals altServiceUuid.
                            // fieldLength is left at 1.
                            serviceUuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", data.getShort())));
                            fieldLength -= 2;
                        }
                        break;

                    case 0x06: // Incomplete List of 128-bit Service Class UUIDs
                    case 0x07: // Complete List of 128-bit Service Class UUIDs
                        while (fieldLength >= 16) {
                            // 128-bit UUIDs arrive least significant byte first, so the low half
                            // is read before the high half.
                            long lsb = data.getLong();
                            long msb = data.getLong();
                            serviceUuidList.add(new UUID(msb, lsb));
                            fieldLength -= 16;
                        }
                        break;

                    default:
                        // Other types are logged, then skipped by fieldLength - 1 bytes because
                        // the type byte was already read.
                        DialogUtils.logUnknownType(fieldTypeCode);
                        data.position(data.position() + fieldLength - 1);
                        break;
                }
            }
        } catch (Throwable ignore) {
            // A record cut short mid-field is logged. UUIDs gathered before the failure still take
            // part in the service check.
            ErrorReporter.logThrowable(ignore);
        }

        // Either service qualifies a device. One advertising neither is ignored, even if parsing
        // failed partway through.
        if (serviceUuidList.contains(serviceUuid) || serviceUuidList.contains(altServiceUuid)) {
            Iterator<BleConnection> iterator = sessions.keySet().iterator();

            while (iterator.hasNext()) {
                BleConnection session = iterator.next();
                if (session != null) {
                    device.getName();
                    // The duplicate check and the add run under the queue's lock as one step.
                    // Unnamed devices are never queued.
                    synchronized (session.queue) {
                        BleDeviceInfo info = new BleDeviceInfo(device.getAddress(), device.getName());
                        if (!session.queue.contains(info)) {
                            if (device.getName() != null) {
                                session.queue.add(info);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void resetConnections() {
        writeCharacteristic = null;
        Iterator<BleConnection> iterator = sessions.keySet().iterator();
        while (iterator.hasNext()) {
            BleConnection session = iterator.next();
            if (session != null) {
                session.connected = false;
            }
        }
    }

    public final void enableNotifications() {
        if (gatt == null) {
            return;
        }

        BluetoothGattService primaryService = null;
        BluetoothGattService altService = null;
        BluetoothGattCharacteristic dataCharacteristic = null;

        // The primary service wins: the alt service is looked up only when serviceUuid is absent.
        // A device offering both is therefore subscribed through the primary service's
        // characteristic.
        primaryService = gatt.getService(serviceUuid);
        if (primaryService != null) {
            dataCharacteristic = primaryService.getCharacteristic(dataCharacteristicUuidTwo);
        } else {
            altService = gatt.getService(altServiceUuid);
            if (altService != null) {
                dataCharacteristic = altService.getCharacteristic(altReadCharacteristicUuid);
            }
        }

        if (dataCharacteristic != null) {
            dataCharacteristic.toString();
        }

        // Without a data characteristic there is nothing to subscribe to, so writes are disabled
        // and sessions are marked disconnected.
        if (dataCharacteristic == null) {
            resetConnections();
            return;
        }

        if ((bluetoothAdapter != null) || (gatt != null)) {
            // Subscribing takes two steps: enabling notification locally, then writing the
            // descriptor on the peripheral. A refusal at either step, or a missing descriptor,
            // resets the connections.
            if (BluetoothCompat.enableCharacteristicNotification(gatt, dataCharacteristic)) {
                BluetoothGattDescriptor descriptor = dataCharacteristic.getDescriptor(descriptorUuid);
                if (descriptor != null) {
                    if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        BluetoothCompat.writeDescriptor(gatt, descriptor);
                    } else {
                        resetConnections();
                    }
                } else {
                    resetConnections();
                }
            } else {
                resetConnections();
            }
        }

        if (primaryService != null) {
            primaryService.toString();
        } else if (altService != null) {
            altService.toString();
        }
    }

    public final void writeBytes(byte[] buffer) {
        long timeNow = SystemClock.uptimeMillis();
        if ((writeCharacteristic != null) && (buffer != null) && (buffer.length != 0)) {
            BluetoothGattHelper.writeBytes(writeCharacteristic, buffer);

            synchronized (writeLock) {
                // writeCharacteristic returns false when Android cannot start the request, for
                // example while another GATT operation is still outstanding. count-- > 0 passes
                // for 10 down to 1, giving at most 10 attempts, with a 10 ms sleep after each
                // refusal (about 100 ms at worst).
                int count = 10;
                boolean ok = false;
                while (!ok && (count-- > 0)) {
                    ok = gatt.writeCharacteristic(writeCharacteristic);
                    if (!ok) {
                        try {
                            Thread.sleep(10);
                        } catch (Throwable ignore) {
                        }
                    }
                }
                try {
                    // Waits even when all ten attempts were refused. Unless something notifies
                    // writeLock, such a write ends in the timeout path below.
                    writeLock.wait(Timeouts.timeoutMillis);
                } catch (InterruptedException ignore) {
                    // Restores the interrupt flag and leaves without the timeout check, so an
                    // interrupt never marks sessions disconnected.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // if the write was not acknowledged in time, the connection must be bad
            if ((SystemClock.uptimeMillis() - timeNow) >= Timeouts.timeoutMillis) {
                // Elapsed time includes the retry loop and its sleeps, so slow retries shorten the
                // real wait for an acknowledgement.
                Iterator<BleConnection> iterator = sessions.keySet().iterator();
                while (iterator.hasNext()) {
                    BleConnection session = iterator.next();
                    if (session != null) {
                        session.connected = false;
                    }
                }
            }
        }
    }
}
