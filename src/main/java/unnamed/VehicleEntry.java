package unnamed;

import android.graphics.Bitmap;

/** A vehicle type in the profile list: its name and picture. */
public final class VehicleEntry {
    public final String name;
    public final Bitmap picture;

    public VehicleEntry(String name, Bitmap picture) {
        this.name = name;
        this.picture = picture;
    }
}
