/*
 * Forwards progress messages to a progress dialog through the settings' UI handler. Busy messages
 * are throttled to one per 100 ms, while the last message (busy false) always gets through. Mode 0
 * posts each message with argument 2, any other mode with argument 3.
 */
package unnamed;

import android.app.ProgressDialog;

import org.soltetec.torque.TorqueSettings;

/**
 * Progress callback that posts throttled messages to a progress dialog
 *
 */
public final class ThrottledProgressListener implements ValueListener {
  public final TorqueSettings settings;
  public final ProgressDialog dialog;
  public final int mode;
  public long lastUpdate;

  public ThrottledProgressListener(TorqueSettings settings, ProgressDialog dialog, int mode) {
    this.mode = mode;
    this.settings = settings;
    this.dialog = dialog;
    lastUpdate = 0;
  }

  @Override
  public final void onValueSet(String message, boolean busy) {
    switch (mode) {
      default: {
        if (busy) {
          // lastUpdate starts at 0, so the first busy message always passes; later ones within 100
          // ms of it are dropped.
          if (System.currentTimeMillis() < lastUpdate) {
            return;
          }
          // Only busy messages move the window; a non-busy message leaves lastUpdate untouched.
          lastUpdate = System.currentTimeMillis() + 100;
        }
        settings.uiHandler.post(new ImportMessageTask(dialog, message, 3));
        break;
      }
      case 0: {
        if (busy) {
          if (System.currentTimeMillis() < lastUpdate) {
            return;
          }
          lastUpdate = System.currentTimeMillis() + 100;
        }
        settings.uiHandler.post(new ImportMessageTask(dialog, message, 2));
      }
    }
  }
}
