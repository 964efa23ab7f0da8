package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The tile map view behind the map widget: shows the tiles of its source around an expected centre
 * at a zoom level, and pans, flings and zooms with gestures. Its tiles come through a
 * MapTileManager; when one arrives the view redraws.
 */
public class CanvasView extends ViewGroup {
    public static final TileMath tileSystem = new TileMath() {
    };

    public final OverlayManager overlayManager = new OverlayManager();
    public final ZoomController controller = new ZoomController(this);
    public final Scroller scroller;
    public final GestureDetector gestureDetector;
    public final Point scratchPoint = new Point();
    public final InteractionState interactionState = new InteractionState();
    public final Handler tileHandler;
    public HintAnimator hintAnimator;
    public MapTileManager tileProvider;
    public TilesOverlay tilesOverlay;
    public TileSource tileSource;
    public GeoPoint expectedCenter = new GeoPoint(0.0d, 0.0d);
    public double zoomLevel;
    public long mapScrollX;
    public long mapScrollY;
    public float mapOrientation;
    public int mapCenterOffsetX;
    public int mapCenterOffsetY;
    public boolean horizontalWrap = true;
    public boolean verticalWrap;
    public boolean tilesScaledToDpi;
    public boolean flinging;
    public boolean flingEnabled = true;
    public boolean flingHandled;
    public boolean ignoreNextFling;

    public CanvasView(Context context) {
        super(context);
        setWillNotDraw(false);
        this.scroller = new Scroller(context);
        this.gestureDetector = new GestureDetector(context, new MapGestureListener(this));
        this.gestureDetector.setOnDoubleTapListener(new MapDoubleTapListener(this));
        this.tileHandler = new Handler(Looper.getMainLooper(), message -> {
            invalidate();
            return true;
        });
    }

    public static TileMath getTileSystem() {
        return tileSystem;
    }

    /**
     * Shows tiles from the source, through a new MapTileManager (the old one is destroyed).
     */
    public final void setTileSource(TileSource source) {
        if (tileProvider != null) {
            tileProvider.destroy();
            overlayManager.overlays.remove(tilesOverlay);
        }
        this.tileSource = source;
        this.tileProvider = new MapTileManager(getContext(), source);
        this.tileProvider.listeners.add(tileHandler);
        this.tilesOverlay = new TilesOverlay(tileProvider, getContext(), true, true);
        overlayManager.overlays.add(tilesOverlay);
        setTilesScaledToDpi(tilesScaledToDpi);
    }

    /**
     * With true, a tile covers its pixel size times the screen density; with false, its pixel size.
     */
    public final void setTilesScaledToDpi(boolean scaled) {
        this.tilesScaledToDpi = scaled;
        int size = tileSource instanceof BaseTileSource ? ((BaseTileSource) tileSource).tileSizePixels : 256;
        TileMath.TILE_SIZE = scaled ? Math.round(size * getResources().getDisplayMetrics().density) : size;
        invalidate();
    }

    public final MapTileManager getTileProvider() {
        return tileProvider;
    }

    public final ZoomController getController() {
        return controller;
    }

    public final OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public final MapProjection getProjection() {
        return new MapProjection(this);
    }

    public final double getZoomLevelDouble() {
        return zoomLevel;
    }

    /**
     * Clamps the level to the source's zoom range. On a change of whole level, tiles of the old
     * level are scaled to stand in until the new ones load.
     */
    public final void setZoomLevel(double zoom) {
        double clamped = TileMath.clamp(zoom, TileLayer.minZoomOf(tileSource), TileLayer.maxZoomOf(tileSource));
        int oldLevel = TorqueUtils.floorToInt(zoomLevel);
        this.zoomLevel = clamped;
        int newLevel = TorqueUtils.floorToInt(clamped);
        if (tilesOverlay != null && tilesOverlay.drawer.scalingEnabled && oldLevel != newLevel && getWidth() > 0) {
            ScaledTileCache scaler = new ScaledTileCache(tileProvider, newLevel > oldLevel ? 0 : 1);
            scaler.sourceZoom = oldLevel;
            scaler.tileSize = tileSource instanceof BaseTileSource ? ((BaseTileSource) tileSource).tileSizePixels : 256;
            scaler.destRect = new Rect();
            MapProjection projection = getProjection();
            tilesOverlay.computeTileBounds(projection);
            Rect area = new Rect();
            TileMath.computeTileRect(tilesOverlay.tileRect, projection.mapSizeFloor, area);
            scaler.loop(newLevel, area);
        }
        invalidate();
    }

    public final GeoPoint getExpectedCenter() {
        return expectedCenter;
    }

    /**
     * Centres the map on the point; any panning is undone.
     */
    public final void setExpectedCenter(GeoPoint center) {
        this.expectedCenter = center;
        this.mapScrollX = 0;
        this.mapScrollY = 0;
        invalidate();
    }

    public final long getMapScrollX() {
        return mapScrollX;
    }

    public final long getMapScrollY() {
        return mapScrollY;
    }

    public final float getMapOrientation() {
        return mapOrientation;
    }

    public final int getMapCenterOffsetX() {
        return mapCenterOffsetX;
    }

    public final int getMapCenterOffsetY() {
        return mapCenterOffsetY;
    }

    /**
     * Pans the map by pixels; positive x shows more of the east.
     */
    @Override
    public void scrollBy(int x, int y) {
        mapScrollX += x;
        mapScrollY += y;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (flinging) {
            if (scroller.computeScrollOffset()) {
                mapScrollX = scroller.getCurrX();
                mapScrollY = scroller.getCurrY();
                postInvalidate();
            } else {
                flinging = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Draws the tiles (placeholders where none is loaded yet), then the zoom button hint if any.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (tilesOverlay != null) {
            MapProjection projection = getProjection();
            tilesOverlay.draw(projection);
            TileOverlayRenderer drawer = tilesOverlay.drawer;
            drawer.canvas = canvas;
            try {
                drawer.loop(TorqueUtils.floorToInt(projection.zoom), tilesOverlay.screenRect);
            } finally {
                drawer.canvas = null;
            }
        }
        if (hintAnimator != null) {
            hintAnimator.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
