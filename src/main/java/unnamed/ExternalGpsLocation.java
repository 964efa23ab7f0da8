/*
 * Wraps an externally supplied fix as an Android Location with provider "ExternalGPS". Longitude
 * comes first in the arguments, and speed and bearing are narrowed to float.
 */
package unnamed;

import android.location.Location;

public final class ExternalGpsLocation extends Location {

    public ExternalGpsLocation(double longitude, long time, double latitude, double speed, double altitude, double bearing) {
        super("ExternalGPS");
        setLatitude(latitude);
        setLongitude(longitude);
        setAltitude(altitude);
        setSpeed((float) speed);
        setBearing((float) bearing);
        setTime(time);
    }
}
