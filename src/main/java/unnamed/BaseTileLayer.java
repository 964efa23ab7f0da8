package unnamed;

import android.graphics.Rect;

/**
 * Walks the tiles of an area at one zoom level. Each pass calls the start hooks, then the two tile
 * hooks for every tile (its key and its unwrapped grid column and row; columns wrap around the
 * world, rows outside it are skipped), then the end hooks. Subclasses override the hooks of their
 * job; the others do nothing.
 */
public abstract class BaseTileLayer {
    public int zoom;
    public final Rect visibleArea = new Rect();
    /**
     * As TilesOverlay was made: whether tiles around the shown area are kept in memory.
     */
    public boolean cacheEnabled = true;
    /**
     * As TilesOverlay was made: whether CanvasView scales the old level's tiles on a zoom change.
     */
    public boolean scalingEnabled = true;

    /**
     * Area holds the first and last column (left, right) and row (top, bottom), both inclusive.
     */
    public final void loop(int zoom, Rect area) {
        this.zoom = zoom;
        visibleArea.set(area);
        resetStats();
        updateScale();
        int span = 1 << zoom;
        for (int y = area.top; y <= area.bottom; y++) {
            if (y < 0 || y >= span) {
                continue;
            }
            for (int x = area.left; x <= area.right; x++) {
                long tileKey = TorqueUtils.packTileKey(zoom, Math.floorMod(x, span), y);
                prepareTile(tileKey, x, y);
                drawTile(tileKey, x, y);
            }
        }
        flushCache();
        runCompletionTasks();
    }

    public void resetStats() {
    }

    public void updateScale() {
    }

    public void prepareTile(long tileKey, int gridX, int gridY) {
    }

    public void drawTile(long tileKey, int gridX, int gridY) {
    }

    public void flushCache() {
    }

    public void runCompletionTasks() {
    }
}
