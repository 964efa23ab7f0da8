package unnamed;

import com.google.android.gms.maps.model.Polyline;

import org.soltetec.torque.map.MapTrack;

/**
 * Posted task. Mode 0 empties the points of polylineOptions and adds a polyline. Mode 1 adds a polyline with
 * the current options. Any other mode removes the existing polyline.
 */
public final class MapTrackPolylineTask implements Runnable {
    public final MapTrack track;
    public final int mode;

    public MapTrackPolylineTask(MapTrack mapTrack, int mode) {
        this.mode = mode;
        this.track = mapTrack;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MapTrack mapTrack = this.track;
                String str = MapTrack.shareScreenshotLabel;
                try {
                    mapTrack.polylineOptions.getPoints().clear();
                    mapTrack.polyline = mapTrack.googleMap.addPolyline(mapTrack.polylineOptions);
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            case 1:
                MapTrack mapTrack2 = this.track;
                String str2 = MapTrack.shareScreenshotLabel;
                try {
                    mapTrack2.polyline = mapTrack2.googleMap.addPolyline(mapTrack2.polylineOptions);
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                }
                return;
            default:
                MapTrack mapTrack3 = this.track;
                Polyline polyline = mapTrack3.polyline;
                // Runs only if a polyline exists. The field is then nulled, so a second run does
                // nothing.
                if (polyline != null) {
                    polyline.remove();
                    mapTrack3.polyline = null;
                }
                return;
        }
    }
}
