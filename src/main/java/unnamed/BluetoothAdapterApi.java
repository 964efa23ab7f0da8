package unnamed;

import java.io.IOException;

import org.soltetec.torque.TorqueSettings;

/**
 * A Bluetooth stack the app can use (classic serial, BLE serial, BLE central, Kiwi): switching
 * the adapter on and off, the paired devices, and opening a Connection to a device.
 */
public interface BluetoothAdapterApi {

    boolean isEnabled();

    void stopDiscovery();

    void enableAdapter();

    void disableAdapter();

    void openBluetoothSettings(TorqueSettings settings);

    /** Opens a link to the device at address; the second argument is a name or second address. */
    Connection connect(String address, String name) throws IOException;

    BluetoothDeviceInfo[] getPairedDevices();

    /** Address of this phone's Bluetooth adapter, null when unknown. */
    String getAddress();
}
