package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a view whose saved state adds whether it was iconified (a search view), on top of its parent's state.
 */
public final class ParcelableStateB extends SavedStateBase {
    public static final Parcelable.Creator<ParcelableStateB> CREATOR = new SavedStateCreator(2);
    public boolean iconified;

    public ParcelableStateB(Parcelable superState) {
        super(superState);
    }

    /** Reads what writeToParcel wrote, in the same order. */
    public ParcelableStateB(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.iconified = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.iconified ? 1 : 0);
    }
}
