/*
 * Waits for FrontPage.isConnectionReady() with one check per second, then loads settings through
 * SettingsManager. Only when built with delayed set does it go on: it starts a GpsWarning(6)
 * thread if both the delayedStart and startOnBootPref preferences are on, and otherwise calls
 * connect on the shared connection.
 */
package unnamed;

import org.soltetec.torque.landing.FrontPage;

/**
 * Waits up to 70 seconds for FrontPage.isConnectionReady(), loads the settings and,
 * if requested, starts the connection (or the delayed start thread).
 */
public final class DelayedStartTask implements Runnable {

    public final boolean delayed; // delayed mode

    public DelayedStartTask(boolean delayed) {
        this.delayed = delayed;
    }

    @Override
    public final void run() {
        try {
            // The loop takes remaining from 70 down to 1, so it sleeps at most 70 times before
            // remaining reaches 0 and it stops waiting. An interrupt is swallowed and the wait
            // carries on.
            int i = 70;
            while (true) {
                int remaining = i;
                i--;
                boolean cond = remaining > 0;
                if (!cond || FrontPage.isConnectionReady()) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            FrontPage.isConnectionReady();
            // If settingsStore is null this throws, so the catch below logs it and both the
            // settings load and the connect are skipped.
            AppState.settingsStore.getClass();
            SettingsManager.loadSettings(true, false);
            if (delayed) {
                if (FrontPage.getBooleanPref("delayedStart", false) && FrontPage.getBooleanPref("startOnBootPref", false)) {
                    new Thread(new GpsWarning(6)).start();
                } else {
                    AppState.connection.connect();
                }
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
