/*
 * On each GNSS status update, counts the satellites used in the current fix and all satellites
 * reported, stores both on the tracker and publishes them as two stored values. The other
 * callbacks do nothing.
 */
package unnamed;

import android.location.GnssStatus;

public final class GnssStatusCallback extends GnssStatus.Callback {

    public final GpsTracker tracker;

    public GnssStatusCallback(GpsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onFirstFix(int i) {
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        int i = 0;
        // For example, 10 satellites with 6 used in the fix give satellites 6 and gpsSatellites
        // 10.
        for (int j = 0; j < gnssStatus.getSatelliteCount(); j++) {
            if (gnssStatus.usedInFix(j)) {
                i++;
            }
        }
        this.tracker.satellites = i;
        this.tracker.gpsSatellites = gnssStatus.getSatelliteCount();
        AppState.setPidValue(16716346, AndroidUtils.cacheDouble(i));
        AppState.setPidValue(16716386, AndroidUtils.cacheDouble(this.tracker.gpsSatellites));
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onStopped() {
    }
}
