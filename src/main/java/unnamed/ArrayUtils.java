package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Small shared helpers: runs a task on the UI thread, binary searches of sorted key arrays, maps a
 * content file into memory, and as an instance selects the auxiliary function (variant 0 to 3) of
 * one MD5 round for Md5Digest.
 */
public final class ArrayUtils {
    /**
     * Fault-code description tables for FaultCodeParser and FaultCode2, code and text in turn:
     * the generic codes, and the make tables that getCodeTable picks by type. The first commit
     * holds none of their data (only TorqueUtils.DTC_TABLE), so they are empty and a lookup in
     * them finds nothing, which leads to the "unknown code" text.
     */
    public static final String[] GENERIC_CODES = new String[0];
    public static final String[] TABLE_1 = new String[0];
    public static final String[] TABLE_5 = new String[0];
    public static final String[] TABLE_6 = new String[0];
    public static final String[] TABLE_7 = new String[0];
    public static final String[] TABLE_8 = new String[0];
    public static final String[] TABLE_9 = new String[0];
    public static final String[] TABLE_10 = new String[0];
    public static final String[] TABLE_11 = new String[0];
    public static final String[] TABLE_12 = new String[0];
    public static final String[] TABLE_26 = new String[0];
    public static final String[] TABLE_28 = new String[0];
    public static final String[] TABLE_29 = new String[0];
    public static final String[] TABLE_35 = new String[0];

    public final int variant;

    public ArrayUtils(int variant) {
        this.variant = variant;
    }

    /**
     * Runs the task at once when called on the UI thread, else posts it to the UI thread's queue,
     * so tasks posted one after another run in that order.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** True from API 31, where the platform's colour state list items have their own lStar attribute. */
    public static boolean isModernAlphaSupported() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * Searches the first size keys, sorted ascending, for key. Returns its index, or the
     * complement (~) of the index where it would be inserted.
     */
    public static int binarySearch(long[] keys, int size, long key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = keys[mid];
            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    /**
     * Searches the first n hashes, sorted ascending, for hash. Returns the index of one equal
     * hash, or the complement (~) of the index where it would be inserted.
     */
    public static int binarySearch(int n, int hash, int[] hashes) {
        int lo = 0;
        int hi = n - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = hashes[mid];
            if (midVal < hash) {
                lo = mid + 1;
            } else if (midVal > hash) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    /**
     * Maps the whole file behind uri read-only into memory, or returns null when it cannot be
     * opened or read.
     */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }
}
