package unnamed;

import org.soltetec.torque.Torque;

/**
 * Sets up the initial state of the Torque activity
 *
 */
public final class TorqueStartupRunnable implements Runnable {

  public final int mode;
  public final Torque torque;

  public TorqueStartupRunnable(int mode, Torque torque) {
    this.mode = mode;
    this.torque = torque;
  }


  @Override
  public final void run() {
    switch (mode) {
      default:
        // Posted once the layout is in place: the dashboard stays (clearing it here left the
        // screen's later uses, such as onResume and the menus, with none).
        break;
      case 0: {
        Torque activity = torque;

        // Load dial!
        boolean startFresh = false;
        if (SettingsManager.hasDialFile()) {
          startFresh = SettingsManager.loadDialLayout(torque, null, false);

          BitmapUtils.clearCache();
          if (!startFresh) {
            Torque.instance.dashboard.publishDisplays();
          }
        } else {
          activity.dashboard.buildDefaultLayout();
        }

        if (!"Extra OBD Parameters".equals(org.soltetec.torque.landing.FrontPage.getStringPref("lastScreenName", ""))) {
          this.torque.handler.post(new TorqueStartupRunnable(1, torque));
        }

        int orientation = torque.getResources().getConfiguration().orientation;
        torque.applyOrientation(orientation, true);
      }
    }
  }
}
