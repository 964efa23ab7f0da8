/*
 * Holds a latitude, longitude and altitude triple that can be copied, compared by exact value,
 * printed as comma-separated text and passed through an Android Parcel. The Parcel constructor
 * reads the three doubles in the same order writeToParcel writes them (latitude, longitude,
 * altitude), so the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class GeoPoint implements Marker, Parcelable, Serializable, Cloneable {
    public double altitude;
    public double latitude;
    public double longitude;

    /**
     * Leaves altitude at its default of 0.0.
     */
    public GeoPoint(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public GeoPoint(double lat, double lng, double alt) {
        this.latitude = lat;
        this.longitude = lng;
        this.altitude = alt;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Because all three are doubles, a
     * mismatch would swap values silently rather than fail.
     */
    public GeoPoint(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.altitude = parcel.readDouble();
    }

    public GeoPoint(GeoPoint geoPoint) {
        this.latitude = geoPoint.latitude;
        this.longitude = geoPoint.longitude;
        this.altitude = geoPoint.altitude;
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new ParcelCreatorFactory(7);

    /**
     * Builds a new point from the three fields instead of calling super.clone(), so there is no
     * CloneNotSupportedException path.
     */
    @Override // java.lang.Object
    public final Object clone() {
        return new GeoPoint(this.latitude, this.longitude, this.altitude);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares with ==, so a point with a NaN coordinate is unequal even to a copy of itself,
     * while 0.0 and -0.0 compare equal.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != GeoPoint.class) {
            return false;
        }
        GeoPoint geoPoint = (GeoPoint) obj;
        return geoPoint.latitude == this.latitude && geoPoint.longitude == this.longitude && geoPoint.altitude == this.altitude;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return (((((int) (this.latitude * 1.0E-6d)) * 17) + ((int) (this.longitude * 1.0E-6d))) * 37) + ((int) this.altitude);
    }

    /**
     * For new GeoPoint(1.5, 2.0) this yields "1.5,2.0,0.0".
     */
    @Override // java.lang.Object
    public final String toString() {
        return this.latitude + "," + this.longitude + "," + this.altitude;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.altitude);
    }
}
