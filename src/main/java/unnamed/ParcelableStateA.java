package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a view whose saved state adds whether it was expanded (a collapsible action view), on top of its parent's state.
 */
public final class ParcelableStateA extends SavedStateBase {
    public static final Parcelable.Creator<ParcelableStateA> CREATOR = new SavedStateCreator(1);
    public boolean expanded;

    public ParcelableStateA(Parcelable superState) {
        super(superState);
    }

    /** Reads what writeToParcel wrote, in the same order. */
    public ParcelableStateA(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.expanded = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.expanded ? 1 : 0);
    }
}
