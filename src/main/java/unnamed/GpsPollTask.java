/*
 * Timer job that keeps GPS location updates in step with demand. Each run asks whether the
 * activity is not ready or any of a fixed set of stored values is active. If so and the tracker is
 * not connected, it requests updates. If not and the tracker is connected, it removes updates and
 * clears the stored GPS values. tracker.connected is the shared flag that both paths read and
 * write.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

import org.soltetec.torque.landing.FrontPage;

public final class GpsPollTask extends TimerTask {

    public final GpsTracker tracker;
    public boolean looperPrepared = false;

    public GpsPollTask(GpsTracker gpsTracker) {
        this.tracker = gpsTracker;
    }

    @Override
    public final void run() {
        try {
            // Looper.prepare throws if it is called twice on one thread, so the flag makes it run
            // only once on the timer thread.
            if (!this.looperPrepared) {
                Looper.prepare();
                this.looperPrepared = true;
            }
            boolean isActivityReady = AndroidUtils.isActivityReady();
            // Updates are wanted when the activity is not ready or any listed value is active. An
            // already connected tracker then needs nothing more.
            if (!isActivityReady || AppState.isActive(16715777) || AppState.isActive(16715782) || AppState.isActive(16715781) || AppState.isActive(16716345) || AppState.isActive(16715792) || AppState.isActive(16716347) || AppState.isActive(16716346) || AppState.isActive(16716343)) {
                if (this.tracker.connected) {
                    return;
                }
            } else {
                // No GPS values are needed any more: stop updates and clear them.
                if (!this.tracker.connected) {
                    return;
                }
                this.tracker.connected = false;
                try {
                    this.tracker.locationManager.removeUpdates(this.tracker);
                    AppState.clearStoredValue(16715783);
                    AppState.clearStoredValue(16715781);
                    AppState.clearStoredValue(16715782);
                    AppState.clearStoredValue(16715777);
                    AppState.clearStoredValue(16715792);
                    AppState.clearStoredValue(16716346);
                    AppState.clearStoredValue(16716386);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            try {
                // When FrontPage.handler exists, the work is posted to it as TaskRunnable2(20,
                // this), and connected is not set here.
                Handler handler = FrontPage.handler;
                if (handler != null) {
                    handler.post(new TaskRunnable2(20, this));
                    return;
                }
                try {
                    Handler appHandler = AppState.uiHandler;
                    // Time and distance minimums of zero deliver every fix. Callbacks run on
                    // AppState.uiHandler's looper, or on the main looper when there is none.
                    this.tracker.locationManager.requestLocationUpdates("gps", 0L, 0.0f, this.tracker, appHandler != null ? appHandler.getLooper() : Looper.getMainLooper());
                    // connected is set only after a successful request, so a denied permission
                    // leaves it false and the next run tries again.
                    this.tracker.connected = true;
                } catch (SecurityException ignored) {
                }
            } catch (Throwable t) {
                try {
                    ErrorReporter.logThrowable(t);
                } catch (Throwable ignored) {
                }
            }
        } catch (SecurityException e) {
            try {
                // A SecurityException from the checks above pauses the timer thread for three
                // seconds before the next run.
                Thread.sleep(3000L);
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
