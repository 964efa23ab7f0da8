/*
 * Runs one action on TorqueSettings, chosen by mode: 0 refreshes every preference state from the
 * root screen, and any other value clicks the Bluetooth device preference.
 */
package unnamed;

import org.soltetec.torque.TorqueSettings;

public final class SettingsRunnable implements Runnable {
  public final int mode;
  public final TorqueSettings settings;

  public SettingsRunnable( TorqueSettings settings, int mode ) {
    this.mode = mode;
    this.settings = settings;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        TorqueSettings settings = this.settings;
        settings.updateAllPreferenceStates(settings.rootScreen);
        break;
      }
      default:
        this.settings.bluetoothDevicePref.onClick();
    }
  }
}
