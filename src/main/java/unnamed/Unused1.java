package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable that ParcelCreatorFactory type 1 rebuilds from a parcel. No code of the app makes
 * one; it carries its contents as one Bundle.
 */
public final class Unused1 implements Parcelable {
    public static final Parcelable.Creator<Unused1> CREATOR = new ParcelCreatorFactory(1);
    public final Bundle contents;

    /** Reads what writeToParcel wrote. */
    public Unused1(Parcel parcel) {
        this.contents = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(contents);
    }
}
