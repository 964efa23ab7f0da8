/*
 * One static method that calls getUuid on a Bluetooth GATT characteristic.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class GattCharacteristicProbe {

    public static void readCharacteristicUuid(BluetoothGattCharacteristic characteristic) {
        characteristic.getUuid();
    }

}
