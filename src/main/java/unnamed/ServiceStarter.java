/*
 * Saves a VehicleProfile from a Runnable. Mode 0 first refreshes FrontPage settings and skips the
 * save while FrontPage.startSuppressed is set; any other mode always saves. Errors are logged
 * rather than thrown, so the thread running this keeps going.
 */
package unnamed;

import org.soltetec.torque.landing.FrontPage;

public final class ServiceStarter implements Runnable {

    public final int mode;
    public ServiceStarter(VehicleProfile service, int i)
    {
        super();
        this.mode = i;
        this.service = service;
    }
    public final VehicleProfile service;

    @Override
    public final void run() {
        switch (this.mode) {
        case 0:
            try {
                FrontPage.refreshSettings();
                if (!FrontPage.startSuppressed) {
                    this.service.save();
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            break;
        default:
            try {
                this.service.save();
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
            break;
        }
    }

}
