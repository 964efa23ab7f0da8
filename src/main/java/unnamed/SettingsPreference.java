/*
 * One preference class whose click behavior depends on an integer mode fixed at construction.
 * Depending on the mode, a click starts a management activity, opens a system screen or document
 * picker, asks for confirmation before a destructive action, resets the theme, speaks a test
 * phrase or shows an information dialog. Only mode 4 also changes how the row is drawn, by giving
 * it the error color as its background.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

import java.io.DataInputStream;
import java.io.IOException;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.alarms.setup.AlarmManagement;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.log.LogManagement;
import org.soltetec.torque.pid.PIDManagement;
import org.soltetec.torque.pluginlist.PluginView;
import org.soltetec.torque.scripting.management.ScriptManagement;

/**
 * Settings entry whose click action is chosen by {@code mode}.
 */
public final class SettingsPreference extends Preference {

  /**
   * Selects the branch in onBindView and onClick; any value without its own case falls through to
   * the device ID dialog.
   */
  public final int mode;
  /**
   * Serves as the launching context for activities and dialogs and as the source of app state such
   * as the transport and preferences.
   */
  public final TorqueSettings settings;

  public SettingsPreference(TorqueSettings settings, TorqueSettings context, int mode) {
    super(context);
    this.mode = mode;
    this.settings = settings;
  }

  @Override
  public void onBindView(View view) {
    switch (this.mode) {
      case 4: {
        super.onBindView(view);
        // Mode 4 rows get the error color; all other rows keep whatever the superclass bind
        // leaves.
        view.setBackgroundColor(TorqueSettings.errorColor);
        return;
      }
      default: {
        super.onBindView(view);
        return;
      }
    }
  }

  @Override
  public final void onClick() {
    switch (this.mode) {
      case 0: {
        Context context = this.settings;
        // Modes 0, 8, 9, 12 and 14 all start their management screen the same way, with a plain
        // explicit intent and no extras.
        Intent intent = new Intent(context, AlarmManagement.class);
        context.startActivity(intent);
        return;
      }
      case 13: {
        // When no transport is set, the user is told to enable Bluetooth instead of being shown a
        // settings screen.
        if (this.settings.obdTransport != null) {
          this.settings.obdTransport.openBluetoothSettings(this.settings);
          return;
        }
        FrontPage.showMessage(1, 2, this.settings, Translator.translate("Bluetooth is not enabled, please enable it"));
        return;
      }
      case 16: {
        DialogUtils.startOpenDocument("application/zip", this.settings, 11);
        return;
      }
      case 5: {
        // Nothing is deleted by the click itself; only the dialog's button listeners act.
        new AlertDialog.Builder(this.settings).setMessage(Translator.translate("Are you sure?\n\nThis will delete all your logfiles!")).setPositiveButton(Translator.translate("Yes"), new ConfirmListener(19)).setNegativeButton(Translator.translate("No"), new ConfirmListener(18)).show();
        return;
      }
      case 2: {
        // Resets in this order: the global defaults, the stored day and night themes and the
        // paints. A new default theme with default properties then becomes current, and the
        // background image is dropped.
        FrontPage.resetDefaults();
        ThemeManager.clearTheme("day");
        ThemeManager.clearTheme("night");
        PaintPalette.initPaints();
        MeterTheme theme = ThemeManager.createDefaultTheme();
        theme.properties = AppState.getDefaultProperties();
        AppState.currentMeterTheme = theme;
        this.settings.backgroundImagePath = null;
        FrontPage.showMessage(1, 1, this.settings, Translator.translate("Theme has been reset"));
        return;
      }
      case 10: {
        // The Yes listener receives this preference; the No listener does not.
        new AlertDialog.Builder(this.settings).setMessage(Translator.translate("Are you sure?\n\nThis will wipe all the app data!")).setPositiveButton(Translator.translate("Yes"), new ConfirmActionListener(7, this)).setNegativeButton(Translator.translate("No"), new ConfirmListener(21)).show();
        return;
      }
      case 14: {
        Context context = this.settings;
        Intent intent = new Intent(context, PluginView.class);
        context.startActivity(intent);
        return;
      }
      case 18: {
        this.settings.showInfoDialog(Translator.translate("Themes"), Translator.translate("Anyone can create their own theme for Torque to make it look the way you want - to find out about how to create your own theme, have a look at the wiki page on http://wiki.example/wiki/Themes\n\nIf you have a theme that you would like to share, then please send it to themes@mail.example and I will include it on the theme server when possible - but please be aware that themes with manufacturer logos on can't be posted on the theme server due to trademark and copyright issues\n\n\nDisclaimer\n----------------\nThemes are copyright their respective designers and the use of logos, trademarks or registered trademarks in the theme does not imply any connection or relationship with the application, it's designer or the theme designer. If there is an issue with a theme or content of that theme, please contact me at themes@mail.example "));
        return;
      }
      case 1: {
        // The gallery result returns to the settings activity tagged with request code 553332, and
        // its result handler must match that code.
        Activity activity = this.settings;
        try {
          Intent intent = new Intent("android.intent.action.PICK");
          intent.setType("image/*");
          activity.startActivityForResult(intent, 553332);
          return;
        }
        catch (Throwable t) {
          FrontPage.showMessage(1, 2, activity, Translator.translate("Unable to start image gallery app - is there one installed?"));
          return;
        }
      }
      case 4: {
        // Opens the system app-details screen for this app, identified by a package URI built from
        // its package name.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Context context = this.settings;
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
        return;
      }
      case 12: {
        Context context = this.settings;
        Intent intent = new Intent(context, LogManagement.class);
        context.startActivity(intent);
        return;
      }
      case 9: {
        Context context = this.settings;
        Intent intent = new Intent(context, ScriptManagement.class);
        context.startActivity(intent);
        return;
      }
      case 3: {
        // Lets the user choose where to create the backup zip, with a suggested file name.
        DialogUtils.startCreateDocument("application/zip", "torqueProFullBackup.zip", this.settings, 10);
        return;
      }
      case 7: {
        DialogUtils.startCreateDocument("application/zip", "torqueProTripLogsExport.zip", this.settings, 14);
        return;
      }
      case 20: {
        this.settings.showInfoDialog(Translator.translate("Please note"), Translator.translate("When you change the units, they will not immediately update in the 'Realtime Information' until that display receives fresh data from the sensor it is monitoring"));
        return;
      }
      case 19: {
        // The text of the note depends on whether the device reports USB host support.
        if (FrontPage.hasUsbHostSupport()) {
          this.settings.showInfoDialog(Translator.translate("USB note"), Translator.translate("To use USB, you will need a USB OBD2 adapter, and to select the correct baud rate that the adapter is configured for in the 'Baud Rate' setting option above. The most commonly used baud rates are 115200 and 9600.\nIf you set it to 'Automatic' it should automatically find the correct baud rate."));
          return;
        }
        this.settings.showInfoDialog(Translator.translate("USB note"), Translator.translate("To use USB, your device will require to support USB host mode and you will need a special 'Micro USB Host' cable (these can be found on ebay).\n\nCurrently only Honeycomb (or Android 4.0) devices support the API required for USB connectivity\n\nMake sure you quit Torque, then connect the USB adapter without Torque running.  If it is compatible with Torque then torque will automatically request to start, then will be able to see the USB adapter"));
        return;
      }
      case 11: {
        this.settings.showInfoDialog(Translator.translate("External GPS note"), Translator.translate("Some Android devices don't work too well when there are multiple bluetooth connections.\n\nIf you have one of these affected handsets, then it may take Torque a minute or two to work around these issues and get a reliable connection for both Bluetooth OBD and external GPS.\n\nUnfortunately this is an OS bug that needs the handset manufacturer to fix and should improve with newer handsets."));
        return;
      }
      case 15: {
        String string2 = Translator.translate("Privacy policy");
        TorqueSettings torqueSettings = this.settings;
        StringBuffer stringBuffer = new StringBuffer(1000);
        // Reads the bundled privacy asset line by line and re-adds the newline that each read line
        // loses; the try block closes the stream. If reading fails, the error is logged and
        // whatever text was collected, possibly none, is still shown.
        try (DataInputStream dataInputStream = new DataInputStream(torqueSettings.getAssets().open("privacy.txt"))) {
          String string3 = dataInputStream.readLine();
          while (string3 != null) {
            stringBuffer.append(string3);
            stringBuffer.append("\n");
            string3 = dataInputStream.readLine();
          }
        }
        catch (IOException iOException) {
          ErrorReporter.logThrowable(iOException);
        }
        torqueSettings.showInfoDialog(string2, stringBuffer.toString());
        return;
      }
      case 8: {
        Context context = this.settings;
        Intent intent = new Intent(context, PIDManagement.class);
        context.startActivity(intent);
        return;
      }
      case 17: {
        String speech = Translator.translate("Engine operating temperature has been reached");
        // The stored pitch is divided by 10, so a value of 10 gives pitch 1.0 and a value of 15
        // gives 1.5.
        float f = this.settings.speechPitchPref.value / 10.0f;
        AppState.speechProxy.speakWithPitch(speech, f);
        return;
      }
      case 6: {
        new AlertDialog.Builder(this.settings).setMessage(Translator.translate("Are you sure?\n\nThis will overwrite any dashboards, Extra PIDs and Logging settings and replace them with the ones in the .torque folder! - If in doubt, backup your settings first!")).setPositiveButton(Translator.translate("Yes"), new ConfirmActionListener(6, this)).setNegativeButton(Translator.translate("No"), new ConfirmListener(20)).show();
        return;
      }
      default: {
        // When loadDeviceId returns null, the click shows nothing.
        String deviceID = WebUploader.loadDeviceId();
        if (deviceID != null) {
          String string2 = Translator.translate("Torque user id");
          deviceID = new StringBuilder().append(Translator.translate("Your device ID is:")).append(" \n ").append(deviceID).append("\n\n").append(Translator.translate("This can be used with your webserver to identify a particular device")).toString();
          settings.showInfoDialog(string2, deviceID);
          return;
        }
      }
    }
  }
}
