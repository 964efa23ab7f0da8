/*
 * Moves the map camera to a given latitude and longitude on whatever thread runs it. TrackPollTask
 * posts it to the map's handler with the smoothed position, and the map is reached through that
 * task's track.
 */
package unnamed;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Passes a newLatLng camera update to googleMap.animateCamera. Errors are logged, not thrown.
 */
public final class CameraMoveTask implements Runnable {
    public final double latitude;
    public final double longitude;
    public final TrackPollTask owner;

    public CameraMoveTask(TrackPollTask trackPollTask, double d, double d2) {
        this.owner = trackPollTask;
        this.latitude = d;
        this.longitude = d2;
    }

    @Override
    public final void run() {
        try {
            this.owner.track.googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(this.latitude, this.longitude)));
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
    }
}
