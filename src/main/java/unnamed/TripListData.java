package unnamed;

import android.app.Activity;
import android.app.Dialog;

import java.util.Vector;

/** The vehicle profiles offered in a picker dialog, with the dialog and its activity. */
public final class TripListData {
    public final Activity activity;
    public final Dialog dialog;
    public final Vector vehicles;

    public TripListData(Activity activity, Dialog dialog, Vector vehicles) {
        this.activity = activity;
        this.dialog = dialog;
        this.vehicles = vehicles;
    }
}
