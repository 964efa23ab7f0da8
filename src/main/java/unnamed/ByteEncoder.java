package unnamed;

import android.util.Base64;

/** Base64 text for saved PID state, debug reports and reply keys. */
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
}
