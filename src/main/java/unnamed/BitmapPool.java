package unnamed;

import android.graphics.Bitmap;

import java.util.LinkedList;

/**
 * Bitmaps of tiles dropped from the cache, handed out again to decode new tiles into.
 */
public final class BitmapPool {
    public static final BitmapPool instance = new BitmapPool();

    public final LinkedList<Bitmap> bitmaps = new LinkedList<>();

    public final void put(Bitmap bitmap) {
        if (bitmap != null && bitmap.isMutable() && !bitmap.isRecycled()) {
            synchronized (bitmaps) {
                bitmaps.addLast(bitmap);
            }
        }
    }

    /**
     * A pooled bitmap of exactly width × height, or null when there is none.
     */
    public final Bitmap obtain(int width, int height) {
        synchronized (bitmaps) {
            for (java.util.Iterator<Bitmap> it = bitmaps.iterator(); it.hasNext(); ) {
                Bitmap bitmap = it.next();
                if (bitmap.isRecycled()) {
                    it.remove();
                } else if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    it.remove();
                    return bitmap;
                }
            }
        }
        return null;
    }
}
