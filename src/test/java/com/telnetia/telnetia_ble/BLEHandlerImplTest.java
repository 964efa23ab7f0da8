package com.telnetia.telnetia_ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The Kiwi adapter's BLE link: a scanned adapter is connected by name, commands are written to it
 * and its replies come back as text.
 */
@RunWith(RobolectricTestRunner.class)
public class BLEHandlerImplTest {
    public final List<String> events = new ArrayList<>();
    public BLEHandlerImpl impl;
    public BluetoothDevice device;
    public BluetoothGattCharacteristic tx;
    public BluetoothGattCharacteristic rx;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        impl = new BLEHandlerImpl(new ScanBuffer(new DeviceList<ScannedDevice>()), new DeviceList<DeviceConnection>(), new RequestQueue());
        assertTrue(impl.initialize(app, new Recorder()));

        device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("KIWI");
        impl.handler.scanCallback.onScanResult(0, new ScanResult(device, null, -50, 0));
        assertTrue(impl.connect("KIWI"));
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter offers one notifying (TX) and one writable (RX) characteristic
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        tx = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(DeviceConnection.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        rx = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
        BluetoothGatt gatt = impl.findDevice("KIWI").gatt;
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(tx);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandGoesOutAndReplyComesBack() {
        assertTrue(impl.isDeviceConnected("KIWI"));
        assertTrue(events.contains("found KIWI"));
        assertTrue(events.contains("ready"));

        assertTrue(impl.writeData("KIWI", "010D\r"));
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = impl.findDevice("KIWI").gatt;
        assertArrayEquals("010D\r".getBytes(StandardCharsets.ISO_8859_1), shadowOf(gatt).getLatestWrittenBytes());

        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, "41 0D 32\r".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("data KIWI 41 0D 32\r", events.get(events.size() - 1));
    }

    @Test
    public void droppedLinkIsReportedAndNoLongerConnected() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(impl.isDeviceConnected("KIWI"));
        assertTrue(events.contains("error KIWI DISCONNECT_WITHOUT_REQUEST"));
    }

    /** Records the events the handler reports. */
    public class Recorder implements BLECallbacks {
        @Override public void onScanFinished() { events.add("scan finished"); }
        @Override public void onDeviceFound(String deviceName) { events.add("found " + deviceName); }
        @Override public void onDeviceConnected(String deviceName) { events.add("connected " + deviceName); }
        @Override public void onConnectResult(String deviceName, Result result) { events.add("result " + deviceName + " " + result); }
        @Override public void onReady() { events.add("ready"); }
        @Override public void onDisconnected() { events.add("disconnected"); }
        @Override public void onStopped() { events.add("stopped"); }
        @Override public void onTimeout() { events.add("timeout"); }
        @Override public void onError(String deviceName, Error error, String message) { events.add("error " + deviceName + " " + error); }
        @Override public void onDataReceived(String deviceName, String message) { events.add("data " + deviceName + " " + message); }
        @Override public void onVersionRead(String version) { events.add("version " + version); }
        @Override public void onBinaryDataReceived(byte[] buffer) { events.add("binary"); }
        @Override public void onConnected() { events.add("link up"); }
    }
}
