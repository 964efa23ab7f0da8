/*
 * Static helpers that check the fine-location, Bluetooth connect and Bluetooth scan runtime
 * permissions, fetch the PowerManager service, and set up a StaticLayout. The layout helpers work
 * on a single builder: it is obtained first, passed to setMaxLines and setTextDirection, and then
 * built by the caller.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

import org.soltetec.torque.adapter.AdapterStatusActivity;

/**
 * Compatibility helpers for permissions, power management and text layout
 */
public abstract class PermissionAndPowerCompat {

    public static int checkFineLocationPermission(Context context) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED and never requests the permission.
        return context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    public static StaticLayout.Builder obtainStaticLayoutBuilder(CharSequence text, int width, TextPaint textPaint, int i) {
        // The platform order is text, start, end, paint, width, so the width argument is the end
        // offset of the text and i is the layout width in pixels.
        return StaticLayout.Builder.obtain(text, 0, width, textPaint, i);
    }

    public static Object getPowerManager(AdapterStatusActivity context) {
        // The service comes back typed as Object, so callers must cast it to PowerManager.
        return context.getSystemService(PowerManager.class);
    }

    public static void setMaxLines(StaticLayout.Builder b, int maxLines) {
        b.setMaxLines(maxLines);
    }

    public static void setTextDirection(StaticLayout.Builder b, TextDirectionHeuristic textDirectionHeuristic) {
        b.setTextDirection(textDirectionHeuristic);
    }

    public static int checkBluetoothConnectPermission(Context context) {
        return context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT");
    }

    public static int checkBluetoothScanPermission(Context context) {
        return context.checkSelfPermission("android.permission.BLUETOOTH_SCAN");
    }
}
