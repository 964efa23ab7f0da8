/*
 * Handles the confirm button of a dialog with a map type spinner and a trip spinner. It maps the
 * chosen label to a numeric map type, stores the matching preference and sets trackDirty. It then
 * reloads the trip chosen in the second spinner.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.MapTrack;

public final class MapTypeListener implements DialogInterface.OnClickListener {
    public final MapTrack mapTrack;
    public final ArrayList mapTypes;
    public final Spinner mapTypeSpinner;
    public final Vector tripFiles;
    public final Spinner tripSpinner;

    public MapTypeListener(MapTrack mapTrack, ArrayList mapTypes, Spinner spinner, Vector tripFiles, Spinner spinner2) {
        this.mapTrack = mapTrack;
        this.mapTypes = mapTypes;
        this.mapTypeSpinner = spinner;
        this.tripFiles = tripFiles;
        this.tripSpinner = spinner2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String string;
        boolean z;
        try {
            // mapTypes is indexed by the spinner position, so the list must be in the spinner's
            // order.
            string = (String) this.mapTypes.get(this.mapTypeSpinner.getSelectedItemPosition());
            z = string.equals(MapTrack.basicLabel);
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
            return;
        }
        MapTrack mapTrack = this.mapTrack;
        try {
            if (z) {
                mapTrack.googleMap.setMapType(1);
                FrontPage.setPreference("mapType", "basic");
                // Only the basic type sets trackDirty, which makes the overlay view dim the whole
                // canvas.
                mapTrack.trackDirty = true;
            } else if (string.equals(MapTrack.hybridLabel)) {
                mapTrack.googleMap.setMapType(4);
                FrontPage.setPreference("mapType", "hybrid");
                mapTrack.trackDirty = false;
            } else {
                if (string.equals(MapTrack.terrainLabel)) {
                    mapTrack.googleMap.setMapType(3);
                    FrontPage.setPreference("mapType", "terrain");
                } else {
                    mapTrack.googleMap.setMapType(2);
                    FrontPage.setPreference("mapType", "satellite");
                }
                mapTrack.trackDirty = false;
            }
            // tripFiles is likewise indexed by the trip spinner's position; the reload runs after
            // every map type change.
            mapTrack.loadTrip(mapTrack.currentTrip, (String) this.tripFiles.elementAt(this.tripSpinner.getSelectedItemPosition()), false);
        } catch (Throwable th2) {
            ErrorReporter.logThrowable(th2);
        }
    }
}
