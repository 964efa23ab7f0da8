/*
 * Static wrappers over Android's Bluetooth GATT classes. One opens a connection to a device, and
 * the rest look up a characteristic in a service or read and set values on characteristics and
 * descriptors. The setters only change the value held locally on the object. Sending it to the
 * remote device takes a separate write call on the BluetoothGatt connection.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;

public abstract class BluetoothGattHelper {

    public static BluetoothGatt connect(BluetoothDevice device, Context context, BluetoothGattCallback bluetoothGattCallback){
        // autoConnect is false, so the platform tries a direct connection right away instead of
        // waiting for the device to come into range. Connection events arrive through the given
        // callback.
        return device.connectGatt(context, false, bluetoothGattCallback);
    }
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService bluetoothGattService, UUID uuid){
        return bluetoothGattService.getCharacteristic(uuid);
    }



    public static String readStringValue(BluetoothGattCharacteristic batteryLevelCharac){
        return batteryLevelCharac.getStringValue(0);
    }

    public static Integer readIntValue(BluetoothGattCharacteristic batteryLevelCharac){
        // Reads a single unsigned byte at offset 0, so the result lies between 0 and 255.
        return batteryLevelCharac.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    }

    public static void writeString(BluetoothGattCharacteristic batteryLevelCharac, String newValue){
        batteryLevelCharac.setValue(newValue);
    }
    public static void writeBytes(BluetoothGattCharacteristic batteryLevelCharac, byte[] newValue){
        batteryLevelCharac.setValue(newValue);
    }

    public static void resetValue(BluetoothGattCharacteristic batteryLevelCharac){
        // Stores 0 as one unsigned byte at offset 0.
        batteryLevelCharac.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    }
    public static void writeDescriptorValue(BluetoothGattDescriptor bluetoothGattDescriptor, byte[] newValue){
        bluetoothGattDescriptor.setValue(newValue);
    }

    public static void readServiceUuid(BluetoothGattService bluetoothGattService){
        bluetoothGattService.getUuid();
    }
    public static void readCharacteristicValue(BluetoothGattCharacteristic bluetoothGattCharacteristic){
        bluetoothGattCharacteristic.getValue();
    }

}
