package unnamed;

import com.google.android.gms.maps.model.LatLng;

import org.soltetec.torque.map.MapTrack;

/**
 * Posted task. Mode 1 moves the track map's camera to the given position at street zoom (15); a
 * missing latitude or longitude leaves the camera where it is.
 */
public final class MapCameraTask implements Runnable {
    public final MapTrack track;
    public final Double latitude;
    public final Double longitude;
    public final int mode;

    public MapCameraTask(MapTrack track, Double latitude, Double longitude, int mode) {
        this.track = track;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 1 && latitude != null && longitude != null) {
            track.setCamera(new LatLng(latitude, longitude), 15);
        }
    }
}
