package unnamed;

import android.graphics.Point;

/**
 * Zooms a CanvasView.
 */
public final class ZoomController {
    public final CanvasView mapView;

    public ZoomController(CanvasView mapView) {
        this.mapView = mapView;
    }

    /**
     * Zooms to the level, keeping the map point under pixel (x, y) where it is. False when the
     * level does not change (e.g. past the source's range).
     */
    public final boolean zoomAt(double zoom, int x, int y) {
        double before = mapView.getZoomLevelDouble();
        GeoPoint pivot = mapView.getProjection().fromScreenPoint(x, y, null, false);
        mapView.setZoomLevel(zoom);
        if (mapView.getZoomLevelDouble() == before) {
            return false;
        }
        Point moved = mapView.getProjection().toPixels(pivot, null);
        mapView.scrollBy(moved.x - x, moved.y - y);
        return true;
    }
}
