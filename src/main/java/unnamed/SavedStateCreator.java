/*
 * Parcel creator whose output is chosen by kind. Kind 0 returns the shared EMPTY_STATE, 1 builds a
 * ParcelableStateA and any other value a ParcelableStateB. The one-argument createFromParcel
 * matches the two-argument one with a null class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0:
                // Kind 0 expects the parcel to hold a null parent, as EMPTY_STATE writes, and
                // returns the singleton rather than a new object. A non-null parent is rejected.
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY_STATE;
            case 1:
                return new ParcelableStateA(parcel, null);
            default:
                return new ParcelableStateB(parcel, null);
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (kind) {
            case 0:
                Parcelable superState = parcel.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedStateBase.EMPTY_STATE;
            case 1:
                return new ParcelableStateA(parcel, loader);
            default:
                return new ParcelableStateB(parcel, loader);
        }
    }

    @Override
    public Object[] newArray(int i) {
        switch (kind) {
            case 0:
                return new SavedStateBase[i];
            case 1:
                return new ParcelableStateA[i];
            default:
                return new ParcelableStateB[i];
        }
    }
}
