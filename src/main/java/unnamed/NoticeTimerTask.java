package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import org.soltetec.torque.faultlog.FaultLogView;

/**
 * Timer work of two screens, chosen by kind. Kind 0 (FaultLogView, ConnectionState, Timer)
 * follows a fault-code scan: hands the connection's VIN and calibration ID to the screen, shows
 * "Scanning", the share of replies handled, and reloads the list and counts the faults in the
 * title when the scan has finished. Kind 2 (TripRecorder,
 * notice class, notice text) retries a trip-log notice until a GPS fix is there.
 */
public final class NoticeTimerTask extends TimerTask {
    public final Object view;
    public final Object arg;
    public final Object extra;
    public final int kind;

    public NoticeTimerTask(Object view, Object arg, Object extra, int kind) {
        this.view = view;
        this.arg = arg;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            if (kind == 2) {
                if (AppState.getPidValue(16715782) != null) {
                    cancel();
                    ((TripRecorder) view).recordNotice((Class) arg, (String) extra);
                }
                return;
            }
            FaultLogView faultView = (FaultLogView) view;
            ReplyHandler handler = ((ConnectionState) arg).replyHandler;
            // The vehicle's identity goes into the fault report the screen shares.
            faultView.vehicleVin = ((ConnectionState) arg).vin;
            faultView.calibrationId = ((ConnectionState) arg).calibrationId;
            faultView.uiHandler.post(new FaultLogStatusTask(this, 1));
            // Waits at most 60 s for the scan to be sent and its replies handled.
            for (int i = 0; i < 600 && (!handler.finished || handler.pendingCount.get() > 0); i++) {
                int total = Math.max(1, handler.sentCount.get());
                faultView.uiHandler.post(new ScanProgressTask(this, total, handler.pendingCount.get()));
                Thread.sleep(100);
            }
            faultView.uiHandler.post(new FaultLogStatusTask(this, 2));
            // The title then counts the faults found in place of "Scanning".
            faultView.uiHandler.post(new FaultLogStatusTask(this, 3));
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        } finally {
            if (kind == 0 && extra instanceof Timer) ((Timer) extra).cancel();
        }
    }
}
