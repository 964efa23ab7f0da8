package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fragment that started an activity for a result: which fragment (its unique id) and the
 * request code, so the result can find it again after the state was restored.
 */
public final class ParcelExtra implements Parcelable {
    public static final Parcelable.Creator<ParcelExtra> CREATOR = new ParcelCreatorFactory(4);
    public final String who;
    public final int requestCode;

    public ParcelExtra(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }

    /** Reads what writeToParcel wrote, in the same order. */
    public ParcelExtra(Parcel parcel) {
        this.who = parcel.readString();
        this.requestCode = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(who);
        parcel.writeInt(requestCode);
    }
}
