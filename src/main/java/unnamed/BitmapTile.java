package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A tile image. Its state is its priority: -1 loaded, -2 expired, -3 scaled from another zoom
 * (still loading), -4 missing. users counts the draws using its bitmap; once dropped from the
 * cache, the bitmap goes back to the BitmapPool when the last user releases it.
 */
public final class BitmapTile extends BitmapDrawable {
    public static final int[] DEFAULT_STATES = {-1};

    public int[] states = DEFAULT_STATES;
    public int users;
    public boolean dropped;
    public boolean pooled;

    public BitmapTile(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * The priority stored as a drawable's state; -1 (loaded) when none was set.
     */
    public static int getPriority(Drawable drawable) {
        int[] state = drawable.getState();
        return state.length > 0 ? state[0] : -1;
    }

    @Override
    public final boolean setState(int[] stateSet) {
        states = stateSet;
        return super.setState(stateSet);
    }

    @Override
    public final int[] getState() {
        return states;
    }

    /**
     * False once the bitmap may no longer be drawn (dropped and handed back, or recycled).
     */
    public final synchronized boolean tryAcquire() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled() && !pooled;
    }

    public final synchronized void release() {
        users--;
        if (dropped && users <= 0 && !pooled) {
            pooled = true;
            BitmapPool.instance.put(getBitmap());
        }
    }

    /**
     * Called when the cache drops the tile: the bitmap is pooled now, or when its last user is done.
     */
    public final synchronized void drop() {
        if (dropped) {
            return;
        }
        dropped = true;
        if (users <= 0) {
            pooled = true;
            BitmapPool.instance.put(getBitmap());
        }
    }
}
