/*
 * Holds one GATT link: the BluetoothDevice, its BluetoothGatt once opened, an int state,
 * characteristic references and a UUID-keyed cache. Its toString returns device.getName(), which
 * is the key DeviceList.findByName and BLEHandlerImpl use to find it. The two helpers wrap
 * BluetoothGatt calls and return false without calling through when gatt or the characteristic is
 * null.
 */
package com.telnetia.telnetia_ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.HashMap;
import java.util.UUID;

import unnamed.BluetoothGattHelper;

/**
 * A class that contains a BluetoothGatt instance
 * and a BluetoothDevice, representing a single
 * connected BLE device.
 * All operations on the GATT instance are represented
 * as BLE requests and must include a reference to the
 * DeviceConnection object.
 */
class DeviceConnection {
    public BluetoothGatt gatt;
    public BluetoothDevice device;
    // One of the values in StatusCodes.codes
    public int state = 1;

    public BluetoothGattCharacteristic rxCharacteristic;
    public BluetoothGattCharacteristic txCharacteristic;
    public BluetoothGattCharacteristic modeCharacteristic;
    public BluetoothGattCharacteristic otaControlCharacteristic;
    public BluetoothGattCharacteristic otaDataCharacteristic;
    public BluetoothGattCharacteristic versionCharacteristic;

    public final HashMap<UUID,BluetoothGattCharacteristic> cache = new HashMap<>();

    /**
     * This is the standard Client Characteristic Configuration descriptor; writing it turns
     * notifications on or off at the remote side.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static abstract class StatusCodes {
        protected StatusCodes() {

        }

        /**
         * Valid states run from 1 to 4, and new objects start at 1. BLEHandlerImpl sets 2 on
         * connect and 4 on disconnect, and it treats only 3 as connected.
         */
        public static final int[] codes = {1, 2, 3, 4};
    }

    @Override
    public final String toString() {
        return device.getName();
    }

    public final boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            return gatt.readCharacteristic(characteristic);
        }
        return false;
    }

    public final boolean setNotifyEnabled(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (gatt != null && characteristic != null) {
            // Notification is enabled locally first and the descriptor is written second. A
            // missing descriptor returns false even though the local setting already changed. The
            // result reports only whether writeDescriptor started the write.
            final boolean result = gatt.setCharacteristicNotification(characteristic, enable);
            if (result) {
                final BluetoothGattDescriptor cfgDesc = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                if (cfgDesc != null) {
                    if (enable) {
                        BluetoothGattHelper.writeDescriptorValue(cfgDesc, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else {
                        BluetoothGattHelper.writeDescriptorValue(cfgDesc, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }
                    return gatt.writeDescriptor(cfgDesc);
                }
            }
        }
        return false;
    }
}
