/*
 * Base for tile providers: it holds the tile cache, an enabled flag read by subclasses, and a set
 * of Handler listeners that receive numbered events. putTile keeps higher-priority tiles from
 * being replaced, and clearTiles empties the cache.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ConcurrentModificationException;
import java.util.LinkedHashSet;

public abstract class TileManager {
    public final LinkedHashSet listeners = new LinkedHashSet();
    public boolean enabled = true;
    public final TileCache tileCache = new TileCache();
    public TileSource mapSource;

    public abstract Drawable getTile(long packedTileKey);

    public abstract void destroy();

    public TileManager(TileSource tileSource) {
        // The set starts with a null entry, which notifyListeners skips.
        this.listeners.add(null);
        this.mapSource = tileSource;
    }

    public final void clearTiles() {
        TileIndexList tileIndexList = new TileIndexList();
        this.tileCache.collectKeys(tileIndexList);
        // Each collected key goes through remove before the backing tiles map is cleared.
        for (int i = 0; i < tileIndexList.count; i++) {
            this.tileCache.remove(tileIndexList.indices[i]);
        }
        this.tileCache.tiles.clear();
    }

    public final void putTile(long tileKey, Drawable tileDrawable, int priority) {
        if (tileDrawable == null) {
            return;
        }
        TileCache cache = this.tileCache;
        Drawable currentDrawable = cache.get(tileKey);
        // A tile is replaced only by one of equal or higher priority: a cached 2 blocks a new 1.
        if (currentDrawable != null && BitmapTile.getPriority(currentDrawable) > priority) {
            return;
        }
        int[] iArr = BitmapTile.DEFAULT_STATES;
        // The priority is written as the drawable's state so it travels with the tile.
        int[] iArr2 = {priority};
        tileDrawable.setState(iArr2);
        cache.put(tileKey, tileDrawable);
    }

    // The listener set may change while it is walked; retry up to three times.
    public final void notifyListeners(int event) {
        int attempt = 0;
        while (attempt < 3) {
            try {
                for (Object listener : this.listeners) {
                    Handler handler = (Handler) listener;
                    if (handler != null) {
                        handler.sendEmptyMessage(event);
                    }
                }
                return;
            } catch (ConcurrentModificationException e) {
                attempt++;
            }
        }
    }
}
