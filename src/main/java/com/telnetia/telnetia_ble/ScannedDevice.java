package com.telnetia.telnetia_ble;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned device instance contains a BluetoothDevice only.
 */
final class ScannedDevice {
    public final BluetoothDevice device;

    public ScannedDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * DeviceList.findByName matches scan results on this name. A null name never matches.
     */
    @Override
    public final String toString() {
        return device.getName();
    }
}
