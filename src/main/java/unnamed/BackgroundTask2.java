/*
 * Runs one of twelve unrelated jobs chosen by kind, reading its inputs from the untyped first and
 * second fields set by the constructor. This lets one Runnable class be posted to a worker or UI
 * thread for several jobs: passing sensor readings to scripts, handling GPS fixes, map marker,
 * camera and polyline updates, dialogs, list updates, timed step sequences and a settings-folder
 * restore. The caller must pair each kind with the object types that branch casts to, or run fails
 * with a ClassCastException. Kind 0 also gives back one count of its TaskManager's pendingReads in
 * a finally block.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Environment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.map.MapTrack;
import org.soltetec.torque.pid.PIDManagement;
import org.soltetec.torque.scripting.functions.ScriptDialog;
import org.soltetec.torque.scripting.functions.Sensor;

public final class BackgroundTask2 implements Runnable {

    /**
     * Selects the branch in run; any value outside 0 to 10 falls to the default branch, which
     * restores the settings folder.
     */
    public final int kind;
    /**
     * Untyped inputs whose concrete types depend on kind, e.g. a TaskManager and a sensor name for
     * kind 0, or a MapTrack and a LatLngBounds for kind 3.
     */
    public final Object first;
    public final Object second;

    /**
     * The parameter names fit only kind 0; for other kinds the arguments are whatever objects that
     * branch casts first and second to.
     */
    public BackgroundTask2(Object taskManager, Object sensorName, int kind) {
        this.kind = kind;
        this.first = taskManager;
        this.second = sensorName;
    }

    @Override
    public final void run() {
        Object first = this.first;
        Object second = this.second;

        switch (kind) {
            // Pass a sensor reading to every initialised script
            case 0: {
                String sensorName = (String) second;
                TaskManager manager = (TaskManager) first;
                // pendingReads is decremented in the finally block even when the lookup or a
                // script throws, so each posted read gives back exactly one count once the casts
                // above have succeeded.
                AtomicInteger readCounter = (AtomicInteger) manager.pendingReads;
                try {
                    // If the lookup returns null, no script is called, but the counter is still
                    // decremented.
                    Sensor sensor = Sensor.getSensorByName(sensorName);
                    if (sensor != null) {
                        for (ScriptInstance script : (ArrayList<ScriptInstance>) manager.tasks) {
                            try {
                                // Status 2 is set by ScriptInitTask after onInit() succeeds, so
                                // scripts that are still initialising or have failed with -1 are
                                // skipped.
                                if (script.status == 2) {
                                    script.onSensorRead(sensor);
                                }
                            } catch (Throwable readErr) {
                                script.logError(Translator.translate("Script onSensorRead(): %1", readErr.getMessage()));
                                ErrorReporter.logThrowable(readErr);
                            }
                        }
                    }
                } catch (Throwable err) {
                    ErrorReporter.logThrowable(err);
                } finally {
                    readCounter.decrementAndGet();
                }
                return;
            }

            // Handle a GPS location update
            case 1: {
                Location pendingLocation = (Location) second;
                GpsTracker next = (GpsTracker) first;
                // Without a recent fix the update counter restarts, so the later test for more
                // than 2 needs the third consecutive good fix before speed is used again.
                if (!next.hasRecentFix()) {
                    next.lastUpdate = 0L;
                }
                try {
                    next.pendingLocation = pendingLocation;
                    // The last fix, which the trip recorder stamps on its rows.
                    AppState.settings.location = pendingLocation;
                    if (pendingLocation != null) {
                        if (pendingLocation.hasAccuracy()) {
                            next.currentAccuracy = next.pendingLocation.getAccuracy();
                        }
                        next.pendingLocation.getBearing();
                        next.latitude = next.pendingLocation.getLongitude();
                        double fixLatitude = next.longitude = next.pendingLocation.getLatitude();

                        // Both counters rise by one for each fix with non-zero coordinates and are
                        // capped at 100, while a zero coordinate resets only startTime; e.g. after
                        // three good fixes startTime is 3 and passes the test for more than 2
                        // below.
                        if ((next.latitude != 0.0) && (fixLatitude != 0.0)) {
                            next.lastUpdate = next.lastUpdate + 1L;
                            next.startTime = next.startTime + 1L;
                        } else {
                            next.startTime = 0L;
                        }

                        if (next.lastUpdate > 100L) {
                            next.lastUpdate = 100L;
                        }

                        if (next.startTime > 100L) {
                            next.startTime = 100L;
                        }

                        // Stores the milliseconds since the previous fix before lastFixTime is
                        // overwritten, so these two steps must stay in this order.
                        AppState.setPidValue(16716377, (double) (System.currentTimeMillis() - next.lastFixTime));

                        next.lastFixTime = System.currentTimeMillis();
                        AppState.setPidValue(16716345, next.currentAccuracy);

                        // Coordinate PIDs are written only from the third consecutive non-zero fix
                        // on; otherwise their stored values are cleared, together with 16715777,
                        // which the speed step below writes.
                        if ((next.latitude != 0.0) && (next.longitude != 0.0) && (next.startTime > 2L)) {
                            AppState.setPidValue(16715792, next.pendingLocation.getAltitude());
                            AppState.setPidValue(16715781, next.latitude);
                            AppState.setPidValue(16715782, next.longitude);
                            AppState.setPidValue(16715783, AndroidUtils.cacheDouble(next.pendingLocation.getBearing()));
                            AppState.setPidValue(16716347, AndroidUtils.cacheDouble(next.pendingLocation.getBearing()));
                        } else {
                            AppState.clearStoredValue(16715783);
                            AppState.clearStoredValue(16715781);
                            AppState.clearStoredValue(16715782);
                            AppState.clearStoredValue(16715777);
                            AppState.clearStoredValue(16715792);
                        }

                        if (next.lastUpdate > 2L) {
                            if ((next.latitude != 0.0) && (next.longitude != 0.0)) {
                                // The previously stored value of 16715777 becomes the reference
                                // for the jump test; when none is stored the reference is 0, so
                                // only scaled speeds under 120 pass.
                                Double locationData = (Double) AppState.getPidValue(16715777);
                                if (locationData != null) {
                                    next.bearing = locationData.floatValue();
                                } else {
                                    next.bearing = 0.0f;
                                }
                                if (next.pendingLocation.getSpeed() >= 0.0f) {
                                    // Ignore fixes whose speed jumps too far above the last reading
                                    if (GpsTracker.clampedSpeed(next.pendingLocation) * 2.23693629 < next.bearing + 120.0f) {
                                        AppState.setPidValue(16715777, GpsTracker.clampedSpeed(next.pendingLocation) * 3.5999999046325684);
                                        // handleLocation runs unless the ignoreGPSDistance
                                        // preference is set; the default of false lets it run.
                                        if (!FrontPage.getBooleanPref("ignoreGPSDistance", false)) {
                                            next.handleLocation(next.pendingLocation);
                                        }
                                    } else {
                                        next.pendingLocation.getSpeed();
                                    }
                                } else if (next.pendingLocation.getSpeed() < 0.0f) {
                                    AppState.setPidValue(16715777, 0.0);
                                }
                            } else {
                                // A zero coordinate restarts the update counter here as well.
                                next.lastUpdate = 0L;
                            }
                        } else {
                            AppState.clearStoredValue(16715777);
                        }
                    }
                } catch (Throwable locationSetErr) {
                    // Any error in this branch is caught and dropped without being logged.
                    locationSetErr.getMessage();
                }
                return;
            }

            // Add the markers to the map
            case 2: {
                String shareLabel = MapTrack.shareScreenshotLabel;
                MapTrack next = (MapTrack) first;
                MarkerData[] markers = (MarkerData[]) second;
                int markerCount = markers.length;
                int index = 0;
                while (index < markerCount) {
                    MarkerData mapMarker = markers[index];
                    GoogleMap map = next.googleMap;
                    MarkerOptions markerOptions = new MarkerOptions();

                    // Positions are held as integer micro-degrees, and dividing by 1E06 gives
                    // degrees, e.g. 51500000 becomes 51.5.
                    double latitudeE6Local = mapMarker.geoPoint.latitudeE6;
                    double longitudeE6Local = mapMarker.geoPoint.longitudeE6;

                    markerOptions.position(new LatLng(latitudeE6Local / 1E06, longitudeE6Local / 1E06));
                    markerOptions.title(mapMarker.text);

                    int iconResId = mapMarker.iconResId;

                    // Each marker uses the icon resource named by its own iconResId; an empty
                    // array adds no markers.
                    BitmapDescriptor customIcon = BitmapDescriptorFactory.fromResource(iconResId);
                    markerOptions.icon(customIcon);

                    map.addMarker(markerOptions);
                    index++;
                }
                return;
            }

            // Centre the camera on the bounds and fit them on screen
            case 3: {
                String shareLabel = MapTrack.shareScreenshotLabel;
                MapTrack next = (MapTrack) first;
                LatLngBounds boundsData = (LatLngBounds) second;
                LatLng southwestCorner = boundsData.southwest;
                LatLng northeastCorner = boundsData.northeast;

                // The latitude centre is the plain midpoint of the two corners.
                double centerLat = (southwestCorner.latitude + northeastCorner.latitude) / 2.0;
                double northEastRaw = northeastCorner.longitude;
                double southWestRaw = southwestCorner.longitude;

                // Bounds crossing the antimeridian wrap the eastern edge
                double centerLng = ((southWestRaw <= northEastRaw ? northEastRaw : northEastRaw + 360.0) + southWestRaw) / 2.0;

                // Example: a southwest longitude of 170 and a northeast longitude of -170 cross
                // the antimeridian, so the east edge becomes 190 and the centre 180; the camera is
                // first centred there, then animated to fit the bounds.
                next.setCamera(new LatLng(centerLat, centerLng), -1.0f);

                // A padding of 0 lets the bounds reach the edges of the map view.
                CameraUpdate captureRequest = CameraUpdateFactory.newLatLngBounds(boundsData, 0);

                next.googleMap.animateCamera(captureRequest);
                return;
            }

            // Update polyline points
            case 4: {
                Polyline polyline = ((TrackPollTask) first).track.polyline;
                ArrayList pointListData = (ArrayList) second;
                AndroidUtils.checkNotNull(pointListData, "points must not be null");

                // setPoints replaces the whole point list rather than appending to it.
                polyline.setPoints(pointListData);
                return;
            }

            // Ask whether loaded PIDs should overwrite existing ones
            case 5: {
                File pidsFile = PIDManagement.extendedPidsDir;
                PIDManagement pidManagement = (PIDManagement) first;
                // The PIDManagement screen serves as the context for the dialog.
                AlertDialog overwriteDialog = new AlertDialog.Builder(pidManagement).create();
                overwriteDialog.setTitle(Translator.translate("Overwrite existing PIDs?"));
                overwriteDialog.setMessage(Translator.translate("The file you are loading contains PIDs that already exist!\n\nDo you to want to replace your existing PIDs with the ones being loaded, or keep the existing ones?"));

                String replaceLabel = Translator.translate("Replace");
                ArrayList pidList = (ArrayList) second;

                // Replace and Keep share one listener class with the same PID list and dialog,
                // told apart by the last argument (0 for replace, 1 for keep), while Cancel uses a
                // separate handler of kind 8.
                overwriteDialog.setButton2(replaceLabel, new PidSelectionClickListener(pidManagement, pidList, overwriteDialog, 0));
                overwriteDialog.setButton(Translator.translate("Keep"), new PidSelectionClickListener(pidManagement, pidList, overwriteDialog, 1));
                overwriteDialog.setButton3(Translator.translate("Cancel"), new DialogClickHandler(overwriteDialog, 8));
                overwriteDialog.show();
                return;
            }

            // Dismiss script dialog and call its close callback
            case 6: {
                ScriptDialog next = (ScriptDialog) first;
                // The dialog is dismissed first, then closeCallback runs with the script dialog's
                // context and a null argument.
                DialogUtils.dismissDialog((DialogInterface) second);
                next.closeCallback.execute(next.context, null);
                return;
            }

            // Remove script from task manager
            case 7: {
                ScriptInstance next = (ScriptInstance) second;
                ScriptListAdapter scriptAdapter = (ScriptListAdapter) first;
                try {
                    // The script is removed from the manager before the adapter list and the view
                    // is refreshed last; an error in any step is logged, and the steps after it
                    // are skipped.
                    TaskManager.getInstance().removeTask(next);
                    scriptAdapter.scripts.remove(next);
                    scriptAdapter.notifyDataSetChanged();
                } catch (Throwable removeErr) {
                    ErrorReporter.logThrowable(removeErr);
                }
                return;
            }

            // Run callback and mark completion
            case 8: {
                Runnable cancelRunnable = (Runnable) first;
                try {
                    cancelRunnable.run();
                } catch (Throwable runnableErr) {
                    ErrorReporter.logThrowable(runnableErr);
                }
                ((AtomicBoolean) second).set(true);
                return;
            }

            // Apply each step; non-positive values pause for the step's duration
            case 9: {
                double[] stepValues = (double[]) first;
                double[] durations = (double[]) second;
                try {
                    // Pairs are taken up to the length of the shorter array, so extra entries in
                    // either array are ignored; e.g. 3 values and 2 durations run 2 steps.
                    int length = Math.min(stepValues.length, durations.length);
                    for (int i = 0; i < length; i++) {
                        double stepValue = stepValues[i];
                        // Positive values are truncated to int and applied with their duration,
                        // while zero or negative values only sleep for that many milliseconds, and
                        // an interrupted sleep is ignored.
                        if (stepValue > 0.0) {
                            ThemeHelper.applyStep((int) stepValue, (int) durations[i]);
                        } else {
                            try {
                                Thread.sleep((int) durations[i]);
                            } catch (Throwable sleepErr) {
                            }
                        }
                    }
                } catch (Throwable stepErr) {
                    ErrorReporter.logThrowable(stepErr);
                }
                return;
            }

            // Add meter theme item and sort
            case 10: {
                ListAdapter2 listAdapter = (ListAdapter2) first;
                ((Vector) listAdapter.items).add((MeterTheme) second);
                // The item is appended and the whole Vector is re-sorted with comparator kind 3
                // before the adapter is notified.
                Collections.sort((Vector) listAdapter.items, new ItemComparator(3));
                listAdapter.notifyDataSetChanged();
                return;
            }

            // Restore from the .torque folder
            default: {
                // The settings screen is reached through the listener's target and is the context
                // for every message below.
                TorqueSettings confirmSettings = ((SettingsPreference) ((ConfirmActionListener) first).target).settings;
                try {
                    String targetPath = Environment.getExternalStorageDirectory() + File.separator + ".torque";
                    File targetFile = new File(targetPath);
                    if (!targetFile.getName().equals(".torque")) {
                        FrontPage.showMessage(1, 2, confirmSettings,
                                Translator.translate("Unable to restore: %1",
                                Translator.translate("You need to choose the .torque folder (and set 'show hidden files' in the settings)")));
                    } else {
                        // The folder is copied into the app's base directory with the third
                        // argument set to true, then settings are reloaded; a failed settings load
                        // is logged but does not stop the theme reset.
                        DialogUtils.copyDirectory(targetFile, AndroidUtils.getBaseDir(), true);

                        try {
                            SettingsManager.loadSettings(true, false);
                        } catch (Throwable loadErr) {
                            ErrorReporter.logThrowable(loadErr);
                        }
                        // Both stored themes are cleared, and the front page reloads twice, once
                        // before and once after the theme type and bitmap cache are reset; a
                        // theme-changed broadcast follows.
                        ThemeManager.clearTheme("day");
                        ThemeManager.clearTheme("night");
                        FrontPage.reload();
                        FrontPage.setCurrentThemeType(null);
                        BitmapUtils.clearCache();
                        FrontPage.reload();
                        FrontPage.broadcastAction("org.soltetec.torque.THEME_CHANGED");

                        FrontPage.showMessage(1, 4, confirmSettings, Translator.translate("Completed copying .torque folder"));
                    }
                } catch (Throwable restoreErr) {
                    // A failure in copying or resetting shows its message in place of the
                    // completion message.
                    FrontPage.showMessage(1, 2, confirmSettings, Translator.translate("Unable to restore: %1", restoreErr.getMessage()));
                }
                // The progress dialog is dismissed after either outcome.
                DialogUtils.dismissDialog((ProgressDialog) second);
                return;
            }
        }
    }
}
