package unnamed;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One place tiles come from (assets, tile files, archives, scaled tiles or the network), asked in
 * turn by MapTileManager. fetch loads on the layer's own threads and hands the request back to its
 * provider: with the tile when one was found, else to try the next layer.
 */
public abstract class TileLayer {
    public final ExecutorService executor;

    public TileLayer(int threads) {
        this.executor = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, "TileLayer");
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });
    }

    /**
     * Loads the tile now, on the calling thread; null when this layer has none.
     */
    public abstract Drawable getTile(long tileKey) throws WrapperException;

    /**
     * The layer itself loads its tiles (getTile).
     */
    public final TileLayer getSource() {
        return this;
    }

    /**
     * True for layers that need a data connection, which the provider skips while disabled.
     */
    public boolean isActive() {
        return false;
    }

    public int minZoom() {
        return 0;
    }

    public int maxZoom() {
        return TileMath.MAX_ZOOM;
    }

    /**
     * A tile the provider already holds as loaded (priority -1) is not loaded again.
     */
    public void fetch(final TileRequest request) {
        executor.execute(() -> {
            MapTileManager provider = request.provider;
            Drawable cached = provider.tileCache.get(request.tileKey);
            Drawable tile = null;
            if (cached == null || BitmapTile.getPriority(cached) != -1) {
                try {
                    tile = getTile(request.tileKey);
                } catch (WrapperException e) {
                    tile = null;
                } catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                }
            }
            if (tile != null) {
                provider.onTileFetched(request, tile);
            } else {
                provider.dispatchRequest(request);
            }
        });
    }

    public void dispose() {
        executor.shutdownNow();
    }

    /**
     * The zoom range of a BaseTileSource, or the whole range for other sources.
     */
    public static int minZoomOf(TileSource source) {
        return source instanceof BaseTileSource ? ((BaseTileSource) source).minZoom : 0;
    }

    public static int maxZoomOf(TileSource source) {
        return source instanceof BaseTileSource ? ((BaseTileSource) source).maxZoom : TileMath.MAX_ZOOM;
    }
}
