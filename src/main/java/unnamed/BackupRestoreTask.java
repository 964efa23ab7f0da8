/*
 * Runs one of three backup or restore jobs on a worker thread, chosen by mode. The default branch
 * (mode 2, set by the Map constructor) exports a logs archive to the URI. Mode 1 restores the base
 * directory and preferences from a ZIP backup and then ends the process. Mode 0 copies a picked
 * .torque folder into the base directory and refreshes the front page. Each branch ends by
 * dismissing the progress dialog, either directly or by posting DismissDialogTask to the settings
 * UI handler.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;

/**
 * Performs restoration on a background thread
 *
 */
public final class BackupRestoreTask implements Runnable {

  /**
   * Selects the job in run: 0 copies a folder, 1 restores a ZIP, and any other value exports logs.
   */
  public final int mode;
  public final TorqueSettings settings;
  public final ProgressDialog dialog;
  public final Uri uri;

  /**
   * Always selects the log-export branch (mode 2), and takes settings, dialog and uri in a
   * different order from the other constructor.
   */
  public BackupRestoreTask(TorqueSettings settings, ProgressDialog dialog, Uri uri, Map map) {
    mode = 2;
    this.settings = settings;
    this.dialog = dialog;
    this.uri = uri;
  }

  public BackupRestoreTask(TorqueSettings settings, Uri uri, ProgressDialog dialog, int mode) {
    this.mode = mode;
    this.settings = settings;
    this.uri = uri;
    this.dialog = dialog;
  }


  @Override
  public final void run() {
    switch (mode) {
      default: {
        TorqueSettings settings = this.settings;
        ProgressDialog dialog = this.dialog;
        Uri uri = this.uri;

        ThrottledProgressListener progress = new ThrottledProgressListener(settings, dialog, 0);
        try {
          TorqueUtils.exportLogsArchive(settings, uri, progress);
        } finally {
          // Placed in finally, so the dialog closes even when the export throws; it is posted to
          // the UI handler rather than dismissed from this worker thread.
          settings.uiHandler.post(new DismissDialogTask(dialog, 2));
        }
        break;
      }
      case 1: {
        TorqueSettings settings = this.settings;
        ProgressDialog dialog = this.dialog;
        Uri uri = this.uri;

        try (InputStream in = settings.getContentResolver().openInputStream(uri)) {

          // The backup is copied to a cache file named after the current time in milliseconds.
          // Deleting first clears any leftover file with the same name.
          File temp = new File(AndroidUtils.appContext.getCacheDir(), System.currentTimeMillis() + ".tmp");
          temp.delete();

          OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
          DialogUtils.copyStream(in, out);
          // Closed before the ZIP checks, so all bytes are on disk when the file is opened again.
          out.close();

          // The temp file is also removed when the JVM exits, which includes the System.exit call
          // below.
          temp.deleteOnExit();

          // The file counts as a backup only if all three entries are present; if any one is
          // missing, the not-a-backup message is shown and nothing is changed.
          boolean foundUserPreferences = DialogUtils.zipContains(temp, "/sharedPreferences") && DialogUtils.zipContains(temp, "/torqueDial.dat") && DialogUtils.zipContains(temp, "/torqueConf.dat");
          if (foundUserPreferences) {
            // Clear first
            DialogUtils.deleteDirectory(AndroidUtils.getBaseDir(), true);


            // Then copy in
            DialogUtils.unzip(temp, AndroidUtils.getBaseDir());

            // Finally reload setting
            {
              // Clear main prefs
              SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AndroidUtils.appContext);
              // commit returns after writing, so both stores are empty before the restored values
              // go in.
              sp.edit().clear().commit();

              // Clear Torque prefs
              SharedPreferences sp2 = settings.getSharedPreferences(Torque.class.getName(), 0);
              sp2.edit().clear().commit();
            }

            // Read in from previous backup
            Properties props = new Properties();
            // The unzipped sharedPreferences entry is read as a Properties file and then deleted,
            // so it does not stay in the base directory.
            File prefsBackupFiles = new File(AndroidUtils.getBaseDir(), "sharedPreferences");
            FileInputStream prefsBackup = new FileInputStream(prefsBackupFiles);
            props.load(prefsBackup);
            prefsBackup.close();

            prefsBackupFiles.delete();

            // Get the editor
            SharedPreferences sp = settings.getSharedPreferences(Torque.class.getName(), 0);

            SharedPreferences.Editor editor = sp.edit();

            // Write back out from properties

            Set t = props.keySet();
            for (Iterator it = t.iterator(); it.hasNext(); ) {
              String key = String.valueOf(it.next());
              String value = props.getProperty(key);
              // Each value has the form "classname|data". For example, "java.lang.Integer|42"
              // splits into "java.lang.Integer" and "42" and is stored with putInt. A value
              // without "|" makes indexOf return -1, so substring throws; the Throwable catch logs
              // that error.
              String classname = value.substring(0, value.indexOf("|"));
              String data = value.substring(value.indexOf("|") + 1, value.length());

              if (classname.endsWith(".Integer")) {
                editor.putInt(key, Integer.parseInt(data));
              } else if (classname.endsWith(".Double")) {
                // Double values are stored as floats.
                editor.putFloat(key, Float.parseFloat(data));
              } else if (classname.endsWith(".Long")) {
                editor.putLong(key, Long.parseLong(data));
              } else if (classname.endsWith(".Boolean")) {
                editor.putBoolean(key, Boolean.parseBoolean(data));
              } else {
                // Any other class name, String included, is stored as text.
                editor.putString(key, data);
              }

            }

            // Apply these prefs
            editor.commit();

            // Rebuild the screen
            settings.rootScreen = settings.buildPreferenceScreen();
            // The screen is rebuilt and marked ready before the preference states are applied and
            // shown.
            settings.prefsReady = true;
            settings.updateAllPreferenceStates(settings.rootScreen);
            settings.setPreferenceScreen(settings.rootScreen);

            // Now restart so everything is reloaded

            settings.finish();
            // Ends the process, so everything starts again from the restored files; on success,
            // the dialog dismissal below is never reached.
            System.exit(1);

          } else {
            FrontPage.showMessage(1, 3, settings, Translator.translate("This is not a Torque Pro backup file"));
          }

        } catch (IllegalArgumentException iae) {
          // Shown on the current activity rather than on settings.
          String message = Translator.translate("There was a problem decompressing the ZIP file - " + "If you modified it, make sure it was recompressed with the UTF-8 character set in your zip application");
          FrontPage.showMessage(1, 2, AndroidUtils.currentActivity, message);
        } catch (Throwable t) {
          ErrorReporter.logThrowable(t);
        }
        // Reached after a file that is not a backup or after any caught exception.
        DialogUtils.dismissDialog(dialog);
        break;
      }
      case 0: {
        TorqueSettings settings = this.settings;
        ProgressDialog dialog = this.dialog;
        Uri uri = this.uri;

        try {
          AndroidUtils.appContext.getContentResolver();
          StorageDocument g = StorageDocument.open(settings, uri);
          // Only a folder named exactly ".torque" is accepted.
          if (!g.getName().equals(".torque")) {
            FrontPage.showMessage(1, 2, settings, Translator.translate("Unable to restore: %1", Translator.translate("You need to choose the .torque folder (and set 'show hidden files' in the settings)")));
          } else {

            // The day and night themes are cleared before the folder is copied into the base
            // directory.
            ThemeManager.clearTheme("day");
            ThemeManager.clearTheme("night");

            DialogUtils.copyDirectory(g, AndroidUtils.getBaseDir(), true);

            // Save settings
            try {
              // If the save fails, the error is logged, and the refresh and success message still
              // run.
              SettingsManager.saveSettings(true);
            } catch (Throwable t) {
              ErrorReporter.logThrowable(t);
            }

            // The front page is reloaded once before and once after the theme type is reset and
            // the bitmap cache is cleared, and only then is the theme change broadcast.
            FrontPage.reload();
            FrontPage.setCurrentThemeType(null);
            BitmapUtils.clearCache();

            FrontPage.reload();
            FrontPage.broadcastAction("org.soltetec.torque.THEME_CHANGED");

            FrontPage.showMessage(1, 4, settings, Translator.translate("Completed copying .torque folder"));
          }
        } catch (Throwable t) {
          // Any failure, including failure to open the document, shows its message inside the
          // "Unable to restore" text.
          FrontPage.showMessage(1, 2, settings, Translator.translate("Unable to restore: %1", t.getMessage()));
        }
        DialogUtils.dismissDialog(dialog);
      }
    }
  }
}
