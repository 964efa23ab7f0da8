package unnamed;

import java.util.ArrayList;

/**
 * Loads queued tile keys into a cache from a list of layers (the work itself is
 * TaskRunnable2 type 25). keys holds the queue, taken under lock.
 */
public final class TileLoader {
    public final TileMonitor lock = new TileMonitor();
    public Object keys;
    public final TileCache cache;
    public final ArrayList<TileLayer> layers = new ArrayList<>();

    public TileLoader(TileCache cache) {
        this.cache = cache;
    }
}
