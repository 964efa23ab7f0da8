/*
 * Timer task with two jobs chosen by mode. Mode 0 checks alarms, cancels AlarmMonitor's check
 * timer while FrontPage polling is enabled, and broadcasts a PID query at most every 20 s. It also
 * removes stale PIDs every 95 s, keeping both timestamps as AlarmMonitor statics. Any other mode
 * writes randomised, time-varying values for a fixed set of ids into AppState and advances
 * AppState.drift.
 */
package unnamed;

import java.util.TimerTask;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PIDManagement;

/**
 * Timer task that either runs the periodic alarm and PID query housekeeping (mode 0)
 * or feeds simulated PID values (any other mode).
 */
public final class PidPollTask extends TimerTask {
    /**
     * Fixed at construction and picks the branch run on every tick.
     */
    public final int mode;

    public PidPollTask(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Each step has its own try block, so a failure in one does not stop the others.
                try {
                    AlarmMonitor.checkAlarms();
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }

                try {
                    // If reading the flag or cancelling throws, cancellation is tried once more
                    // and any failure of that retry is ignored.
                    if (FrontPage.pollingEnabled) {
                        AlarmMonitor.checkTimer.cancel();
                    }
                } catch (Throwable e) {
                    try {
                        AlarmMonitor.checkTimer.cancel();
                    } catch (Throwable ignored) {
                    }
                }

                try {
                    // The timestamp is updated only after the broadcast call returns, so a
                    // throwing broadcast is retried on the next run.
                    if (System.currentTimeMillis() > AlarmMonitor.lastCheckedAt + 20000l) {
                        FrontPage.broadcastAction("org.soltetec.torque.PID_QUERY");
                        AlarmMonitor.lastCheckedAt = System.currentTimeMillis();
                    }
                    // startedAt is reset before the removal, so a failing removal still waits
                    // another 95 s before the next try.
                    if (System.currentTimeMillis() > AlarmMonitor.startedAt + 95000l) {
                        AlarmMonitor.startedAt = System.currentTimeMillis();
                        PIDManagement.removeStalePids();
                    }
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                break;
            default:
                // Feeds simulated values
                int[] pids = AppState.pidIds;
                // Integer division makes a ramp from 0 to 999 that steps every 50 ms and repeats
                // every 50 s.
                double time = (System.currentTimeMillis() / 50) % 1000;

                // slowMotion steps through 0 to 9 and epsilon through 0 to 4, each changing every
                // 800 ms.
                double slowMotion = (System.currentTimeMillis() / 800) % 10;
                double epsilon = (System.currentTimeMillis() / 800) % 5;

                AppState.setPidValue(16716290, ((Math.random() + 16d) + epsilon));
                AppState.setPidValue(16716293, (Math.random() * 2 + 30d));
                AppState.setPidValue(16716326, (Math.random() * 2 + 130d));
                AppState.setPidValue(5, (slowMotion + (Math.random() * 2 + 120d)));
                AppState.setPidValue(70, (epsilon + (Math.random() * 2 + 30d)));
                AppState.setPidValue(4, (epsilon + (Math.random() * 2 + 30d)));
                // A ramp from 0 to 99 that steps every 100 ms.
                AppState.setPidValue(47, (double) ((System.currentTimeMillis() / 100) % 100));
                // Cycles from -1 to 198 every 20 s. Values below 25 are set to 0, so drift grows
                // only in the later part of each cycle.
                double rpm = (System.currentTimeMillis() / 100) % 200 - 1d;
                if (rpm < 25) {
                    rpm = 0;
                }

                AppState.setPidValue(13, (slowMotion + (Math.random() * 2 + 50d)));
                // Both ids get drift before this run's increment, so they show the previous total.
                AppState.setPidValue(16716292, AppState.drift);

                AppState.setPidValue(16716404, AppState.drift);
                // Each run adds rpm / 10000; at rpm 100 that is 0.01.
                AppState.drift += rpm * 0.0001;

                AppState.setPidValue(15, (double) ((System.currentTimeMillis() / 100) % 60));
                AppState.setPidValue(16, (epsilon + (Math.random() * 2 + 128d)));
                AppState.setPidValue(11, (slowMotion + (Math.random() * 5 + 200d)));

                // Ranges from 3000 to just under 4199: the 0 to 999 ramp plus up to 200 of noise.
                AppState.setPidValue(12, (time + (Math.random() * 200 + 3000d)));

                AppState.setPidValue(17, (slowMotion + (Math.random() * 5 + 73d)));

                AppState.setPidValue(14, (Math.random() + 3d));
        }
    }
}
