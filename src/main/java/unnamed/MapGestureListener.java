/*
 * Turns touch gestures on the map view into panning and flinging, sharing the flinging,
 * flingEnabled, flingHandled and ignoreNextFling flags and the scroller with that view. Each
 * callback first walks the overlays from last to first. onDown stops a running fling. onFling
 * starts the scroller from the current scroll position, and onScroll pans by the finger's
 * movement. A long press does nothing more while the interaction mode is 2.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapGestureListener implements GestureDetector.OnGestureListener {
    public final CanvasView mapView;

    public MapGestureListener(CanvasView mapView) {
        this.mapView = mapView;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        CanvasView mapView = this.mapView;
        // A new touch halts any fling in progress so the map stops drifting under the finger;
        // clearing flinging marks the view idle again.
        if (mapView.flinging) {
            Scroller scroller = mapView.scroller;
            if (scroller != null) {
                scroller.abortAnimation();
            }
            mapView.flinging = false;
        }
        OverlayManager overlayManager = (OverlayManager) mapView.getOverlayManager();
        ListIterator iterator;
        while (true) {
            try {
                CopyOnWriteArrayList overlays = overlayManager.overlays;
                // As with the other gesture callbacks, an index at size starts past the last
                // overlay so the walk runs top overlay first.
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
        // An existing hint animator is restarted on every touch down; both paths report the down
        // as consumed.
        HintAnimator hintAnimator = mapView.hintAnimator;
        if (hintAnimator != null) {
            hintAnimator.startAnimation();
            return true;
        }
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        CanvasView mapView = this.mapView;
        // A fling is handled only when flinging is enabled and flingHandled is clear; otherwise
        // flingHandled is reset below, so it swallows at most one fling.
        if (mapView.flingEnabled && !mapView.flingHandled) {
            OverlayManager overlayManager = (OverlayManager) mapView.getOverlayManager();
            ListIterator iterator;
            while (true) {
                try {
                    CopyOnWriteArrayList overlays = overlayManager.overlays;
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
            // ignoreNextFling is one-shot: it is cleared here and this fling is dropped without
            // setting flinging or touching the scroller.
            if (mapView.ignoreNextFling) {
                mapView.ignoreNextFling = false;
                return false;
            }
            mapView.flinging = true;
            Scroller scroller = mapView.scroller;
            if (scroller != null) {
                // Velocities are negated because scroll position moves opposite to the content: a
                // leftward fling at -1200 px/s starts the scroller at +1200, raising scroll X.
                // Integer minimum and maximum bounds leave the scroller unclamped.
                scroller.fling((int) mapView.getMapScrollX(), (int) mapView.getMapScrollY(), -((int) f), -((int) f2), Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            return true;
        }
        mapView.flingHandled = false;
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        CanvasView mapView = this.mapView;
        InteractionState interactionState = mapView.interactionState;
        // In interaction mode 2 a long press returns before the overlays are visited.
        if (interactionState != null && interactionState.mode == 2) {
            return;
        }
        OverlayManager overlayManager = (OverlayManager) mapView.getOverlayManager();
        ListIterator iterator;
        while (true) {
            try {
                CopyOnWriteArrayList overlays = overlayManager.overlays;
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
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        CanvasView mapView = this.mapView;
        for (TileConstants tileConstants : new ReverseIterable((OverlayManager) mapView.getOverlayManager())) {
            tileConstants.getClass();
        }
        // Android gives onScroll distances as previous minus current position, so passing them
        // straight to scrollBy moves the map with the finger; fractions of a pixel are truncated.
        mapView.scrollBy((int) f, (int) f2);
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
        for (TileConstants tileConstants : new ReverseIterable((OverlayManager) this.mapView.getOverlayManager())) {
            tileConstants.getClass();
        }
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        for (TileConstants tileConstants : new ReverseIterable((OverlayManager) this.mapView.getOverlayManager())) {
            tileConstants.getClass();
        }
        // Returning false leaves the single tap unconsumed.
        return false;
    }
}
