/*
 * Supplies the BaseTileLayer callbacks for one TilesOverlay, all three of which mutate the
 * overlay's shared stats object. resetStats raises the tile cache's keepCount to the visible tile
 * count and zeroes the counters. drawTile tallies each tile's state and, when canvas is set,
 * paints the tile or the overlay's loading tile into its screen rectangle. runCompletionTasks
 * marks the pass complete and runs the overlay's queued tasks.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashSet;

public final class TileOverlayRenderer extends BaseTileLayer {

    public Canvas canvas;
    public final TilesOverlay overlay;

    public TileOverlayRenderer(TilesOverlay parent) {
        super();
        this.overlay = parent;
    }

    @Override
    public final void runCompletionTasks() {
        TilesOverlay tilesOverlay = TileOverlayRenderer.this.overlay;
        // completed is set before the tasks run, so a task that reads the stats sees the pass as
        // finished.
        tilesOverlay.stats.completed = true;
        LinkedHashSet<Runnable> tasks = (LinkedHashSet<Runnable>) tilesOverlay.stats.completionTasks;
        // Run all completion tasks.
        for (Runnable task : tasks) {
            // Null entries are skipped; tasks run in the set's insertion order and stay in the set
            // afterwards.
            if (task != null) {
                task.run();
            }
        }
    }

    @Override
    public final void drawTile(long tileIndex, int gridX, int gridY) {
        TilesOverlay tilesOverlay = TileOverlayRenderer.this.overlay;
        Drawable obtain = tilesOverlay.tileProvider.getTile(tileIndex);

        TileStats stats = tilesOverlay.stats;
        stats.total++;
        // Every call bumps total plus exactly one bucket; any state other than -4 to -1 throws, so
        // BitmapTile.getPriority must return only those codes.
        if (obtain == null) {
            stats.missing++;
        } else {
            int state = BitmapTile.getPriority(obtain);
            switch (state) {
                case -4:
                    stats.missing++;
                    break;
                case -3:
                    stats.loading++;
                    break;
                case -2:
                    stats.expired++;
                    break;
                case -1:
                    stats.loaded++;
                    break;
                default:
                    throw new IllegalArgumentException(StringUtil.concat("Unknown state: ", state));
            }
        }

        // With no canvas set, the call only updates the counts.
        if (canvas == null) {
            return;
        }

        boolean isBitmapTile = obtain instanceof BitmapTile;
        BitmapTile tile = isBitmapTile ? (BitmapTile) obtain : null;
        // A null tile is drawn as the loading tile, which is itself null if it couldn't be built
        // or its background colour is 0.
        Drawable bitmap = (obtain != null) ? obtain : TilesOverlay.getLoadingTile(tilesOverlay);

        // Draw the tile, or the loading image in its place.
        if (bitmap != null) {
            MapProjection view = tilesOverlay.mapView;
            Rect clip = tilesOverlay.clipRect;
            if (null == clip) {
                clip = new Rect();
            }
            // Calculates the tile bounds on the screen.
            clip.left = TileMath.clampToInt(view.toMapX(Math.round(gridX * (double) view.mapSizeFloor), false));
            clip.top = TileMath.clampToInt(view.toMapY(Math.round(gridY * (double) view.mapSizeFloor), false));
            clip.right = TileMath.clampToInt(view.toMapX(Math.round((1 + gridX) * (double) view.mapSizeFloor), false));
            clip.bottom = TileMath.clampToInt(view.toMapY(Math.round((1 + gridY) * (double) view.mapSizeFloor), false));

            if (isBitmapTile) {
                synchronized (tile) {
                    // users is incremented while holding the tile's own lock.
                    tile.users++;
                }
            }

            try {
                if (isBitmapTile && !tile.tryAcquire()) {
                    bitmap = TilesOverlay.getLoadingTile(tilesOverlay);
                    // When the tile can't be acquired, the loading tile is drawn instead; clearing
                    // isBitmapTile stops the finally block from releasing a tile that wasn't
                    // acquired.
                    isBitmapTile = false;
                }

                Canvas targetCanvas = TileOverlayRenderer.this.canvas;
                Rect bounds = clip;

                if (bitmap != null) {
                    bitmap.setColorFilter(null);
                    bitmap.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    bitmap.draw(targetCanvas);
                }
            } finally {
                if (isBitmapTile) {
                    tile.release();
                }
            }
        }

        AndroidUtils.getSharedState();
    }

    @Override
    public final void resetStats() {
        // Make sure the cache can hold all visible tiles.
        int tileCountHorizontal = visibleArea.right - visibleArea.left + 1;
        int tileCountVertical = visibleArea.bottom - visibleArea.top + 1;
        int keepCount = tileCountHorizontal * tileCountVertical;
        TilesOverlay tilesOverlay = TileOverlayRenderer.this.overlay;
        TileManager provider = tilesOverlay.tileProvider;
        AndroidUtils.getSharedState();
        TileCache cache = provider.tileCache;
        if (cache.keepCount < keepCount) {
            cache.keepCount = keepCount;
        }

        TileStats stats = tilesOverlay.stats;
        stats.total = 0;
        stats.loading = 0;
        stats.expired = 0;
        stats.loaded = 0;
        stats.missing = 0;
        stats.completed = false;
    }
}
