/*
 * Older GpsStatus counterpart of the GNSS callback. On each satellite status event, it refreshes
 * the tracker's cached GpsStatus, counts satellites used in the fix and in total, and stores and
 * publishes both counts under the same two keys.
 */
package unnamed;

import android.location.GpsSatellite;
import android.location.GpsStatus;

public final class GpsStatusListener implements GpsStatus.Listener {

    public final GpsTracker tracker;

    public GpsStatusListener(GpsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onGpsStatusChanged(int i) {
        // 4: satellite status event
        if (i == 4 && this.tracker.locationManager != null) {
            try {
                // The existing status object is passed in so that it can be reused. On a
                // SecurityException the old status is kept and counted.
                this.tracker.gpsStatus = this.tracker.locationManager.getGpsStatus(this.tracker.gpsStatus);
            } catch (SecurityException e) {
                ErrorReporter.logThrowable(e);
            }
            // With no status, both counts stay 0 and zeros are published.
            Iterable<GpsSatellite> satList = this.tracker.gpsStatus != null ? this.tracker.gpsStatus.getSatellites() : null;
            int usedInFixCount = 0;
            int count = 0;
            if (satList != null) {
                for (GpsSatellite sat : satList) {
                    if (sat.usedInFix()) {
                        usedInFixCount++;
                    }
                    count++;
                }
            }
            this.tracker.satellites = usedInFixCount;
            this.tracker.gpsSatellites = count;
            AppState.setPidValue(16716346, AndroidUtils.cacheDouble(usedInFixCount));
            AppState.setPidValue(16716386, AndroidUtils.cacheDouble(this.tracker.gpsSatellites));
        }
    }
}
