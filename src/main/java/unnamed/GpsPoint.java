package unnamed;

import com.google.android.gms.maps.model.LatLng;

/** A point of a recorded track: speed, bearing and position. */
public final class GpsPoint {
    public double speed;
    public float bearing;
    public final LatLng position;

    public GpsPoint(float speed, float bearing, double latitude, double longitude) {
        this.speed = speed;
        this.bearing = bearing;
        this.position = new LatLng(latitude, longitude);
    }
}
