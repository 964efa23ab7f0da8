package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude/longitude box given by its north, east, south and west edges, in degrees.
 */
public final class BoundingBox implements Parcelable {
    public double latNorth;
    public double lonEast;
    public double latSouth;
    public double lonWest;

    public static final Parcelable.Creator<BoundingBox> CREATOR = new ParcelCreatorFactory(3);

    public BoundingBox() {
    }

    public BoundingBox(double north, double east, double south, double west) {
        set(north, east, south, west);
    }

    public final void set(double north, double east, double south, double west) {
        this.latNorth = north;
        this.lonEast = east;
        this.latSouth = south;
        this.lonWest = west;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes the four edges in the order the creator reads them back.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(latNorth);
        parcel.writeDouble(lonEast);
        parcel.writeDouble(latSouth);
        parcel.writeDouble(lonWest);
    }
}
