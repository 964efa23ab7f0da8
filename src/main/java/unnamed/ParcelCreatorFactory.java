/*
 * Rebuilds objects from a Parcel and allocates typed arrays for them, with the int given at
 * construction deciding which class both methods produce. Code 0 backs ActivityResult.CREATOR,
 * codes 1 through 8 map to other parcelable types, and any other code falls back to ParcelImpl.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelCreatorFactory implements Parcelable.Creator {

    // Selects which Parcelable type this creator builds.
    public final int type;

    public ParcelCreatorFactory(int i) {
        this.type = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Each case must read fields in the order its class writes them. The case numbers here and
        // in newArray must stay aligned, or objects of one type would be stored in arrays of
        // another.
        switch (this.type) {
            case 0:
                return new ActivityResult(parcel);
            case 1:
                return new Unused1(parcel);
            case 2:
                return new Unused2(parcel);
            case 3:
                // BoundingBox is built inline from four doubles read one after another, so the
                // argument order must match the order they were written.
                double readDouble = parcel.readDouble();
                double readDouble2 = parcel.readDouble();
                double readDouble3 = parcel.readDouble();
                double readDouble4 = parcel.readDouble();
                return new BoundingBox(readDouble, readDouble2, readDouble3, readDouble4);
            case 4:
                return new ParcelExtra(parcel);
            case 5:
                return new ParcelableFrameData(parcel);
            case 6:
                return new FrameItem(parcel);
            case 7:
                return new GeoPoint(parcel);
            case 8:
                return new Unused7(parcel);
            // Any code outside 0 through 8, including a negative one, yields a ParcelImpl.
            default:
                return new ParcelImpl(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new ActivityResult[i];
            case 1:
                return new Unused1[i];
            case 2:
                return new Unused2[i];
            case 3:
                return new BoundingBox[i];
            case 4:
                return new ParcelExtra[i];
            case 5:
                return new ParcelableFrameData[i];
            case 6:
                return new FrameItem[i];
            case 7:
                return new GeoPoint[i];
            case 8:
                return new Unused7[i];
            default:
                return new ParcelImpl[i];
        }
    }
}
