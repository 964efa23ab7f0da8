/*
 * Wraps Android calls: opening a GATT connection over the LE transport with auto-connect off,
 * calling Settings.canDrawOverlays, and requesting runtime permissions through FrontPage.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.provider.Settings;

import org.soltetec.torque.landing.FrontPage;

public abstract class DeviceHelper {

    public static BluetoothGatt connectGatt(BluetoothDevice device, Context context, SerialGattCallback driver) {
        return device.connectGatt(context, false, driver, BluetoothDevice.TRANSPORT_LE);
    }

    public static void checkOverlayPermission(Activity activity) {
        Settings.canDrawOverlays(activity);
    }

    public static void requestPermissions(FrontPage frontPage, String[] permissions) {
        // Request code 1010 comes back in the activity's permission result callback.
        frontPage.requestPermissions(permissions, 1010);
    }
}
