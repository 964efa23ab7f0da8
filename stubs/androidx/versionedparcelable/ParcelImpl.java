// Stand-in for androidx's ParcelImpl (androidx.versionedparcelable), which no registry here
// serves: a parcelable that carries another object's saved fields.
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the fields of a parcelled object as a bundle, read back as they were written.
 */
public class ParcelImpl implements Parcelable {
    public final Bundle fields;

    public ParcelImpl(Parcel parcel) {
        fields = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(fields);
    }
}
