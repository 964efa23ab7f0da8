/*
 * Scans for BLE peripherals that advertise scanServiceUuid and offers them to every registered
 * session. It then sends data to the connected peripheral through a single GATT write
 * characteristic. onLeScan parses the raw advertisement into service UUIDs and queues matching
 * named devices on each session's pending list. writeBytes pushes a buffer, then blocks on
 * writeLock until notified or until the timeout passes, and treats a timeout as a lost link.
 * Sessions live in a weak map used as a set, so a session no longer referenced elsewhere drops out
 * without being removed. resetConnections and a timed-out write both mark every session
 * disconnected.
 */
package org.soltetec.torque.comms.bluetooth.blecentral;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.BleDeviceInfo;
import unnamed.BluetoothCompat;
import unnamed.BluetoothGattHelper;
import unnamed.BluetoothStreams;
import unnamed.ErrorReporter;
import unnamed.SerialGattCallback;
import unnamed.CentralSerialPortBinder;
import unnamed.TimeConstants;

public class CentralBLESerialPort extends Service implements BluetoothAdapter.LeScanCallback {
    public static final UUID scanServiceUuid = UUID.fromString("10000000-0000-1000-8000-FEEDC0FFEE01");
    public static final UUID serviceUuidTwo = UUID.fromString("10000000-0000-1000-8000-FEEDC0FFEE02");
    public static final UUID serviceUuidThree = UUID.fromString("10000000-0000-1000-8000-FEEDC0FFEE03");
    public static final UUID serviceUuidFour = UUID.fromString("10000000-0000-1000-8000-FEEDC0FFEE04");
    /**
     * Monitor that writeBytes waits on after each write. The wait ends early only when other code
     * calls notify on this object.
     */
    public final Object writeLock = new Object();
    public final CentralSerialPortBinder binder = new CentralSerialPortBinder(this);
    public final SerialGattCallback connectWorker = new SerialGattCallback(this, 1);
    public Context context;
    public final WeakHashMap<BluetoothStreams, BluetoothStreams> sessions = new WeakHashMap<>();
    public final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public BluetoothGatt gatt = null;
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public final ConcurrentLinkedQueue<Object> pendingWrites = new ConcurrentLinkedQueue<>();

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        List<UUID> serviceUuidList = new ArrayList<>();

        try {
            ByteBuffer data = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

            // Each advertising structure is a length byte, a type byte and length - 1 data bytes,
            // so at least three bytes must remain to hold one. A zero length marks the unused tail
            // of the record and ends parsing.
            while (data.remaining() > 2) {
                byte fieldLength = data.get();
                if (fieldLength == 0) break;

                byte fieldTypeCode = data.get();

                switch (fieldTypeCode) {
                    case 0x02: // Incomplete List of 16-bit Service Class UUIDs
                    case 0x03: // Complete List of 16-bit Service Class UUIDs
                        // fieldLength still counts the type byte. A structure of length 5
                        // therefore yields two UUIDs (5, then 3, then 1 stops the loop) and leaves
                        // no bytes to skip.
                        while (fieldLength >= 2) {
                            // The short is read little-endian and placed into the Bluetooth base
                            // UUID. Formatter prints a negative short as its unsigned 16-bit
                            // value, so bytes E0 FF give 0xFFE0 and
                            // "0000ffe0-0000-1000-8000-00805f9b34fb".
                            serviceUuidList.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", data.getShort())));
                            fieldLength -= 2;
                        }
                        break;

                    case 0x06: // Incomplete List of 128-bit Service Class UUIDs
                    case 0x07: // Complete List of 128-bit Service Class UUIDs
                        while (fieldLength >= 16) {
                            // 128-bit UUIDs are sent least significant byte first, so the first
                            // little-endian long is the low half.
                            long lsb = data.getLong();
                            long msb = data.getLong();
                            serviceUuidList.add(new UUID(msb, lsb));
                            fieldLength -= 16;
                        }
                        break;

                    default:
                        // The type byte has already been consumed, so only fieldLength - 1 data
                        // bytes are skipped.
                        data.position(data.position() + fieldLength - 1);
                        break;
                }
            }
        } catch (Throwable ignore) {
            // A truncated or malformed record, such as one that causes a BufferUnderflowException,
            // is logged. UUIDs parsed before the error still count in the check below.
            ErrorReporter.logThrowable(ignore);
        }

        if (serviceUuidList.contains(scanServiceUuid)) {
            Iterator<BluetoothStreams> iterator = sessions.keySet().iterator();

            while (iterator.hasNext()) {
                BluetoothStreams session = iterator.next();
                if (session != null) {
                    device.getName();
                    device.getAddress();
                    BluetoothCompat.probeDeviceType(device);
                    ParcelUuid[] myParcels = device.getUuids();
                    if (myParcels != null) {
                        myParcels.toString();
                    }

                    // Locked so that the duplicate check and the add happen as one step. Devices
                    // with no name are never queued, and a device that contains already reports as
                    // present is not added twice.
                    synchronized (session.pending) {
                        BleDeviceInfo info = new BleDeviceInfo(device.getAddress(), device.getName());
                        if (!session.pending.contains(info)) {
                            if (device.getName() != null) {
                                session.pending.add(info);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void resetConnections() {
        // Nulling the characteristic makes every later writeBytes return at once until it is set
        // again.
        writeCharacteristic = null;
        Iterator<BluetoothStreams> iterator = sessions.keySet().iterator();
        while (iterator.hasNext()) {
            BluetoothStreams session = iterator.next();
            if (session != null) {
                session.connected = false;
            }
        }
    }

    public final void writeBytes(byte[] buffer) {
        long timeNow = SystemClock.uptimeMillis();
        // A null characteristic or a null or empty buffer does nothing and leaves session state
        // untouched.
        if ((writeCharacteristic != null) && (buffer != null) && (buffer.length != 0)) {
            BluetoothGattHelper.writeBytes(writeCharacteristic, buffer);
            BluetoothCompat.writeCharacteristic(gatt, writeCharacteristic);

            synchronized (writeLock) {
                try {
                    writeLock.wait(TimeConstants.TIMEOUT_MILLIS);
                } catch (InterruptedException ignore) {
                    // Restores the interrupt flag and returns before the timeout check, so an
                    // interrupted write never marks sessions disconnected.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // if the write was not acknowledged in time, the connection must be bad
            if ((SystemClock.uptimeMillis() - timeNow) >= TimeConstants.TIMEOUT_MILLIS) {
                // Elapsed time is measured from before the write call, so a notify that arrives
                // only after the full timeout still counts as a failure.
                Iterator<BluetoothStreams> iterator = sessions.keySet().iterator();
                while (iterator.hasNext()) {
                    BluetoothStreams session = iterator.next();
                    if (session != null) {
                        session.connected = false;
                    }
                }
            }
        }
    }
}
