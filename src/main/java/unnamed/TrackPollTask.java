/*
 * Timer task for the live map, chosen by mode. Mode 0 keeps the camera on the position: it reads
 * the smoothed position from the track's latitude and longitude boxes and posts a CameraMoveTask
 * to the map's handler. Any other mode reads the latest position and trip values, updates the
 * distance and duration texts and the trip name, and appends new points to the track's polyline.
 * It then hands the points to a posted BackgroundTask2. The two modes share state only through
 * MapTrack fields such as lastPoint, which the second mode writes and the first reads.
 */
package unnamed;

import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;

import java.text.NumberFormat;
import java.util.List;
import java.util.TimerTask;

import org.soltetec.torque.map.MapTrack;

public final class TrackPollTask extends TimerTask {
    public final MapTrack track;
    public final int mode;

    public TrackPollTask(MapTrack mapTrack, int mode) {
        super();
        this.mode = mode;
        switch (mode) {
            default:
                this.track = mapTrack;
                new LatLng(0.0, 0.0);
                return;
            case 1:
                this.track = mapTrack;
                return;
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                try {
                    if (this.track.autoScroll) {
                        if (this.track.lastPoint != null) {
                            // d2 and d3 are the values the boxes return for lastPoint. The camera
                            // is moved to these, not to the raw point.
                            double d2 = this.track.latitudeBox.apply(this.track.lastPoint.latitude);
                            double d3 = this.track.longitudeBox.apply(this.track.lastPoint.longitude);
                            LatLng latLng = this.track.lastPoint;
                            // The distance in metres between the boxed position and lastPoint
                            // lands in scratchFloat[0].
                            Location.distanceBetween(d2, d3, latLng.latitude, latLng.longitude, this.track.scratchFloat);
                            // Too far from the smoothed position: jump straight to the new point.
                            if (this.track.scratchFloat[0] > 150.0F) {
                                // Resetting the box values affects later runs; this run still
                                // posts d2 and d3.
                                this.track.latitudeBox.value = this.track.lastPoint.latitude;
                                this.track.longitudeBox.value = this.track.lastPoint.longitude;
                            }
                            // The camera update is posted to the handler rather than run on the
                            // timer thread.
                            if (this.track.mapReady && this.track.googleMap != null) {
                                this.track.handler.post(new CameraMoveTask(this, d2, d3));
                                return;
                            }
                        }
                        return;
                    }
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                    return;
                }
                // Reached only when autoScroll is off, so such a run pauses for one second.
                try {
                    Thread.sleep(1000L);
                } catch (Throwable th) {
                }
                return;
            default:
                try {
                    Double d5 = (Double) AppState.getPidValue(16715782);
                    Double d6 = (Double) AppState.getPidValue(16715781);
                    AppState.getPidValue(13);
                    // Both coordinates must be present; otherwise nothing changes this run.
                    if (d5 != null && d6 != null) {
                        this.track.lastPoint = new LatLng(d5.doubleValue(), d6.doubleValue());
                        if (MapTrack.trackMode.equals(MapTrack.currentTrackLabel)) {
                            try {
                                if (AppState.getPidValue(16716390) != null) {
                                    // The value is treated as seconds. 5025.0 gives 5,025,000 ms,
                                    // which reads as 1 hour, 23 minutes.
                                    long j = (long) (((Double) AppState.getPidValue(16716390)).doubleValue() * 1000.0d);
                                    // Minutes are the remainder within the hour, and hours are not
                                    // capped at 24.
                                    int i3 = (int) (j / 60000 % 60);
                                    int i4 = (int) (j / 3600000);
                                    NumberFormat instance = NumberFormat.getInstance();
                                    instance.setMaximumFractionDigits(2);
                                    Double d7 = (Double) AppState.getPidValue(16716292);
                                    if (d7 != null) {
                                        double doubleValue2 = d7.doubleValue();
                                        // Distance is converted from km to the display unit and
                                        // shown with at most two fraction digits.
                                        this.track.distanceText = Translator.translate("Distance: ") + instance.format(UnitConverter.convert("km", UnitConverter.getDisplayUnit("km"), doubleValue2)) + " " + UnitConverter.getDisplayUnit("km");
                                        this.track.durationText = Translator.translate("Duration: ") + i4 + " " + Translator.translate("hours, ") + i3 + " " + Translator.translate("minutes");
                                    }
                                }
                            } catch (Throwable th2) {
                                ErrorReporter.logThrowable(th2);
                            }
                            this.track.tripName = AppState.getTripInfo().name;
                            // A point is added only when connected and when the summed latitude
                            // and longitude change from currentLocation exceeds 5e-5 degrees. For
                            // example, 0.00003 + 0.00003 qualifies.
                            if (AppState.connection.isConnected() && Math.abs(this.track.currentLocation.latitude - d5.doubleValue()) + Math.abs(this.track.currentLocation.longitude - d6.doubleValue()) > 5.0E-5d) {
                                try {
                                    LatLng latLng2 = this.track.currentLocation = new LatLng(d5.doubleValue(), d6.doubleValue());
                                    List points = this.track.polylineOptions.getPoints();
                                    AndroidUtils.checkNotNull(points, "point must not be null.");
                                    points.add(latLng2);
                                    List currentPoints = this.track.polylineOptions.getPoints();
                                    // lastUpdateTime is a deadline. Once more than 1000 points are
                                    // held or the deadline has passed, the speed range is
                                    // recomputed and the list is emptied, including the point just
                                    // added. The next deadline is then set 60 seconds ahead.
                                    if (currentPoints.size() > 1000 || SystemClock.elapsedRealtime() > this.track.lastUpdateTime) {
                                        this.track.recomputeSpeedRange();
                                        currentPoints.clear();
                                        this.track.lastUpdateTime = SystemClock.elapsedRealtime() + 60000;
                                    }
                                    // BackgroundTask2 receives the same list object, and it is
                                    // posted whether or not the list was just cleared.
                                    this.track.handler.post(new BackgroundTask2(this, currentPoints, 4));
                                } catch (Throwable th22) {
                                    ErrorReporter.logThrowable(th22);
                                }
                            }
                        }
                    }
                } catch (Throwable th222) {
                    ErrorReporter.logThrowable(th222);
                }
                return;
        }
    }
}
