/*
 * Draws a tile layer for a map view and trims the shared tile cache around what is visible. draw
 * first records the view's pixel bounds via computeTileBounds, converts them to a tile rectangle
 * at the floor zoom, and stores it as the cache's current area. When the cache holds more than
 * keepCount tiles, it rebuilds one kept area per grid listener and evicts tiles outside every area
 * that no state listener is waiting on. Then, unless the notifier is still pending, it copies the
 * snapshot cache's areas into a new snapshot and dispatches it; the owned renderer does the
 * per-tile drawing and counting.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class TilesOverlay extends TileConstants {

    static {
        // Reserve ids from the shared counter.
        AtomicInteger ordinals = TileConstants.idCounter;
        ordinals.getAndIncrement();
        ordinals.getAndAdd(EntryRegistry.entries.size());
        ordinals.getAndIncrement();
        ordinals.getAndIncrement();
        ordinals.getAndIncrement();
        new ColorMatrixColorFilter(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
    }

    public final TileStats stats;
    public final Rect clipRect = new Rect();
    public final TileBounds tileRect = new TileBounds();
    public final TileManager tileProvider;
    public final Context context;
    public final TileOverlayRenderer drawer;
    public BitmapDrawable loadingTile = null;
    public int loadingBackgroundColor = Color.rgb(216, 208, 208);
    public final int loadingLineColor = Color.rgb(200, 192, 192);
    public MapProjection mapView;
    public final Rect screenRect = new Rect();

    public TilesOverlay(TileManager tileProvider, Context context, boolean cacheEnabled, boolean scalingEnabled) {
        new Paint();
        this.stats = new TileStats();
        this.drawer = new TileOverlayRenderer(this);
        new Rect();
        this.context = context;
        // A null provider is rejected; the two enable flags are forwarded to the renderer rather
        // than stored here.
        if (tileProvider == null) {
            throw new IllegalArgumentException("You must pass a valid tile provider to the tiles overlay.");
        } else {
            this.tileProvider = tileProvider;
            this.drawer.cacheEnabled = cacheEnabled;
            this.drawer.scalingEnabled = scalingEnabled;
        }
    }

    /**
     * Builds the placeholder lazily and keeps it on the overlay; a background colour of 0 disables
     * building, so null is returned until a tile exists.
     */
    public static Drawable getLoadingTile(TilesOverlay overlay) {
        // Create the tile if necessary.
        if ((overlay.loadingTile == null) && (overlay.loadingBackgroundColor != 0)) {
            try {
                int px;
                TileSource mapSrc = overlay.tileProvider.mapSource;
                if (mapSrc != null) {
                    px = ((BaseTileSource) mapSrc).tileSizePixels;
                } else {
                    px = 256;
                }

                Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                canvas.drawColor(overlay.loadingBackgroundColor);
                paint.setColor(overlay.loadingLineColor);
                paint.setStrokeWidth(0);

                // Grid lines are spaced px / 16 apart, e.g. every 16 pixels for the default
                // 256-pixel tile, giving 16 horizontal and 16 vertical lines.
                final int hash = px / 16;
                for (int p = 0; p < px; p += hash) {
                    canvas.drawLine(0, p, px, p, paint);
                    canvas.drawLine(p, 0, p, px, paint);
                }
                overlay.loadingTile = new BitmapDrawable(bitmap);
            } catch (OutOfMemoryError | NullPointerException e) {
                // On out-of-memory or a null dependency, loadingTile stays null and the next call
                // tries again.
                System.gc();
            }
        }

        return overlay.loadingTile;
    }

    // draw
    public final void draw(MapProjection view) {

        // This must run first: it sets mapView, which the zoom reads below depend on.
        computeTileBounds(view);

        // Determine the screen area that we will need.
        double zoom = TilesOverlay.this.mapView.zoom;
        double floorZoom = TorqueUtils.floorToInt(zoom);
        double tileSize = TileMath.TILE_SIZE;
        double scale = Math.pow(2.0, zoom - floorZoom);
        // Example: zoom 3.5 has floor 3 and scale 2^0.5 ≈ 1.414, so pixel bounds are divided by
        // about 362 and floored to tile indices at zoom 3.
        TileMath.computeTileRect(tileRect, scale * tileSize, screenRect);

        // Figure out what we should keep and what we should throw away.
        int zoomLevel = TorqueUtils.floorToInt(TilesOverlay.this.mapView.zoom);
        Rect screen = screenRect;
        tileProvider.tileCache.currentArea.set(zoomLevel, screen.left, screen.top, screen.right, screen.bottom);

        TileCache cache = TilesOverlay.this.tileProvider.tileCache;
        // over is how many tiles exceed keepCount, which TileOverlayRenderer.resetStats raises to
        // the visible tile count; nothing is evicted when over is zero or negative.
        int over = cache.tiles.size() - cache.keepCount;
        if (over > 0) {
            int listener = 0;

            // Compute the areas around the current one whose tiles are kept.
            TileArea createdList;
            TileAreaList keptList = cache.areaList;
            TileArea currentArea = cache.currentArea;

            // TileArea objects in areaList are reused by index, one per grid listener, and surplus
            // entries are trimmed after the loop, so the list ends the same length as
            // gridListeners.
            Iterator iterator = cache.gridListeners.iterator();
            while (iterator.hasNext()) {
                TileGridListener computer = (TileGridListener) iterator.next();
                if (keptList.areas.size() > listener) {
                    createdList = (TileArea) keptList.areas.get(listener);
                } else {
                    createdList = new TileArea();
                    keptList.areas.add(createdList);
                }

                switch (computer.type) {
                case 0:
                    if (createdList == null) {
                        createdList = new TileArea();
                    }
                    if (currentArea.size() == 0) {
                        createdList.width = 0;
                    } else {
                        // Add a 1 tile margin around the current area
                        final int startColumn = currentArea.x - 1;
                        final int startRow = currentArea.y - 1;
                        final int endColumn = currentArea.width + startColumn + 1;
                        final int endRow = currentArea.height + startRow + 1;
                        // Example: x 4, y 2, width 3, height 2 passes 3, 1, 7, 4 as the bounds.
                        createdList.set(currentArea.zoom, startColumn, startRow, endColumn, endRow);
                    }
                    break;

                default:
                    if (createdList == null) {
                        createdList = new TileArea();
                    }
                    if (currentArea.size() == 0) {
                        createdList.width = 0;
                    } else {
                        // The same area one zoom level out.
                        final int startZoom = currentArea.zoom - 1;
                        // Zoom levels below 0 or above 29, the same value as TileMath.MAX_ZOOM,
                        // give an empty area.
                        if (startZoom < 0 || startZoom > 29) {
                            createdList.width = 0;
                        } else {
                            final int startColumn = currentArea.x;
                            final int startRow = currentArea.y;
                            final int endColumn = startColumn + currentArea.width;
                            final int span = currentArea.span;
                            // Coordinates are halved for the coarser level, and the end ones are
                            // wrapped by span first; e.g. x 4, y 2, width 3, height 2, span 16
                            // gives 2, 1, 3, 2.
                            createdList.set(startZoom, startColumn >> 1, startRow >> 1, endColumn % span >> 1,
                                    (startRow + currentArea.height) % span >> 1);
                        }
                    }
                    break;
                }
                listener++;
            }

            while (listener < keptList.areas.size()) {
                keptList.areas.remove(keptList.areas.size() - 1);
            }

            TileIndexList tiles = cache.indexList;
            cache.collectKeys(tiles);

            // Tiles are visited in collectKeys order, and only as many as over are removed; if too
            // few are removable, the cache stays above keepCount.
            for (int i = 0; i < tiles.count; i++) {
                long tile = tiles.indices[i];
                if (currentArea.contains(tile) || keptList.contains(tile)) {
                    continue;
                }

                // Keep the tile if any listener still needs it.
                boolean needed = false;
                Iterator keepers = cache.stateListeners.iterator();
                while (keepers.hasNext()) {
                    if (((TileStateListener) keepers.next()).hasPendingTile(tile)) {
                        needed = true;
                        break;
                    }
                }
                if (needed) {
                    continue;
                }

                cache.remove(tile);
                over -= 1;
                if (over == 0) {
                    break;
                }
            }
        }

        TileSnapshotState state = cache.snapshotState;
        UpdateNotifier notifier = (UpdateNotifier) state.notifier;
        // While the notifier's pending flag is set, the snapshot is neither rebuilt nor dispatched
        // on this call.
        if (!((AtomicBoolean) notifier.pending).get()) {
            TileAreaList keptList;
            TileArea createdList;
            // The copy is made while holding the snapshot area list's monitor, so code
            // synchronizing on the same list never sees it half rebuilt.
            synchronized (keptList = ((TileAreaList) state.areaList)) {
                int listener = 0;
                for (TileArea copy : (ArrayList<TileArea>) ((TileCache) state.cache).areaList.areas) {
                    if (keptList.areas.size() > listener) {
                        createdList = (TileArea) keptList.areas.get(listener);
                    } else {
                        createdList = new TileArea();
                        keptList.areas.add(createdList);
                    }

                    if (copy.size() == 0) {
                        createdList.width = 0;
                    } else {
                        final int areaZoom = copy.zoom;
                        final int left = copy.x;
                        final int top = copy.y;
                        // Right and bottom edges are wrapped by span; e.g. x 14 and width 3 with
                        // span 16 gives right 1.
                        final int right = (copy.width + left) % copy.span;
                        final int bottom = (copy.height + top) % copy.span;
                        createdList.set(areaZoom, left, top, right, bottom);
                    }
                    listener++;
                }

                while (listener < keptList.areas.size()) {
                    keptList.areas.remove(keptList.areas.size() - 1);
                }

                state.snapshot = new TileAreaSnapshot(keptList);
            }

            // dispatch runs after the lock is released.
            notifier.dispatch();
        }
    }

    public final void computeTileBounds(MapProjection view) {
        mapView = view;
        TileBounds dst = tileRect;
        if (dst == null) {
            dst = new TileBounds();
        }
        Rect screen = view.viewRect;
        float l = screen.left, r = screen.right, t = screen.top, b = screen.bottom;
        // With a rotation, the four view corners are mapped through the inverse matrix, and the
        // loop widens l, r, t, b to the bounding box of the original and mapped corners.
        if (view.orientation != 0f) {
            // Compute bounds for the case when the view is rotated.
            float[] edges = new float[]{l, t, r, b, l, b, r, t};
            view.inverseMatrix.mapPoints(edges);
            for (int i = 0; i < 4 * 2; i += 2) {
                float x = edges[i];
                if (l > x) l = x;
                if (r < x) r = x;
                float y = edges[i + 1];
                if (t > y) t = y;
                if (b < y) b = y;
            }
        }

        // Pan offsets are subtracted after truncating to int; e.g. left 0 and right 1080 with panX
        // 500 give -500 and 580.
        dst.left = (int) l - view.panX;
        dst.top = (int) t - view.panY;
        dst.right = (int) r - view.panX;
        dst.bottom = (int) b - view.panY;
    }
}
