/*
 * Exports a settings backup to the URI on a worker thread, passing the map and a throttled
 * progress listener to TorqueUtils.exportSettingsBackup.
 */
package unnamed;

import android.app.ProgressDialog;
import android.net.Uri;

import java.util.Map;

import org.soltetec.torque.TorqueSettings;

public final class PreferenceImportTask implements Runnable {

  public final TorqueSettings settings;
  public final ProgressDialog dialog;
  public final Uri uri;
  public final Map map;

  public PreferenceImportTask(TorqueSettings settings, ProgressDialog dialog, Uri uri, Map map) {
    this.settings = settings;
    this.dialog = dialog;
    this.uri = uri;
    this.map = map;
  }

  @Override
  public final void run() {
    try {
      TorqueUtils.exportSettingsBackup(settings, uri, map, new ThrottledProgressListener(settings, dialog, 1));
    } finally {
      // Placed in finally, so the dialog is dismissed through the UI handler even if the export
      // throws.
      settings.uiHandler.post(new DismissDialogTask(dialog, 1));
    }
  }
}
