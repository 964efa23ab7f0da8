package unnamed;

import android.content.Context;
import android.net.Uri;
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
