/*
 * Static wrappers that ask an open BluetoothGatt for a 512- or 128-byte MTU, or for high
 * connection priority.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * Requests for Bluetooth GATT operations
 */
public abstract class BluetoothGattRequests {

    /**
     * The MTU actually agreed arrives later through the gatt callback.
     */
    public static void requestLargeMtu(BluetoothGatt mGatt) {
        mGatt.requestMtu(512);
    }

    public static void requestHighPriorityConnection(BluetoothGatt ourService) {
        ourService.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    public static void requestSmallMtu(BluetoothGatt mGatt) {
        mGatt.requestMtu(128);
    }
}
