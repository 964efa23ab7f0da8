/*
 * Zoom-button handler that changes the map by one zoom level about the view's centre.
 */
package unnamed;

import android.view.View;
import android.widget.ZoomButtonsController;

public final class MapZoomListener implements ZoomButtonsController.OnZoomListener {
    public final CanvasView mapView;

    public MapZoomListener(CanvasView canvasView) {
        this.mapView = canvasView;
    }

    @Override // android.widget.ZoomButtonsController.OnZoomListener
    public final void onVisibilityChanged(boolean visible) {
    }

    @Override // android.widget.ZoomButtonsController.OnZoomListener
    public final void onZoom(boolean zoomIn) {
        CanvasView mapView = this.mapView;
        if (zoomIn) {
            ZoomController zoomController = (ZoomController) mapView.getController();
            double zoomLevelDouble = zoomController.mapView.getZoomLevelDouble();
            View view = zoomController.mapView;
            // The centre uses integer halves: on a 1080 by 1920 view, level 14.5 goes to 15.5
            // about (540, 960).
            zoomController.zoomAt(zoomLevelDouble + 1.0d, view.getWidth() / 2, view.getHeight() / 2);
            return;
        }
        ZoomController zoomController2 = (ZoomController) mapView.getController();
        double zoomLevelDouble2 = zoomController2.mapView.getZoomLevelDouble();
        View view2 = zoomController2.mapView;
        // Zooms out by one level about the same centre; any limit on the level is left to zoomAt.
        zoomController2.zoomAt(zoomLevelDouble2 - 1.0d, view2.getWidth() / 2, view2.getHeight() / 2);
    }
}
