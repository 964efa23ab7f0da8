/*
 * Static one-call wrappers around Android Bluetooth calls: opening a GATT connection without
 * auto-connect, starting a legacy LE scan, reconnecting, writing characteristics and descriptors,
 * and enabling notifications. One extra helper sets a window's rotation animation. The methods
 * keep no state, and callers pass the device, adapter or open gatt object each time.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.view.WindowManager;

/**
 * Compatibility helpers for Bluetooth API
 */
public abstract class BluetoothCompat {


    /**
     * autoConnect is false, so the platform tries a direct connection now instead of waiting in
     * the background; connectGattWithCallback makes the same call.
     */
    public static BluetoothGatt connectGatt(BluetoothDevice device, Context context, SerialGattCallback callback) {
        return device.connectGatt(context, false, callback);
    }

    public static void startLeScan(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        adapter.startLeScan(callback);
    }

    public static void probeDeviceType(BluetoothDevice device) {
        // The type is read and discarded, so the call only has the platform's side effects.
        device.getType();
    }

    public static void connect(BluetoothGatt mGatt) {
        mGatt.connect();
    }

    /**
     * The boolean result of the platform write is not passed back to the caller.
     */
    public static void writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.writeCharacteristic(characteristic);
    }

    public static void writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        gatt.writeDescriptor(descriptor);
    }

    public static void setCrossfadeRotationAnimation(WindowManager.LayoutParams params) {
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
    }

    public static boolean enableCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return gatt.setCharacteristicNotification(characteristic, true);
    }

    public static BluetoothGatt connectGattWithCallback(BluetoothDevice device, Context context, SerialGattCallback callback) {
        return device.connectGatt(context, false, callback);
    }
}
