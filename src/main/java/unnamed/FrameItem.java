package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved state of one fragment inside a ParcelableFrameData: its class, its unique id and the
 * state it saved.
 */
public final class FrameItem implements Parcelable {
    public static final Parcelable.Creator<FrameItem> CREATOR = new ParcelCreatorFactory(6);
    public final String className;
    public final String who;
    public final Bundle savedState;

    public FrameItem(String className, String who, Bundle savedState) {
        this.className = className;
        this.who = who;
        this.savedState = savedState;
    }

    /** Reads what writeToParcel wrote, in the same order. */
    public FrameItem(Parcel parcel) {
        this.className = parcel.readString();
        this.who = parcel.readString();
        this.savedState = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(className);
        parcel.writeString(who);
        parcel.writeBundle(savedState);
    }
}
