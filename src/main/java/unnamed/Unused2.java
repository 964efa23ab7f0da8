package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable that ParcelCreatorFactory type 2 rebuilds from a parcel. No code of the app makes
 * one; it carries its contents as one Bundle.
 */
public final class Unused2 implements Parcelable {
    public static final Parcelable.Creator<Unused2> CREATOR = new ParcelCreatorFactory(2);
    public final Bundle contents;

    /** Reads what writeToParcel wrote. */
    public Unused2(Parcel parcel) {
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
