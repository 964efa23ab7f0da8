/*
 * Loads cached map tiles from files in the shared tile directory, named after the source's tile
 * URL plus ".tile". Each file is decoded into a pooled bitmap, and tiles whose files are older
 * than expiryMillis are flagged as expired. The static helpers walk a directory tree: one adds
 * file sizes into a static running total, and the other collects the files into a list. The first
 * instance constructed also starts a low-priority background thread that is handed that instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;

@SuppressWarnings("WeakerAccess")
public final class FileTileCache {

    public static boolean initialized;
    public static long totalBytes;

    public long expiryMillis = 0L;

    public FileTileCache() {
        // The static flag limits the background start to the first instance constructed; later
        // instances skip it.
        if (!initialized) {
            initialized = true;
            BackgroundTask3 thread = new BackgroundTask3(4, this);
            thread.setName("TileWriter#init");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /**
     * Adds into the static totalBytes without resetting it, so callers must zero it first to get
     * one tree's size.
     */
    public static void sumFileSizes(File fileOrDirectory) {
        File[] files = fileOrDirectory.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    totalBytes += file.length();
                }
                if (file.isDirectory()) {
                    // Only descend into directories whose real parent is this one.
                    boolean dest = true;
                    try {
                        String canon = fileOrDirectory.getCanonicalPath();
                        String parent = file.getCanonicalFile().getParent();
                        // dest is false only when the child's canonical parent equals this
                        // directory, and only then does recursion happen; if either path lookup
                        // throws, dest stays true and the child is skipped.
                        dest = !canon.equals(parent);
                    } catch (IOException | NoSuchElementException ignored) {
                    }
                    if (!dest) {
                        sumFileSizes(file);
                    }
                }
            }
        }
    }

    /**
     * Unlike sumFileSizes, descends into every subdirectory without a canonical-path check, and
     * returns an empty list when the directory can't be listed.
     */
    public static ArrayList<File> listFilesRecursive(File directory) {
        ArrayList<File> files = new ArrayList<>();
        File[] children = directory.listFiles();
        if (children != null) {
            for (File file : children) {
                if (file.isFile()) {
                    files.add(file);
                }
                if (file.isDirectory()) {
                    files.addAll(listFilesRecursive(file));
                }
            }
        }
        return files;
    }

    public final BitmapTile loadTile(TileSource src, long tileID) throws TileLoadException {
        BaseTileSource mapSrc = (BaseTileSource) src;
        MapCacheConfig shared = AndroidUtils.getSharedState();
        File file = new File(shared.getTileDir(null), mapSrc.tileUrl(tileID) + ".tile");
        if (!file.exists()) return null;

        BitmapTile result = null;
        String path = file.getPath();
        Bitmap bitmap = null;
        try {

            // pass #1: get the image size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int size = options.outHeight;
            BitmapFactory.Options scale = new BitmapFactory.Options();
            // The pooled bitmap is requested as a square of the decoded height, so reuse relies on
            // tiles being square.
            scale.inBitmap = BitmapPool.instance.obtain(size, size);
            scale.inSampleSize = 1;
            scale.inMutable = true;

            // pass #2: decode the bitmap into a pooled one.
            if ((bitmap = BitmapFactory.decodeFile(path, scale)) != null) {
                result = new BitmapTile(bitmap);
            } else if (!new File(path).exists()) {
                result = null;
            } else {
                // The file can't be decoded: drop it.
                result = null;
                try {
                    // A file that still exists but won't decode is deleted, so the next load
                    // misses instead of failing again.
                    new File(path).delete();
                } catch (Throwable ignored) {
                    // drop silently.
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            throw new TileLoadException(e);
        } catch (Exception e) {
            // Other exceptions are swallowed after a GC hint, leaving result null; only
            // out-of-memory reaches the caller, as TileLoadException.
            int logLevel = TaskConstants.DEFAULT_MODE;
            System.gc();
        }

        // Determine if tile is expired.
        long now = System.currentTimeMillis();
        // Example: with expiryMillis 60000, a file modified 90 s ago is older than now minus 60 s
        // and so counts as expired; with the default 0, any file modified before the current
        // millisecond counts.
        boolean expired = file.lastModified() < (now - expiryMillis);
        if (expired && null != result) {
            AndroidUtils.getSharedState();
            int[] defaultStates = BitmapTile.DEFAULT_STATES;
            // State -2 is the value that TileOverlayRenderer.drawTile counts under stats.expired.
            result.states = new int[]{-2}; // expired
        }
        return result;
    }
}
