/*
 * Receives Bluetooth GATT callbacks for a serial-over-BLE port and feeds their results back into
 * that port. The variant picks the port class: 0 means a BLESerialPort whose sessions are
 * BleConnection objects with int ring buffers; any other value means a CentralBLESerialPort with
 * BluetoothStreams sessions and byte ring buffers. A mismatched pair fails with ClassCastException
 * on the first cast. A link comes up in order: connect, service discovery, locating the write
 * characteristic and enabling notifications, then marking sessions connected. After that, each
 * notification is copied into every session's ring buffer and wakes waiting readers, each write
 * completion wakes threads on the port's writeLock, and a disconnect clears the write
 * characteristic and flags the sessions disconnected.
 */
package unnamed;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.BufferOverflowException;
import java.util.Set;
import java.util.UUID;

import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;
import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

public final class SerialGattCallback extends BluetoothGattCallback {
    /**
     * Typed as Service and cast on each use to the port class that variant selects.
     */
    public final Service port;
    /**
     * 0 selects the BLESerialPort handling; every other value selects the CentralBLESerialPort
     * handling.
     */
    public final int variant;

    public SerialGattCallback(Service port, int variant) {
        super();
        this.variant = variant;
        this.port = port;
    }

    /**
     * Copies each notified value into the ring buffer of every session key of the port, so every
     * session sees the whole incoming stream.
     */
    private final void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        BLESerialPort serialPort = (BLESerialPort) this.port;
        for (BleConnection connection : (Set<BleConnection>) serialPort.sessions.keySet()) {
            if (connection != null) {
                ConnectionInputStream stream = connection.inputStream;
                // The same value array is read again for each session, so all sessions get
                // identical bytes.
                byte[] value = characteristic.getValue();
                RingBuffer buffer = (RingBuffer) stream.buffer;
                synchronized (buffer.lock) {
                    // One slot always stays free, so a buffer of length 4 holds at most 3 unread
                    // bytes. With readPosition 0 and writePosition 3, (3+1)%4 is 0 and the next
                    // byte throws.
                    for (byte b : value) {
                        // The write position must not run into the read position
                        if ((buffer.writePosition + 1) % ((int[]) buffer.buffer).length == buffer.readPosition) {
                            // Throwing leaves the callback mid-value: bytes already stored stay
                            // counted, while the rest of the value and any later sessions get
                            // nothing, and this session's notify is skipped.
                            throw new BufferOverflowException();
                        }
                        ((int[]) buffer.buffer)[buffer.writePosition++] = b & 0xff;
                        // The value masked with 0xff lies between 0 and 255, so a received byte -1
                        // is stored as 255. count rises once per stored byte.
                        buffer.count++;
                        // Wraps after the increment; with length 4, writePosition 3 becomes 4 and
                        // then 0.
                        buffer.writePosition %= ((int[]) buffer.buffer).length;
                    }
                }
                // The notify runs after buffer.lock is released and wakes every thread waiting on
                // this session's lock.
                synchronized (((BleConnection) buffer.owner).lock) {
                    ((BleConnection) buffer.owner).lock.notifyAll();
                }
            }
        }
    }

    /**
     * Runs when a write to the remote characteristic completes.
     */
    private final void handleCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // On a non-success status, every session is flagged disconnected unless the
        // characteristic's value, read as a string from offset 0, is empty.
        if (status != 0) {
            BLESerialPort serialPort = (BLESerialPort) this.port;
            int length = characteristic.getStringValue(0).length();
            characteristic.getStringValue(0);
            UUID uuid = BLESerialPort.serviceUuid;
            for (BleConnection connection : (Set<BleConnection>) serialPort.sessions.keySet()) {
                if (!(connection == null || length == 0)) {
                    connection.connected = false;
                }
            }
        }
        // Waiters on writeLock are woken on success and on failure alike, so a writer blocked
        // until its write completes resumes either way.
        synchronized (((BLESerialPort) this.port).writeLock) {
            ((BLESerialPort) this.port).writeLock.notifyAll();
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Variant 0 uses the helper. The other branch repeats the same ring-buffer fill for
        // BluetoothStreams sessions, storing raw signed bytes into a byte[] buffer without
        // masking.
        switch (this.variant) {
            case 0:
                handleCharacteristicChanged(gatt, characteristic);
                return;
            default:
                super.onCharacteristicChanged(gatt, characteristic);
                CentralBLESerialPort centralPort = (CentralBLESerialPort) this.port;

                for (BluetoothStreams streams : (Set<BluetoothStreams>) centralPort.sessions.keySet()) {
                    if (streams != null) {
                        ConnectionInputStream stream = streams.inputStream;
                        byte[] value = characteristic.getValue();
                        RingBuffer buffer = (RingBuffer) stream.buffer;
                        synchronized (buffer.lock) {
                            for (byte b : value) {
                                // The write position must not run into the read position
                                if ((buffer.writePosition + 1) % ((byte[]) buffer.buffer).length == buffer.readPosition) {
                                    // Same full test as the int buffer: one slot stays empty, and
                                    // the throw abandons the rest of the value and any later
                                    // sessions.
                                    throw new BufferOverflowException();
                                }
                                ((byte[]) buffer.buffer)[buffer.writePosition++] = b;
                                buffer.count++;
                                buffer.writePosition %= ((byte[]) buffer.buffer).length;
                            }
                        }
                        // Readers of a BluetoothStreams session wait on that session's lock, not
                        // on the buffer's lock.
                        synchronized (((BluetoothStreams) buffer.owner).lock) {
                            ((BluetoothStreams) buffer.owner).lock.notifyAll();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (this.variant) {
            case 0:
                super.onCharacteristicRead(gatt, characteristic, status);
                // After a successful read, the next characteristic taken from pendingWrites is
                // read, so queued reads go out one at a time, each after the previous callback. A
                // failed read leaves the queue untouched and stops the chain.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BluetoothGattCharacteristic next = (BluetoothGattCharacteristic) ((BLESerialPort) this.port).pendingWrites.poll();
                    if (next != null) {
                        gatt.readCharacteristic(next);
                    } else {
                        ((BLESerialPort) this.port).getClass();
                        for (BleConnection connection : (Set<BleConnection>) ((BLESerialPort) this.port).sessions.keySet()) {
                        }
                    }
                }
                return;
            default:
                super.onCharacteristicRead(gatt, characteristic, status);

                // Same chaining as variant 0; status 0 is GATT_SUCCESS.
                if (status == 0) {
                    BluetoothGattCharacteristic next = (BluetoothGattCharacteristic) ((CentralBLESerialPort) this.port).pendingWrites.poll();
                    if (next != null) {
                        gatt.readCharacteristic(next);
                    } else {
                        ((CentralBLESerialPort) this.port).getClass();

                        for (BluetoothStreams streams : (Set<BluetoothStreams>) ((CentralBLESerialPort) this.port).sessions.keySet()) {

                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (this.variant) {
            case 0:
                handleCharacteristicWrite(gatt, characteristic, status);
                return;
            default:
                super.onCharacteristicWrite(gatt, characteristic, status);
                if (status != 0) {
                    CentralBLESerialPort centralPort =(CentralBLESerialPort)this.port;

                    int length = characteristic.getStringValue(0).length();
                    characteristic.getStringValue(0);
                    UUID uuid = CentralBLESerialPort.scanServiceUuid;

                    for (BluetoothStreams streams : (Set<BluetoothStreams>) centralPort.sessions.keySet()) {

                        if (!(streams == null || length == 0)) {
                            streams.connected = false;
                        }
                    }
                }
                synchronized (((CentralBLESerialPort) this.port).writeLock) {
                    ((CentralBLESerialPort) this.port).writeLock.notifyAll();
                }
                return;
        }

    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (this.variant) {
            case 0:
                super.onConnectionStateChange(gatt, status, newState);

                // 2 is BluetoothProfile.STATE_CONNECTED and 0 is STATE_DISCONNECTED; other states
                // are ignored. A connect with a non-zero status, or a discoverServices call that
                // returns false, resets the port's connections instead of waiting for
                // onServicesDiscovered.
                if (newState == 2) {
                    if (status == 0) {
                        if (!gatt.discoverServices()) {
                            ((BLESerialPort) this.port).resetConnections();
                        }
                    } else {
                        ((BLESerialPort) this.port).resetConnections();
                    }
                } else if (newState == 0) {
                    ((BLESerialPort) this.port).getClass();

                    ((BLESerialPort) this.port).writeCharacteristic = null;
                    // Sessions are only flagged here, not removed from sessions.
                    for (BleConnection connection : (Set<BleConnection>) ((BLESerialPort) this.port).sessions.keySet()) {
                        if (connection != null) {
                            connection.connected = false;
                        }
                    }
                    return;
                }
                return;
            default:

                super.onConnectionStateChange(gatt, status, newState);
                // Same connect and disconnect handling as variant 0, applied to
                // CentralBLESerialPort.
                if (newState == 2) {
                    if (status == 0) {
                        if (!gatt.discoverServices()) {
                            ((CentralBLESerialPort) this.port).resetConnections();
                        }
                    } else {
                        ((CentralBLESerialPort) this.port).resetConnections();
                    }
                } else if (newState == 0) {
                    ((CentralBLESerialPort) this.port).getClass();

                    ((CentralBLESerialPort) this.port).writeCharacteristic = null;
                    for (BluetoothStreams streams : (Set<BluetoothStreams>) ((CentralBLESerialPort) this.port).sessions.keySet()) {
                        if (streams != null) {
                            streams.connected = false;
                        }
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (this.variant) {
            case 0:
                super.onServicesDiscovered(gatt, status);
                // 257 is BluetoothGatt.GATT_FAILURE. Only that status resets here; any other
                // status goes on to the service lookup.
                if (status == 257) {
                    ((BLESerialPort) this.port).resetConnections();
                } else if (gatt.getService(BLESerialPort.serviceUuid) != null) {
                    ((BLESerialPort) this.port).writeCharacteristic = gatt.getService(BLESerialPort.serviceUuid).getCharacteristic(BLESerialPort.dataCharacteristicUuidOne);
                    // The primary service is tried before the alternate one, so a device that
                    // offers both is driven through the primary service's characteristics.
                    gatt.getService(BLESerialPort.serviceUuid).getCharacteristic(BLESerialPort.dataCharacteristicUuidTwo);
                    ((BLESerialPort) this.port).getClass();


                    ((BLESerialPort) this.port).enableNotifications();
                    // Notifications are enabled before the port is marked connected.
                    BLESerialPort.markConnected((BLESerialPort) this.port);

                } else if (gatt.getService(BLESerialPort.altServiceUuid) != null) {
                    ((BLESerialPort) this.port).writeCharacteristic = gatt.getService(BLESerialPort.altServiceUuid).getCharacteristic(BLESerialPort.altWriteCharacteristicUuid);
                    gatt.getService(BLESerialPort.altServiceUuid).getCharacteristic(BLESerialPort.altReadCharacteristicUuid);
                    ((BLESerialPort) this.port).getClass();
                    ((BLESerialPort) this.port).enableNotifications();
                    BLESerialPort.markConnected((BLESerialPort) this.port);
                } else {
                    ((BLESerialPort) this.port).resetConnections();
                }
                return;
            default:
                super.onServicesDiscovered(gatt, status);
                CentralBLESerialPort centralPort= (CentralBLESerialPort)this.port;
                BluetoothDevice bluetoothDevice = gatt.getDevice();
                                    bluetoothDevice.getAddress();

                BluetoothGattService bluetoothGattService = gatt.getService(CentralBLESerialPort.scanServiceUuid);
                if (bluetoothGattService != null) {
                    bluetoothGattService.toString();
                }
                // Same 257 handling as variant 0.
                if (status == 257) {
                    centralPort.resetConnections();
                } else if (gatt.getService(CentralBLESerialPort.scanServiceUuid) != null) {

                    // The characteristic under serviceUuidThree becomes the write target.
                    // Notifications are then enabled inline on the serviceUuidTwo characteristic,
                    // and each failed step resets the connections.
                    centralPort.writeCharacteristic = gatt.getService(CentralBLESerialPort.scanServiceUuid).getCharacteristic(CentralBLESerialPort.serviceUuidThree);
                    gatt.getService(CentralBLESerialPort.scanServiceUuid).getCharacteristic(CentralBLESerialPort.serviceUuidTwo);
                    centralPort.getClass();
                    if (centralPort.gatt != null) {
                        BluetoothGattService bluetoothGattService2 = centralPort.gatt.getService(CentralBLESerialPort.scanServiceUuid);
                        if (bluetoothGattService2 != null) {
                                                        BluetoothGattCharacteristic characteristic = bluetoothGattService2.getCharacteristic(CentralBLESerialPort.serviceUuidTwo);
                            if (characteristic == null) {
                                centralPort.resetConnections();
                            } else if (centralPort.bluetoothAdapter != null || centralPort.gatt != null) {
                                // setCharacteristicNotification only changes local delivery. The
                                // remote side is told by writing ENABLE_NOTIFICATION_VALUE into
                                // the descriptor under serviceUuidFour.
                                boolean characteristic2 = centralPort.gatt.setCharacteristicNotification(characteristic, true);
                                if (characteristic2) {
                                    BluetoothGattDescriptor bluetoothGattDescriptor = characteristic.getDescriptor(CentralBLESerialPort.serviceUuidFour);
                                    if (bluetoothGattDescriptor != null) {
                                        boolean descriptor = bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                        if (descriptor) {
                                            // writeDescriptor is asynchronous, and its completion
                                            // is not awaited before the sessions are flagged
                                            // connected below.
                                            centralPort.gatt.writeDescriptor(bluetoothGattDescriptor);
                                        } else {
                                            centralPort.resetConnections();
                                        }
                                    } else {
                                        centralPort.resetConnections();
                                    }
                                } else {
                                    centralPort.resetConnections();
                                }
                            }
                        }
                    }
                    // The connection-priority and MTU requests are made only on API level 21 and
                    // above.
                    if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= 21) {
                        BluetoothGattRequests.requestHighPriorityConnection(centralPort.gatt);
                        BluetoothGattRequests.requestSmallMtu(centralPort.gatt);
                    }
                    // Every session is flagged connected once the service is found, even before
                    // the descriptor write completes.
                    for (BluetoothStreams streams : (Set<BluetoothStreams>) centralPort.sessions.keySet()) {
                        if (streams != null) {
                            streams.connected = true;
                        }
                    }
                } else {
                    centralPort.resetConnections();
                }
                return;
        }
    }
}
