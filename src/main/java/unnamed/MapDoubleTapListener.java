/*
 * Handles double taps and confirmed single taps on the map view, each first walking the overlays
 * from last to first. A double tap then zooms in by one level about the touched point. The other
 * two callbacks return false, so those gestures are not consumed here.
 */
package unnamed;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final CanvasView mapView;

    public MapDoubleTapListener(CanvasView mapView) {
        this.mapView = mapView;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        CanvasView mapView = this.mapView;
        OverlayManager overlayManager = (OverlayManager) mapView.getOverlayManager();
        ListIterator iterator;
        while (true) {
            try {
                CopyOnWriteArrayList overlays = overlayManager.overlays;
                // Starting the iterator at size places it past the last overlay, so stepping with
                // previous visits the top overlay first.
                iterator = overlays.listIterator(overlays.size());
                break;
            } catch (IndexOutOfBoundsException e) {
                // the list changed size in between; try again
            }
        }
        ReverseIterator reverseIterator = new ReverseIterator(iterator);
        while (reverseIterator.iterator.hasPrevious()) {
            ((TileConstants) reverseIterator.next()).getClass();
        }
        MapProjection projection = mapView.getProjection();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        Point point = mapView.scratchPoint;
        // Converts the raw touch position through the forward matrix, passing true only when the
        // map is rotated, and writes the result into the view's reused scratchPoint instead of a
        // new Point.
        projection.toScreenPoint(x, y, point, projection.forwardMatrix, projection.orientation != 0.0f);
        ZoomController zoomController = (ZoomController) mapView.getController();
        // Zooms one whole level deeper about the converted point, e.g. from 12.5 to 13.5, and
        // reports whatever zoomAt returns as the consumed result.
        return zoomController.zoomAt(zoomController.mapView.getZoomLevelDouble() + 1.0d, point.x, point.y);
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        for (TileConstants tileConstants : new ReverseIterable((OverlayManager) this.mapView.getOverlayManager())) {
            tileConstants.getClass();
        }
        // Returning false leaves the double-tap event sequence unconsumed.
        return false;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        for (TileConstants tileConstants : new ReverseIterable((OverlayManager) this.mapView.getOverlayManager())) {
            tileConstants.getClass();
        }
        return false;
    }
}
