/*
 * Runs one map screen UI action, chosen by mode, on the thread it is posted to. Mode 0 sets scroll
 * gestures, 1 shows a loading progress dialog, 2 dismisses it, and any other mode clears the tile
 * overlay cache and redraws the track view.
 */
package unnamed;

import android.app.ProgressDialog;

import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.TileOverlay;

import org.soltetec.torque.map.MapTrack;

public final class MapTrackUiTask implements Runnable {
    public final MapTrack track;
    public final int mode;

    public MapTrackUiTask(MapTrack mapTrack, int mode) {
        this.mode = mode;
        this.track = mapTrack;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    UiSettings uiSettings = this.track.googleMap.getUiSettings();
                    // Scroll gestures are on only while autoScroll is off, so the user cannot drag
                    // the map while it follows the position.
                    int z = 1 ^ (this.track.autoScroll ? 1 : 0);
                    uiSettings.setScrollGesturesEnabled(z == 1);
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            case 1:
                MapTrack mapTrack = this.track;
                // Avoids showing a dialog window for an activity that is being closed.
                if (!mapTrack.isFinishing()) {
                    mapTrack.progressDialog = ProgressDialog.show(mapTrack, Translator.translate("Please wait"), Translator.translate("Loading data file"), true, true);
                    mapTrack.progressDialog.show();
                }
                return;
            case 2:
                DialogUtils.dismissDialog(this.track.progressDialog);
                return;
            default:
                try {
                    TileOverlay tileOverlay = this.track.tileOverlay;
                    tileOverlay.clearTileCache();
                    this.track.trackView.postInvalidate();
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                }
                return;
        }
    }
}
