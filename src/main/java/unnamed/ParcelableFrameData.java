/*
 * Carries lists of frame items, tags, entries, names, bundles and extras, plus a count and a
 * title, across Android parcels. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, or reading shifts every later field.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableFrameData implements Parcelable {
    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableFrameData> CREATOR = new ParcelCreatorFactory(5);

    public String title = null;
    public ArrayList names = new ArrayList();
    public ArrayList bundles = new ArrayList();
    public ArrayList items;
    public ArrayList tags;
    public ParcelEntry[] entries;
    public int count;
    public ArrayList extras;

    /**
     * Leaves items, tags, entries and extras null; names and bundles start empty.
     */
    public ParcelableFrameData() {}

    /**
     * Reads in write order: items, tags, entries, count, title, names, bundles, then extras.
     */
    public ParcelableFrameData(Parcel parcel) {
        this.items = parcel.createTypedArrayList(FrameItem.CREATOR);
        this.tags = parcel.createStringArrayList();
        this.entries = parcel.createTypedArray(ParcelEntry.CREATOR);
        this.count = parcel.readInt();
        this.title = parcel.readString();
        this.names = parcel.createStringArrayList();
        this.bundles = parcel.createTypedArrayList(Bundle.CREATOR);
        this.extras = parcel.createTypedArrayList(ParcelExtra.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.items);
        parcel.writeStringList(this.tags);
        parcel.writeTypedArray(this.entries, flags);
        parcel.writeInt(this.count);
        parcel.writeString(this.title);
        parcel.writeStringList(this.names);
        parcel.writeTypedList(this.bundles);
        parcel.writeTypedList(this.extras);
    }
}
