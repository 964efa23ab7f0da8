package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tiles held in memory, by tile key. Draw passes record the shown area (currentArea) and the
 * areas kept around it (areaList); tiles outside them are dropped once more than keepCount are
 * held, unless a state listener still waits for them.
 */
public final class TileCache {
    public final HashMap<Long, Drawable> tiles = new HashMap<>();
    public int keepCount = 9;
    public final TileArea currentArea = new TileArea();
    public final TileAreaList areaList = new TileAreaList();
    public final ArrayList<TileGridListener> gridListeners = new ArrayList<>();
    public final ArrayList<TileStateListener> stateListeners = new ArrayList<>();
    public final TileIndexList indexList = new TileIndexList();
    public final TileLoader layerRegistry = new TileLoader(this);
    public final TileSnapshotState snapshotState = new TileSnapshotState(this);

    public final Drawable get(long tileKey) {
        synchronized (tiles) {
            return tiles.get(tileKey);
        }
    }

    /**
     * A null drawable is not stored.
     */
    public final void put(long tileKey, Drawable tile) {
        if (tile == null) {
            return;
        }
        Drawable old;
        synchronized (tiles) {
            old = tiles.put(tileKey, tile);
        }
        if (old != tile && old instanceof BitmapTile) {
            ((BitmapTile) old).drop();
        }
    }

    /**
     * Drops the tile; its bitmap goes back to the pool.
     */
    public final void remove(long tileKey) {
        Drawable old;
        synchronized (tiles) {
            old = tiles.remove(tileKey);
        }
        if (old instanceof BitmapTile) {
            ((BitmapTile) old).drop();
        }
    }

    /**
     * Empties list, then fills it with the keys held.
     */
    public final void collectKeys(TileIndexList list) {
        list.count = 0;
        synchronized (tiles) {
            for (Long key : tiles.keySet()) {
                list.add(key);
            }
        }
    }
}
