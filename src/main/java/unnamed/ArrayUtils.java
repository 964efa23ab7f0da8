package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Small shared helpers: runs a task on the UI thread, and as an instance selects the auxiliary
 * function (variant 0 to 3) of one MD5 round for Md5Digest.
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
}
