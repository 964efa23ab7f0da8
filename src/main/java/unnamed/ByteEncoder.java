package unnamed;

import android.graphics.Rect;
import android.util.Base64;

/**
 * Base64 text for saved PID state, debug reports and reply keys; and the bounding box of a
 * rotated rectangle, for the map view.
 */
public final class ByteEncoder {
    public static final int DEFAULT_MODE = Base64.NO_WRAP;
    public static final int DECODE_MODE = Base64.DEFAULT;
    /** Set when only the PIDs the vehicle reports as supported are listed. */
    public static boolean enabledFlag;

    public static String encode(byte[] data, int length, int mode, boolean urlSafe) {
        return Base64.encodeToString(data, 0, length, urlSafe ? mode | Base64.URL_SAFE : mode);
    }

    public static String encode(byte[] data) {
        return encode(data, data.length, DEFAULT_MODE, false);
    }

    /** Key of the replies LineStore keeps for a PID number. */
    public static String encode(long pid) {
        return Long.toString(pid, 16);
    }

    public static byte[] decode(byte[] data, int length, int mode) {
        return Base64.decode(data, 0, length, mode);
    }

    /**
     * Sets out to the bounding box of rect turned by degrees (clockwise on screen) about (cx, cy).
     */
    public static void rotateRect(Rect rect, int cx, int cy, float degrees, Rect out) {
        double a = Math.toRadians(degrees);
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        int[] xs = {rect.left, rect.right, rect.right, rect.left};
        int[] ys = {rect.top, rect.top, rect.bottom, rect.bottom};
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            double dx = xs[i] - cx;
            double dy = ys[i] - cy;
            double x = cx + dx * cos - dy * sin;
            double y = cy + dx * sin + dy * cos;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        out.set((int) Math.floor(minX), (int) Math.floor(minY), (int) Math.ceil(maxX), (int) Math.ceil(maxY));
    }
}
