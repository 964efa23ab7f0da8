package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved entry of the fragment back stack: its name, its index, and the fragments (by unique
 * id) that its operations touched.
 */
public final class ParcelEntry implements Parcelable {
    public static final Parcelable.Creator<ParcelEntry> CREATOR = new Parcelable.Creator<ParcelEntry>() {
        @Override
        public ParcelEntry createFromParcel(Parcel parcel) {
            return new ParcelEntry(parcel);
        }

        @Override
        public ParcelEntry[] newArray(int size) {
            return new ParcelEntry[size];
        }
    };
    public final String name;
    public final int index;
    public final java.util.ArrayList<String> fragmentWhos;

    public ParcelEntry(String name, int index, java.util.ArrayList<String> fragmentWhos) {
        this.name = name;
        this.index = index;
        this.fragmentWhos = fragmentWhos;
    }

    /** Reads what writeToParcel wrote, in the same order. */
    public ParcelEntry(Parcel parcel) {
        this.name = parcel.readString();
        this.index = parcel.readInt();
        this.fragmentWhos = parcel.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeInt(index);
        parcel.writeStringList(fragmentWhos);
    }
}
