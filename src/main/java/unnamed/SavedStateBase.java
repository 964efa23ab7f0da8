/*
 * Base for saved view state that wraps a parent Parcelable. Writing stores the parent in the
 * parcel and reading restores it, with the shared EMPTY_STATE standing for an absent parent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedStateBase implements Parcelable {
    public static final EmptySuperState EMPTY_STATE = new EmptySuperState();

    public static final Parcelable.Creator<SavedStateBase> CREATOR = new SavedStateCreator(0);

    public final Parcelable superState;

    public SavedStateBase() {
        this.superState = null;
    }

    public SavedStateBase(Parcel parcel, ClassLoader loader) {
        Parcelable parcelable = parcel.readParcelable(loader);
        if (parcelable == null) {
            parcelable = EMPTY_STATE;
        }
        this.superState = parcelable;
    }

    public SavedStateBase(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Null is rejected above, and passing EMPTY_STATE stores null. Reading a null parent from
        // a parcel stores EMPTY_STATE instead.
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(superState, i);
    }
}
