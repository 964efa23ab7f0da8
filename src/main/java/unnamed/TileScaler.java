package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stands in for a missing tile with the matching part of a tile up to four zoom levels out, taken
 * from its source layers and enlarged. The result has priority -3, so a real tile replaces it.
 */
public final class TileScaler extends TileLayer {
    public final ArrayList<TileLayer> sources = new ArrayList<>();

    public TileScaler() {
        super(1);
    }

    public final void addSource(TileLayer layer) {
        sources.add(layer);
    }

    @Override
    public final Drawable getTile(long tileKey) throws WrapperException {
        int zoom = (int) (tileKey >> 58);
        int x = TorqueUtils.unpackTileX(tileKey);
        int y = TorqueUtils.unpackTileY(tileKey);
        for (int shift = 1; shift <= 4 && shift <= zoom; shift++) {
            long parentKey = TorqueUtils.packTileKey(zoom - shift, x >> shift, y >> shift);
            for (TileLayer source : sources) {
                Drawable parent = source.getTile(parentKey);
                if (parent instanceof BitmapDrawable) {
                    Bitmap scaled = scaleTile((BitmapDrawable) parent, tileKey, shift);
                    if (scaled != null) {
                        BitmapTile tile = new BitmapTile(scaled);
                        tile.states = new int[]{-3};
                        return tile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The part of a tile zoomShift levels out that covers the target tile, enlarged to the full
     * tile size. With shift 1, target x 5 takes the right half (5 is odd); null when that part is
     * under one pixel.
     */
    public static Bitmap scaleTile(BitmapDrawable source, long targetKey, int zoomShift) {
        Bitmap sourceBitmap = source.getBitmap();
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        int size = sourceBitmap.getWidth();
        int part = size >> zoomShift;
        if (part < 1) {
            return null;
        }
        int mask = (1 << zoomShift) - 1;
        int left = (TorqueUtils.unpackTileX(targetKey) & mask) * part;
        int top = (TorqueUtils.unpackTileY(targetKey) & mask) * part;
        Bitmap result = BitmapPool.instance.obtain(size, size);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        new Canvas(result).drawBitmap(sourceBitmap, new Rect(left, top, left + part, top + part),
                new Rect(0, 0, size, size), null);
        return result;
    }
}
