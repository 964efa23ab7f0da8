/*
 * Action 0 restarts the FrontPage's page timer and its 20 ms animation timer. Action 1 loads
 * translations for the page. Any other action resets the session. Errors from actions 1 and above
 * are logged and not rethrown.
 */
package unnamed;

import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;

public final class TimerStartTask implements Runnable {
    final public FrontPage page;
    final public int action;

    public TimerStartTask(final FrontPage page, final int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public void run() {
        switch(action) {
            case 0: {
                // The old timer is cancelled before it is replaced, so repeated runs keep a single
                // page timer.
                if (page.pageTimer != null) {
                    page.pageTimer.cancel();
                }
                page.pageTimer = new Timer(ErrorReporter.nextThreadName());
                // First run after 20 ms, then with a fixed delay of pageTimerPeriod ms between
                // runs.
                page.pageTimer.schedule(new FrontPageTimerTask(page, 0), 20, page.pageTimerPeriod);

                // animate rti
                page.angle = 180;
                if (page.animTimer != null) {
                    page.animTimer.cancel();
                }

                page.animTimer = new Timer(ErrorReporter.nextThreadName());
                page.angle = 160;
                // The animation state is reset and the views refreshed before the animation task
                // is scheduled.
                page.animating = false;
                page.refreshViews();

                // Fixed rate every 20 ms, about 50 runs a second.
                page.animTimer.scheduleAtFixedRate(new FrontPageTimerTask(page, 1), 20, 20);
                return;
            }
            case 1: {
                Object lock = FrontPage.sessionLock;
                try {
                    Translator.loadTranslations(page);

                } catch(Throwable th) {
                    ErrorReporter.logThrowable(th);
                }

                return;
            }
            // Any action other than 0 or 1 resets the session with a null argument.
            default: {
                Object lock = FrontPage.sessionLock;
                try {
                    FrontPage.resetSession(null);
                } catch(Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            }
        }
    }
}
