/*
 * Builds and runs the settings activity. onCreate loads the OBD transport and its paired devices,
 * then buildPreferenceScreen creates every widget from values read out of one SharedPreferences
 * file, and updateAllPreferenceStates walks the finished tree to decide which widgets are enabled.
 * User edits go to onPreferenceChange, which validates ports and addresses, shows notices and
 * raises settingsChanged, while updateEnabledState keeps dependent widgets enabled or disabled.
 * Nothing is stored while the screen is open: onPause copies every widget's value back in
 * savePreferences, commits, and starts a background task when a connection-related setting
 * changed. onActivityResult handles the results of the background-image, backup, restore and
 * export pickers.
 */
package org.soltetec.torque;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.landing.FrontPage;

import unnamed.DialogClickHandler;
import unnamed.AlarmMonitor;
import unnamed.DialogTask;
import unnamed.BleConnection;
import unnamed.BleDeviceInfo;
import unnamed.BluetoothDeviceInfo;
import unnamed.AdapterManager;
import unnamed.BluetoothAdapterApi;
import unnamed.BluetoothStreams;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.FacebookHelper;
import unnamed.BackgroundTask3;
import unnamed.ClassicBluetoothConnector;
import unnamed.KiwiConnection;
import unnamed.SliderPreference;
import unnamed.Translator;
import unnamed.ThemeManager;
import unnamed.DialogUtils;
import unnamed.ReadyCheck;
import unnamed.RecycleHelper;
import unnamed.SettingsRunnable;
import unnamed.BackupRestoreTask;
import unnamed.PreferenceImportTask;
import unnamed.SoundPickerPreference;
import unnamed.SettingsPreference;
import unnamed.CoolantTempPreference;
import unnamed.BluetoothDevicePreference;
import unnamed.ColoredEditTextPreference;
import unnamed.ColoredListPreference;
import unnamed.HeaderCategory;
import unnamed.ColoredSwitchPreference;
import unnamed.ThemeTypePreference;
import unnamed.UnitConverter;
import unnamed.ThemeHelper;

/**
 * Torque settings
 */
public final class TorqueSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, ReadyCheck {

	/**
	 * Eight rates held as decimal strings in this exact order: 115200 first, then 9600 up to
	 * 57600, then 4800 down to 1200. The USB baud list built in buildPreferenceScreen uses its own
	 * longer array with an automatic entry, so a change here does not alter that list.
	 */
	public static final String[] baudRates = new String[] { "115200", "9600", "19200", "38400", "57600", "4800", "2400", "1200" };

	/**
	 * Both colours use alpha 60 of 255, about 24 percent opacity, so they tint a row rather than
	 * hide it. updateEnabledState gives warnColor to the faster-communication switch as its
	 * background while that switch is off and sets the background back to null when it is on.
	 */
	public static final int warnColor = Color.argb(60, 160, 160, 0);
	/**
	 * Same low alpha as warnColor, but with only the red channel set.
	 */
	public static final int errorColor = Color.argb(60, 160, 0, 0);

	/**
	 * Opened once in onCreate, in private mode, from the file named after the Torque class.
	 * getStringPref, getBooleanPref, getFuelTypeIndex and savePreferences all read or write
	 * through it. If opening fails, onCreate finishes the activity before anything else can touch
	 * it.
	 */
	public SharedPreferences prefs;

	/**
	 * All three timers are created fresh in onResume and cancelled in onPause. A cancelled
	 * java.util.Timer can never schedule again, which is why each resume builds new instances
	 * instead of reusing the old ones.
	 */
	public Timer sensorTimer;
	public Timer retryTimer;
	public Timer logTimer;

	/**
	 * Both categories are kept as fields so that whole groups can be switched later.
	 * updateConnectionDependentPrefs enables or disables wifiCategory in one call, and
	 * setBluetoothControlsEnabled adds the permission entry to, and removes it from,
	 * bluetoothCategory.
	 */
	public HeaderCategory wifiCategory;
	public HeaderCategory bluetoothCategory;
	/**
	 * Built in the connection pane. It appears only while the Bluetooth permissions are missing
	 * and the Bluetooth controls are enabled. setBluetoothControlsEnabled always removes it first,
	 * so repeated calls never add it twice.
	 */
	public SettingsPreference bluetoothPermissionPref;

	/**
	 * Every widget field from here down is assigned in buildPreferenceScreen. A field stays null
	 * if its pane's try block throws before reaching it. savePreferences dereferences most of
	 * these fields inside one try, so a single null field ends the save at that point.
	 */
	public ColoredEditTextPreference ipAddressPref;
	public ColoredEditTextPreference portPref;
	public ColoredEditTextPreference displacementPref;
	public ColoredEditTextPreference vehicleWeightPref;
	public ColoredEditTextPreference maxRpmPref;
	public ColoredEditTextPreference uploadUrlPref;
	/**
	 * Its value is the string saved under connection. updateConnectionDependentPrefs compares it
	 * with Bluetooth, WiFi, USB and Wired (USB) to decide which groups are enabled, and onPause
	 * compares the saved copy with connectionType.
	 */
	public ColoredListPreference connectionTypePref;
	/**
	 * Its entry values are device addresses, prefixed with BLE: or CNT: for devices found by those
	 * scanners. Its entry labels are the names. savePreferences stores the value as
	 * bluetoothAddress and the label as btobdName, and refreshBluetoothDevices uses that pair to
	 * put the remembered device first.
	 */
	public BluetoothDevicePreference bluetoothDevicePref;
	public ColoredListPreference fileLogFreqPref;
	public ColoredSwitchPreference showTipsPref;
	public ColoredSwitchPreference autoRotatePref;
	public ColoredSwitchPreference fasterCommPref;
	public ColoredSwitchPreference milesPref;
	public ColoredSwitchPreference feetPref;
	public ColoredSwitchPreference psiPref;
	public ColoredSwitchPreference confirmQuitPref;
	public ColoredSwitchPreference fullBrightnessPref;
	public ColoredSwitchPreference celsiusPref;
	public ColoredSwitchPreference autoTimingPref;
	public ColoredSwitchPreference monitorModePref;
	public ColoredSwitchPreference uploadToServerPref;
	public ColoredSwitchPreference powerSavePref;
	public ColoredSwitchPreference onlyUploadWhenConnectedPref;
	public ColoredSwitchPreference enableSpeechPref;
	public ColoredSwitchPreference bluetoothWarningPref;
	public ColoredSwitchPreference alwaysFileLogPref;
	public ColoredSwitchPreference allowSleepPref;
	public ColoredSwitchPreference formatLogPref;
	public ColoredSwitchPreference roadSafetyPref;
	public ColoredSwitchPreference speechAlarmsPref;
	public ColoredSwitchPreference demoModePref;
	public ColoredSwitchPreference dontCalcMpgPref;
	public ColoredEditTextPreference boostTrimPref;
	public ColoredSwitchPreference usGallonPref;
	public ColoredSwitchPreference noVacuum;
	public ColoredSwitchPreference gpsOffWarningPref;
	public ColoredSwitchPreference hideStatusBarPref;
	public ColoredSwitchPreference obdSleepPref;
	public ColoredListPreference dashboardStartPref;
	public ColoredSwitchPreference rotateLogsPref;
	public ColoredSwitchPreference autoBluetoothPref;
	public ColoredSwitchPreference onlyConnectedLogPref;
	public ColoredSwitchPreference onlyIfOffPref;
	public ColoredSwitchPreference airplanePref;
	public ColoredSwitchPreference notificationBarPref;
	public ColoredSwitchPreference pluginAccessPref;
	public ColoredSwitchPreference logGpsPref;
	public ColoredListPreference bluetoothBugFixPref;
	public ColoredListPreference fuelTypePref;
	public ColoredSwitchPreference clock12hPref;
	public ColoredSwitchPreference quieterAlarmPref;
	public ColoredListPreference boostCalcPref;
	public ColoredSwitchPreference autoClearAlarmsPref;
	public ColoredSwitchPreference alternatePollingPref;
	public ColoredSwitchPreference newtonMetersPref;
	public ColoredListPreference dashScreensPref;
	public ColoredSwitchPreference enhancedMpgPref;
	public ColoredSwitchPreference gallonsPref;
	public ColoredSwitchPreference kwPref;
	public ColoredSwitchPreference debuggingPref;
	public ColoredSwitchPreference tripRecordingPref;
	public ColoredSwitchPreference discardShortTripsPref;
	public ColoredSwitchPreference logSelectedSensorsPref;
	public ColoredSwitchPreference synchronousLogPref;
	public ColoredSwitchPreference tripFuelPref;
	public ColoredSwitchPreference intelligentTripPref;
	public ColoredSwitchPreference externalGpsPref;
	public ColoredListPreference gpsBluetoothPref;
	public ColoredListPreference usbDevicePref;
	public ColoredSwitchPreference coldEnginePref;
	public ColoredSwitchPreference operatingTempPref;
	public ColoredListPreference notificationIconPref;
	public ColoredSwitchPreference faultScanPref;
	public ColoredEditTextPreference loggingEmailPref;
	public ColoredSwitchPreference cfmPref;
	public ColoredSwitchPreference clearFaultsPref;
	public ColoredSwitchPreference showUserThemesPref;
	public ColoredSwitchPreference syncPref;
	public ColoredSwitchPreference useKgPref;
	public ColoredSwitchPreference useFuelPref;
	public ColoredSwitchPreference removeAdapterPref;
	public ColoredSwitchPreference startOnBootPref;
	public ColoredSwitchPreference defaultEnglishPref;
	public ColoredSwitchPreference updateTripPref;
	public ColoredSwitchPreference hideMode1Pref;
	public ColoredListPreference forceConnectionPref;
	public ColoredListPreference baudRatePref;
	public ColoredListPreference snapToGridPref;
	public ColoredListPreference silencePeriodPref;
	public ColoredSwitchPreference hudModePref;
	public ColoredSwitchPreference renaultFixPref;
	public ColoredSwitchPreference logGsensorsPref;
	/**
	 * The picked sound's value is written to alarmSoundSelect by savePreferences, and only when it
	 * is not null.
	 */
	public SoundPickerPreference alarmSoundPref;
	public ThemeTypePreference nightThemePref;
	public ColoredSwitchPreference gpsDistancePref;
	public ColoredSwitchPreference f150Pref;
	public ColoredSwitchPreference delayedStartPref;
	/**
	 * Slider limited to 5 to 20. savePreferences stores its public value field as the speechPitch
	 * int, not the seek bar position, so both must be set together when the slider is loaded.
	 */
	public SliderPreference speechPitchPref;
	public ColoredListPreference webUploadIntervalPref;
	public ColoredSwitchPreference rememberDashPref;
	public ColoredSwitchPreference connectSoundPref;
	public ColoredSwitchPreference connectSpeechPref;
	public ColoredSwitchPreference nightThemesPref;
	public ColoredListPreference nightSwitchPref;
	public ColoredSwitchPreference amoledBurnPref;
	/**
	 * Holds the operating-temperature threshold in whichever unit is shown to the user.
	 * savePreferences converts it back to Fahrenheit before it stores engineReachTemperature.
	 */
	public SliderPreference engineTempPref;
	public ColoredSwitchPreference bearerTokenEnabledPref;
	public ColoredEditTextPreference bearerTokenPref;
	public ColoredSwitchPreference hybridMonitorPref;
	public ColoredSwitchPreference disableDynamicRefreshPref;
	public ColoredSwitchPreference obdHeaderPref;

	/**
	 * Loaded from backgroundImage when the screen is built. It is replaced by a file URI string
	 * after a picked image has been copied successfully, and savePreferences writes it back, even
	 * when it is null.
	 */
	public String backgroundImagePath;

	public PreferenceScreen rootScreen;

	/**
	 * Refreshed by loadObdTransport only when a transport exists, so a null transport leaves the
	 * previous array in place. refreshBluetoothDevices lists these devices before any newly found
	 * ones.
	 */
	public BluetoothDeviceInfo[] pairedDevices;

	/**
	 * Created in onCreate on the main thread, so the handler binds to the main looper. Every
	 * SettingsRunnable posted through it therefore runs on the UI thread.
	 */
	public Handler uiHandler;

	/**
	 * Devices found by scans. classicDevices holds address strings, while bleDevices and
	 * cntDevices hold BleDeviceInfo items. refreshBluetoothDevices replaces a list only when its
	 * source is passed in. onResume resets the classic and BLE lists but keeps cntDevices.
	 */
	public LinkedList cntDevices;
	public LinkedList bleDevices;
	public LinkedList classicDevices;

	/**
	 * Fetched from AdapterManager under the name obd. buildPreferenceScreen shows the
	 * paired-device list only when this is a ClassicBluetoothConnector, and the scan entry in
	 * every other case, including null.
	 */
	public BluetoothAdapterApi obdTransport = null;

	/**
	 * Raised by changes that need a reconnect, by picking a different device and by a changed
	 * connection type. When it is true, onPause starts BackgroundTask3 with mode 6.
	 */
	public boolean settingsChanged = false;

	public KiwiConnection classicDeviceSource = null;
	public BleConnection bleDeviceSource = null;
	public BluetoothStreams cntDeviceSource = null;

	/**
	 * Raised when the night-theme switch changes. onPause then calls FrontPage.setCurrentThemeType
	 * with null, and lowers the flag only if that call succeeds.
	 */
	public boolean pendingThemeChange = false;
	/**
	 * Set from the btSelect intent extra in onCreate. The next onResume consumes it: it posts
	 * SettingsRunnable mode 1 if the device preference exists, then clears the flag so the
	 * selector opens only once.
	 */
	public boolean launchBluetoothSelect = false;

	/**
	 * The connection string captured at each onResume. onPause compares the freshly saved value
	 * with it, ignoring case, to detect that the user switched connection type.
	 */
	public String connectionType = "";

	/**
	 * Stays false while buildPreferenceScreen runs, so onPreferenceChange, updateEnabledState and
	 * savePreferences do nothing on a half-built screen. onCreate sets it just before
	 * updateAllPreferenceStates, which depends on it being true.
	 */
	public boolean prefsReady = false;
	/**
	 * Starts true and is false only between onResume and onPause. isReady returns it unchanged.
	 */
	public boolean paused = true;

	/**
	 * Limits the unit-change notice in onPreferenceChange to one showing per activity instance.
	 */
	public boolean unitsWarningShown = false;

	/**
	 * Overrides the caller's default for six unit ids according to the default locale's
	 * three-letter country code. Any other id, and any country other than USA, GBR and CAN,
	 * returns defaultResult unchanged. For example, in a USA locale celsius with default true
	 * gives false, and mphPref with default false gives true. In a CAN locale mphPref gives false
	 * whatever was passed. Ids such as useKg, useNM, useKw and gtoCFM are passed in by
	 * buildPreferenceScreen but have no branch here.
	 */
	public static final boolean localeDefault(String id, boolean defaultResult) {
		try {
			// getISO3Country throws MissingResourceException when the locale has no three-letter
			// code. The catch below then logs it, and the default passes through unchanged.
			Locale l = Locale.getDefault();
			if ("mphPref".equals(id)) {
				if (l.getISO3Country().equalsIgnoreCase("USA")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("GBR")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("CAN")) {
					defaultResult = false;
				}
			}
			if ("celsius".equals(id)) {
				if (l.getISO3Country().equalsIgnoreCase("USA")) {
					defaultResult = false;
				}
				if (l.getISO3Country().equalsIgnoreCase("GBR")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("CAN")) {
					defaultResult = true;
				}
			}
			// The gallon-type ids have USA and GBR branches only. A CAN locale therefore keeps
			// whatever default the caller passed.
			if ("usGallon".equals(id)) {
				if (l.getISO3Country().equalsIgnoreCase("USA")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("GBR")) {
					defaultResult = false;
				}
			}
			if ("gallonsunit".equals(id)) {
				if (l.getISO3Country().equalsIgnoreCase("USA")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("GBR")) {
					defaultResult = false;
				}
			}
			// There is no CAN branch here either. The units pane passes true, so a Canadian locale
			// still starts with psi checked.
			if ("psiSetting".equals(id)) {
				if (l.getISO3Country().equalsIgnoreCase("USA")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("GBR")) {
					defaultResult = true;
				}
			}
			// USA turns feet on, while GBR and CAN both turn it off. The units pane passes false
			// as the default.
			if ("feetPref".equals(id)) {
				if (l.getISO3Country().equalsIgnoreCase("USA")) {
					defaultResult = true;
				}
				if (l.getISO3Country().equalsIgnoreCase("GBR")) {
					defaultResult = false;
				}
				if (l.getISO3Country().equalsIgnoreCase("CAN")) {
					defaultResult = false;
				}
			}
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		return defaultResult;
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// super runs before any branch, so the framework's own handling happens whichever code
		// arrives.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Background-image branch. It copies the returned content into background.jpg inside
			// the current theme's directory and records its URI. A null intent returns at once and
			// leaves the existing file alone.
			if (requestCode == 553332) {
				if (data == null) {
					return;
				}

				try {

					File backgroundFile = new File(ThemeManager.getThemeDir(AppState.getCurrentTheme()), "background.jpg");
					// The existing background file is deleted before FrontPage.instance is
					// checked, so it is removed even when no copy is attempted.
					backgroundFile.delete();

					if (FrontPage.instance != null) {

						// Clears the in-memory background held in the shared theme state before
						// the new file is written.
						AppState.themeState.backgroundImage = null;

						try {

							Uri selectedImage = data.getData();

							// The content resolver opens a read-only descriptor for the returned
							// URI. Any provider or copy failure lands in the catch below, which
							// shows a translated message, logs the error and returns without
							// setting the path.
							ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImage, "r");
							FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

							// mkdirs creates the theme directory chain when it is absent. The File
							// object is then rebuilt with the same path for the copy.
							new File(ThemeManager.getThemeDir(AppState.getCurrentTheme()), "background.jpg").getParentFile().mkdirs();
							backgroundFile = new File(ThemeManager.getThemeDir(AppState.getCurrentTheme()), "background.jpg");

							// The nested finally blocks close the input stream, then the output
							// stream, then the parcel descriptor. Each one closes even when the
							// step inside it throws.
							try {
								FileOutputStream fos = new FileOutputStream(backgroundFile);
								try {
									FileInputStream fis = new FileInputStream(fileDescriptor);
									try {
										DialogUtils.copyStream(fis, fos);
									} finally {
										fis.close();
									}
								} finally {
									fos.close();
								}
							} finally {
								parcelFileDescriptor.close();
							}

							// Only a completed copy sets the path. savePreferences later stores it
							// as backgroundImage.
							backgroundImagePath = backgroundFile.toURI().toString();
						} catch (Throwable t) {
							FrontPage.showMessage(1, 3, this, Translator.translate("Unable to use the selected background image"));
							ErrorReporter.logThrowable(t);
							return;
						}

					} else {
						// Reached when FrontPage.instance is null. The message text is not
						// translated, unlike the other messages in this method.
						FrontPage.showMessage(1, 3, this, "Not enough memory to complete this operation - try a smaller image");
					}

				} catch (Throwable t) {
					ErrorReporter.logThrowable(t);
				}
				return;
			}

			// This code is handed on to a helper's result callback with all three arguments
			// unchanged, and nothing else happens for it.
			if (requestCode == -17973531) {
				FacebookHelper.onFacebookResult(requestCode, resultCode, data);
				return;
			}

			// Codes 10 and 14 go to the export methods below, which check resultCode and the
			// intent themselves.
			if (requestCode == 10) {
				exportBackup(data, resultCode);
				return;
			}

			if (requestCode == 14) {
				exportTripLogs(data, resultCode);
				return;
			}

			// Restore branch. A resultCode of -1 equals Activity.RESULT_OK, so any other result,
			// including a cancel, returns quietly without a message.
			if (requestCode == 11) {
				if (resultCode != -1) {
					return;
				}

				if (data != null) {
					Uri uri = data.getData();
					// The progress dialog is indeterminate and cannot be cancelled. It is handed
					// to BackupRestoreTask together with the URI and mode 1, and
					// DialogUtils.runInBackground runs the task off the UI thread.
					ProgressDialog progress = ProgressDialog.show(this, Translator.translate("Please wait"), Translator.translate("Importing data..."), true, false);
					DialogUtils.runInBackground(new BackupRestoreTask(this, uri, progress, 1));

				} else {
					FrontPage.showMessage(1, 3, this, Translator.translate("Unable to import the backup file"));
				}

				return;
			}
			// Same flow as code 11, but it compares against RESULT_OK by name, shows a copying
			// message and passes mode 0 to BackupRestoreTask.
			if (requestCode == 301) {
				if (resultCode != RESULT_OK) {
					return;
				}

				if (data != null) {
					Uri uri = data.getData();
					ProgressDialog progress = ProgressDialog.show(this, Translator.translate("Please wait"), Translator.translate("Copying data..."), true, false);
					DialogUtils.runInBackground(new BackupRestoreTask(this, uri, progress, 0));

				} else {
					FrontPage.showMessage(1, 3, this, Translator.translate("Unable to import the backup file"));
				}

			}
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}

	}

	/**
	 * Takes a snapshot of every stored preference with prefs.getAll. It then hands the map, the
	 * destination URI and a progress dialog to PreferenceImportTask, which runs in the background.
	 * A result other than RESULT_OK returns without a message, while a null intent shows one.
	 */
	public final void exportBackup(final Intent data, final int resultCode) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data != null) {
			Uri uri = data.getData();

			Map<String, ?> prefsMap = prefs.getAll();

			ProgressDialog progress = new ProgressDialog(this);
			progress.setTitle(Translator.translate("Backup data"));
			progress.show();
			DialogUtils.runInBackground(new PreferenceImportTask(this, progress, uri, prefsMap));

		} else {
			FrontPage.showMessage(1, 3, this, Translator.translate("Unable to export the file"));
		}
	}

	/**
	 * Same checks and the same preference snapshot as exportBackup, but the work goes to
	 * BackupRestoreTask's four-argument constructor, which takes the progress dialog before the
	 * URI.
	 */
	public final void exportTripLogs(final Intent data, final int resultCode) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data != null) {
			Uri uri = data.getData();

			Map<String, ?> prefsMap = prefs.getAll();

			ProgressDialog progress = new ProgressDialog(this);
			progress.setTitle(Translator.translate("Export Trip Logs"));
			progress.show();
			DialogUtils.runInBackground(new BackupRestoreTask(this, progress, uri, prefsMap));

		} else {
			FrontPage.showMessage(1, 3, this, Translator.translate("Unable to export the file"));
		}
	}

	/**
	 * Create our preference screen
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate, because Android reads the activity
		// theme when the window is created.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);

		AppState.initialize(getApplicationContext(), this);

		setTitle(Translator.translate("Torque Settings"));

		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// The Handler binds to the current thread's looper, which is the main thread here.
			// Everything later posted through uiHandler therefore runs on the UI thread.
			uiHandler = new Handler();
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		try {
			// Grab a reference to our preferences
			prefs = getSharedPreferences(Torque.class.getName(), Context.MODE_PRIVATE);
		} catch (Throwable t) {
			// Without preferences nothing on this screen can be loaded or saved. The activity
			// shows the exception class and message, logs it and finishes, and the return stops
			// the rest of onCreate.
			FrontPage.showMessage(1, 3, this, "Could not get access to shared preferences: " + String.valueOf(t.getClass()) + ": " + t.getMessage());
			ErrorReporter.logThrowable(t);
			finish();
			return;

		}

		// The transport is loaded before the screen is built for two reasons.
		// buildPreferenceScreen checks whether obdTransport is a ClassicBluetoothConnector to choose
		// between the device list and the scan entry. refreshBluetoothDevices also reads
		// pairedDevices.
		loadObdTransport();

		// The lists must exist before buildPreferenceScreen runs. refreshBluetoothDevices, which
		// is called while the connection pane is built, reads their sizes and may remove and add
		// entries. A null list there would end that refresh early inside its catch.
		classicDevices = new LinkedList();
		bleDevices = new LinkedList();
		cntDevices = new LinkedList();

		// Now populate our UI
		try {
			// prefsReady is raised only after the whole tree exists. updateAllPreferenceStates
			// needs it to be true, because updateEnabledState returns at once otherwise.
			// setPreferenceScreen comes last, so the screen first appears with its enabled states
			// already applied.
			rootScreen = buildPreferenceScreen();
			prefsReady = true;
			updateAllPreferenceStates(rootScreen);
			setPreferenceScreen(rootScreen);
		} catch (Throwable t) {
			FrontPage.showMessage(1, 3, this, "Could not create preference screen: " + t.getMessage());
			ErrorReporter.logThrowable(t);
		}
		// The flag is reset first and then raised only when the starting intent carries btSelect
		// set to true. onResume acts on it.
		try {
			launchBluetoothSelect = false;
			Intent intent = getIntent();
			if (intent != null) {
				if (intent.getBooleanExtra("btSelect", false)) {
					launchBluetoothSelect = true;
				}
			}
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}

	}

	// Draw the preference screen properly here
	public final PreferenceScreen buildPreferenceScreen() {
		// Every pane follows one pattern: a HeaderCategory inside its own PreferenceScreen that is
		// added to root, with the widgets built inside a try. A failure in one pane shows a
		// message, and the other panes still build. Values are read from prefs through
		// getStringPref and getBooleanPref. The setKey strings are only widget ids and differ from
		// the stored names, which savePreferences reuses when it writes values back.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// General preferences
		{
			HeaderCategory generalCat = new HeaderCategory(this);
			generalCat.setTitle(Translator.translate("General Preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("General Preferences"));
			screen.addPreference(generalCat);
			root.addPreference(screen);

			// The background path is loaded here, before any widget is built, so savePreferences
			// has the stored value to write back even if every pane fails.
			backgroundImagePath = getStringPref("backgroundImage", null);

			// The third argument is an action code that SettingsPreference interprets. Each code
			// from 0 to 21 is used exactly once in this method.
			SettingsPreference terms = new SettingsPreference(this, this, 15);
			terms.setTitle(Translator.translate("Privacy policy & Terms"));
			terms.setSummary(Translator.translate("Read the terms of use and privacy policy for Torque"));
			generalCat.addPreference(terms);

			try {

				// Loaded from showTips with a default of true. savePreferences writes it back
				// under showTips, not under the widget key.
				showTipsPref = new ColoredSwitchPreference(this);
				showTipsPref.setKey("ptIPTT");
				showTipsPref.setTitle(Translator.translate("Show tips"));
				showTipsPref.setSummary(Translator.translate("Show beginners tips on how to use Torque"));
				showTipsPref.setChecked(getBooleanPref("showTips", true));
				showTipsPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(showTipsPref);

				// **** Sync
				syncPref = new ColoredSwitchPreference(this);
				syncPref.setKey("psyncprf");
				syncPref.setTitle(Translator.translate("Enable WiFi Sync with desktop app"));
				syncPref.setSummary(Translator.translate("Sync data through Wi-Fi to the desktop viewer automatically (check the wiki on http://torque-bhp.com/ for the desktop software)"));
				syncPref.setChecked(getBooleanPref("syncPref", false));
				syncPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(syncPref);

				// **** Warn if Gps is off
				gpsOffWarningPref = new ColoredSwitchPreference(this);
				gpsOffWarningPref.setKey("pGpsOff");
				gpsOffWarningPref.setTitle(Translator.translate("Warn if GPS is off"));
				gpsOffWarningPref.setSummary(Translator.translate("GPS is *REQUIRED* for some operations/displays in Torque. This option warns you if it is turned off"));
				gpsOffWarningPref.setChecked(getBooleanPref("gpsOffWarning", true));
				gpsOffWarningPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(gpsOffWarningPref);

				// **** Hide the status bar
				hideStatusBarPref = new ColoredSwitchPreference(this);
				hideStatusBarPref.setKey("pHideStat");
				hideStatusBarPref.setTitle(Translator.translate("Hide the status bar"));
				hideStatusBarPref.setSummary(Translator.translate("Don't show the status bar if it hasn't changed for a few seconds."));
				hideStatusBarPref.setChecked(getBooleanPref("settingHideStatus", true));
				hideStatusBarPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(hideStatusBarPref);

				// *********** Should we start up in the dashboard instead of the chooser screen
				dashboardStartPref = new ColoredListPreference(this);
				dashboardStartPref.setKey("pdashboardch");
				dashboardStartPref.setTitle(Translator.translate("Startup in dashboard"));
				dashboardStartPref.setSummary(Translator.translate("Show the dashboard instead of the start screen when launching the app"));
				dashboardStartPref.setEntries(new String[] { Translator.translate("Do not start dashboard screen"), Translator.translate("Start in dashboard once"), Translator.translate("Always go to dashboard") });
				dashboardStartPref.setEntryValues(new String[] { "main", "dashonce", "dashalways" });
				dashboardStartPref.setValue(getStringPref("dashboardchoice", "main"));

				dashboardStartPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(dashboardStartPref);

				rememberDashPref = new ColoredSwitchPreference(this);
				rememberDashPref.setKey("pRememberDash");
				rememberDashPref.setTitle(Translator.translate("Remember the last dashboard visible"));
				rememberDashPref.setSummary(Translator.translate("Torque will remember the last dashboard screen that was visible across restarts of the app"));
				rememberDashPref.setChecked(getBooleanPref("rememberDashboard", false));
				rememberDashPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(rememberDashPref);

				// *********** How many screens to show
				dashScreensPref = new ColoredListPreference(this);
				dashScreensPref.setKey("pnoscreens");
				dashScreensPref.setTitle(Translator.translate("Number of dashboard screens"));
				dashScreensPref.setDialogTitle(Translator.translate("Choose the number of screens"));
				dashScreensPref.setSummary(Translator.translate("Select how many dashboard screens you wish to have in the 'Realtime Information' activity"));
				dashScreensPref.setEntries(new String[] { "1", "3", "5", "7", "9", "11", "13", "15" });
				dashScreensPref.setEntryValues(new String[] { "1", "3", "5", "7", "9", "11", "13", "15" });
				dashScreensPref.setValue(getStringPref("numDashScreens", "7"));
				generalCat.addPreference(dashScreensPref);

				// *********** Show the notification bar by default
				notificationBarPref = new ColoredSwitchPreference(this);
				notificationBarPref.setKey("pnotbar");
				notificationBarPref.setTitle(Translator.translate("Show notification bar"));
				notificationBarPref.setSummary(Translator.translate("Shows the notification bar in the dashboard view"));
				notificationBarPref.setChecked(getBooleanPref("showNotificationBar", false));
				notificationBarPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(notificationBarPref);

				// *********** Notification icon behaviour
				notificationIconPref = new ColoredListPreference(this);
				notificationIconPref.setKey("noticonPrf");
				notificationIconPref.setTitle(Translator.translate("Notification icon"));
				notificationIconPref.setSummary(Translator.translate("Hide the 'OBD' notification icon in the android notification bar(except for alarms) or set other behaviours"));

				notificationIconPref.setEntries(new String[] { Translator.translate("Always Visible"), Translator.translate("Never Visible"), Translator.translate("Visible when connected to ECU") });
				notificationIconPref.setEntryValues(new String[] { "Always Visible", "Never Visible", "Visible when connected" });
				// If setValue throws, a second attempt falls back to Always Visible, ignores its
				// own failure, and the first exception is logged.
				try {
					notificationIconPref.setValue(getStringPref("notificationIcon", "Always Visible"));
				} catch (Throwable e1) {
					try {
						notificationIconPref.setValue("Always Visible");
					} catch (Throwable e2) {
					}
					ErrorReporter.logThrowable(e1);

				}

				try {
					ConcurrentHashMap cache = DialogUtils.cache;
					generalCat.addPreference(notificationIconPref);
				} catch (Throwable t) {
				}

				// ********** Auto rotate dials preference
				autoRotatePref = new ColoredSwitchPreference(this);
				autoRotatePref.setKey("Rtpr");
				autoRotatePref.setTitle(Translator.translate("Auto rotate"));
				autoRotatePref.setSummary(Translator.translate("Rotate the dials to follow the orientation of the phone"));
				autoRotatePref.setChecked(getBooleanPref("rotateDials", true));
				autoRotatePref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(autoRotatePref);

				// ********** How do display items snap to a grid
				snapToGridPref = new ColoredListPreference(this);
				snapToGridPref.setKey("snappgrid2");
				snapToGridPref.setTitle(Translator.translate("Snap to grid"));
				snapToGridPref.setSummary(Translator.translate("Align displays to a grid when changing position"));
				snapToGridPref.setEntries(new String[] { Translator.translate("Coarse Grid"), Translator.translate("Medium Grid"), Translator.translate("Fine Grid"), Translator.translate("Off (No snap to grid)") });
				snapToGridPref.setEntryValues(new String[] { "coarse", "medium", "fine", "off" });
				snapToGridPref.setValue(getStringPref("snapToGrid2", "fine"));
				generalCat.addPreference(snapToGridPref);

				// ********** Confirm quit switch
				confirmQuitPref = new ColoredSwitchPreference(this);
				confirmQuitPref.setKey("PconfirmQuit");
				confirmQuitPref.setTitle(Translator.translate("Confirm Quit"));
				confirmQuitPref.setSummary(Translator.translate("Display an 'Are you sure' when you are about to exit Torque"));
				confirmQuitPref.setChecked(getBooleanPref("confirmQuit", true));
				confirmQuitPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(confirmQuitPref);

				removeAdapterPref = new ColoredSwitchPreference(this);
				removeAdapterPref.setKey("PremoveAdapterPref");
				removeAdapterPref.setTitle(Translator.translate("Remove adapter reminder"));
				removeAdapterPref.setSummary(Translator.translate("Pop-up a 'please remove your adapter' reminder message when exiting Torque"));
				removeAdapterPref.setChecked(getBooleanPref("removeAdapterPref", false));
				removeAdapterPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(removeAdapterPref);

				defaultEnglishPref = new ColoredSwitchPreference(this);
				defaultEnglishPref.setKey("Tdlan");
				defaultEnglishPref.setTitle(Translator.translate("Default to English"));
				defaultEnglishPref.setSummary(Translator.translate("Force Torque to always use the English language files instead of automatically detecting the language used by Android"));
				defaultEnglishPref.setChecked(getBooleanPref("defaultEnglish", false));
				defaultEnglishPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(defaultEnglishPref);

				// Stored as showBluetoothWarningb. savePreferences uses exactly that spelling, so
				// the load and the save must change together.
				bluetoothWarningPref = new ColoredSwitchPreference(this);
				bluetoothWarningPref.setKey("pBlBug");
				bluetoothWarningPref.setTitle(Translator.translate("Bluetooth bug warning"));
				bluetoothWarningPref.setSummary(Translator.translate("Show a warning on handsets with broken Bluetooth drivers (ERD79)"));
				bluetoothWarningPref.setChecked(getBooleanPref("showBluetoothWarningb", true));
				bluetoothWarningPref.setOnPreferenceChangeListener(this);
				ConcurrentHashMap warningCache = DialogUtils.cache;
				generalCat.addPreference(bluetoothWarningPref);

				// The string key bluetoothBugWorkaroundb wins when it is present. Otherwise the
				// boolean bluetoothBugWorkaround maps true to On, and false or absent to
				// Automatic. savePreferences always writes the string key, so the boolean is read
				// only until the first save.
				bluetoothBugFixPref = new ColoredListPreference(this);
				bluetoothBugFixPref.setKey("pBtBugfixb");
				bluetoothBugFixPref.setTitle(Translator.translate("Hang fix for HTC/Samsung devices"));
				bluetoothBugFixPref.setSummary(Translator.translate("Work around the issue in Androids Bluetooth drivers where the device might hang/crash after Torque exits"));
				bluetoothBugFixPref.setEntries(new String[] { Translator.translate("Automatic (as required)"), Translator.translate("Enabled"), Translator.translate("Disabled") });
				bluetoothBugFixPref.setEntryValues(new String[] { "Automatic", "On", "Off" });
				try {
					if (prefs.contains("bluetoothBugWorkaroundb")) {
						bluetoothBugFixPref.setValue(getStringPref("bluetoothBugWorkaroundb", "Automatic"));
					} else {
						if (getBooleanPref("bluetoothBugWorkaround", false)) {
							bluetoothBugFixPref.setValue("On");
						} else {
							bluetoothBugFixPref.setValue("Automatic");
						}
					}
				} catch (Throwable t) {

					try {
						bluetoothBugFixPref.setValue("Automatic");
					} catch (Throwable y) {
					}
					ErrorReporter.logThrowable(t);

				}
				try {
					ConcurrentHashMap cache = DialogUtils.cache;
					generalCat.addPreference(bluetoothBugFixPref);
				} catch (Throwable t) {
				}

				// Always built, loaded and saved, but added to the screen only when debugging is
				// on, either through ErrorReporter.debugEnabled or the stored debugging flag. When
				// it is hidden, the stored value is simply rewritten unchanged.
				forceConnectionPref = new ColoredListPreference(this);
				forceConnectionPref.setKey("pforceconn");
				forceConnectionPref.setTitle(Translator.translate("Force bluetooth connection type"));
				forceConnectionPref.setSummary(Translator.translate("Leave this set to 'off' unless you are running a Custom ROM (Cyanogen/AOKP/etc) and are having connection problems - it is a workaround for bugged android bluetooth drivers and custom ROMs"));
				forceConnectionPref.setEntries(new String[] { Translator.translate("Off (Default)"), Translator.translate("Force Encrypted connections"), Translator.translate("Force Unencrypted connections") });
				forceConnectionPref.setEntryValues(new String[] { "off", "encrypted", "unencrypted" });

				forceConnectionPref.setValue(getStringPref("forceConnection", "off"));

				if (ErrorReporter.debugEnabled || getBooleanPref("debugging", false)) {
					generalCat.addPreference(forceConnectionPref);
				}

				amoledBurnPref = new ColoredSwitchPreference(this);
				amoledBurnPref.setKey("Tamoled");
				amoledBurnPref.setTitle(Translator.translate("Reduce AMOLED burn"));
				amoledBurnPref.setSummary(Translator.translate("Reduce screen burn-in if used for a long time (for use with AMOLED type displays) by moving the displays slightly each time the dashboard is displayed"));
				amoledBurnPref.setChecked(getBooleanPref("reduceAmoledBurn", false));
				amoledBurnPref.setOnPreferenceChangeListener(this);
				generalCat.addPreference(amoledBurnPref);
			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create General Preference pane:" + t.getMessage());
			}
		}

		// Vehicle settings (this screen is not added to the root screen)
		{
			// The widgets on this screen are still built and saved. displacement, fuelType,
			// vehicleWeight, maxRpm and boostTrim are therefore rewritten from their loaded values
			// on every save.
			HeaderCategory legacyCategory = new HeaderCategory(this);
			legacyCategory.setTitle(Translator.translate("Vehicle Settings"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Vehicle Settings"));
			screen.addPreference(legacyCategory);
			try {

				// *********** Engine displacement
				displacementPref = new ColoredEditTextPreference(this);
				displacementPref.setKey("Ditre");
				displacementPref.setTitle(Translator.translate("Engine Displacement (L)"));
				displacementPref.setDialogTitle(Translator.translate("Engine Displacement (L)"));
				displacementPref.setSummary(Translator.translate("MPG calculation requires your engine displacement in Litres (eg '1.6' for a 1.6L car)"));
				displacementPref.setText(getStringPref("displacement", "1.6"));
				legacyCategory.addPreference(displacementPref);

				// *********** Fuel Type
				fuelTypePref = new ColoredListPreference(this);
				fuelTypePref.setKey("ftype");
				fuelTypePref.setTitle(Translator.translate("Fuel Type"));
				fuelTypePref.setDialogTitle(Translator.translate("Select Fuel Type"));
				fuelTypePref.setSummary(Translator.translate("Set the fuel type used (MPG calculation requires this)"));
				fuelTypePref.setEntries(new String[] { "Petrol", "Diesel", "E85 (Ethanol/Petrol)" });
				fuelTypePref.setEntryValues(new String[] { "0", "1", "2" });
				// The entry values 0, 1 and 2 equal their indices, so selecting by the parsed
				// stored index yields the same value string. savePreferences writes that string
				// back as fuelType.
				fuelTypePref.setValueIndex(getFuelTypeIndex());
				legacyCategory.addPreference(fuelTypePref);

				// ********** Vehicle Weight
				vehicleWeightPref = new ColoredEditTextPreference(this);
				vehicleWeightPref.setKey("ppWeight");
				vehicleWeightPref.setTitle(Translator.translate("Vehicle Weight(kg)"));
				vehicleWeightPref.setDialogTitle(Translator.translate("Vehicle Weight (Kilogrammes)"));
				vehicleWeightPref.setSummary(Translator.translate("Torque & HP calculations require this total vehicle weight"));
				vehicleWeightPref.setText(getStringPref("vehicleWeight", "1400"));
				legacyCategory.addPreference(vehicleWeightPref);

				// *** max RPM
				maxRpmPref = new ColoredEditTextPreference(this);
				maxRpmPref.setKey("Pmaxrpm");
				maxRpmPref.setTitle(Translator.translate("Maximum RPM"));
				maxRpmPref.setDialogTitle(Translator.translate("Maximum RPM"));
				maxRpmPref.setSummary(Translator.translate("Adjust new RPM dial displays to best display up to this maximum RPM"));
				maxRpmPref.setText(getStringPref("maxRpm", "7000"));
				legacyCategory.addPreference(maxRpmPref);

				// *********** Boost level adjustment
				boostTrimPref = new ColoredEditTextPreference(this);
				boostTrimPref.setKey("PboostAdjustText");
				boostTrimPref.setTitle(Translator.translate("Adjust Boost "));
				boostTrimPref.setSummary(Translator.translate("Adjust the boost for atmospheric pressure/other pressures - usually '0' or '14.7' is sufficient"));
				boostTrimPref.setText(getStringPref("boostTrim", "14.7"));
				legacyCategory.addPreference(boostTrimPref);

				// ********** Maximum brightness
				fullBrightnessPref = new ColoredSwitchPreference(this);
				fullBrightnessPref.setKey("Pbrightn");
				fullBrightnessPref.setTitle(Translator.translate("Maximum Brightness"));
				fullBrightnessPref.setSummary(Translator.translate("Set the display to maximum brightness when Torque starts"));
				fullBrightnessPref.setChecked(getBooleanPref("brightnessFull", false));
				fullBrightnessPref.setOnPreferenceChangeListener(this);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Legacy Preference pane:" + t.getMessage());
			}
		}

		// **********************************************
		// Themes
		{
			HeaderCategory themesCategory = new HeaderCategory(this);
			themesCategory.setTitle(Translator.translate("Theme preferences"));

			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Themes"));
			screen.addPreference(themesCategory);
			root.addPreference(screen);

			try {
				// The third constructor argument separates this daytime chooser from the night
				// chooser below, which passes night.
				Preference themeChooser = new ThemeTypePreference(this, this, "day");
				themeChooser.setTitle(Translator.translate("Choose a theme"));
				themeChooser.setSummary(Translator.translate("Select a theme from the online theme browser"));
				themesCategory.addPreference(themeChooser);

				SettingsPreference backgroundPref = new SettingsPreference(this, this, 1);
				backgroundPref.setTitle(Translator.translate("Choose background image"));
				backgroundPref.setSummary(Translator.translate("Select an image from the gallery to use as your background"));
				themesCategory.addPreference(backgroundPref);

				SettingsPreference defaultPref = new SettingsPreference(this, this, 2);
				defaultPref.setTitle(Translator.translate("Reset theme"));
				defaultPref.setSummary(Translator.translate("Reset the theme to the Torque default theme"));
				themesCategory.addPreference(defaultPref);

				showUserThemesPref = new ColoredSwitchPreference(this);
				showUserThemesPref.setKey("pshowUserThemes");
				showUserThemesPref.setTitle(Translator.translate("Show user created themes"));
				showUserThemesPref.setSummary(Translator.translate("Show downloadable themes created by other users in addition to the default Torque themes"));
				showUserThemesPref.setChecked(getBooleanPref("showOtherUserThemes", true));
				showUserThemesPref.setOnPreferenceChangeListener(this);
				themesCategory.addPreference(showUserThemesPref);

				// Its checked state enables nightThemePref and nightSwitchPref here at load time.
				// updateEnabledState applies the same rule on each change and also raises
				// pendingThemeChange.
				nightThemesPref = new ColoredSwitchPreference(this);
				nightThemesPref.setKey("pnightThemes");
				nightThemesPref.setTitle(Translator.translate("Use a different theme at night"));
				nightThemesPref.setSummary(Translator.translate("Changes to a different theme when it gets dark or is night"));
				nightThemesPref.setChecked(getBooleanPref("nightThemes", false));
				nightThemesPref.setOnPreferenceChangeListener(this);
				themesCategory.addPreference(nightThemesPref);

				nightThemePref = new ThemeTypePreference(this, this, "night");
				nightThemePref.setTitle(Translator.translate("Choose night theme"));
				nightThemePref.setSummary(Translator.translate("Select the theme to use at night time"));
				nightThemePref.setEnabled(nightThemesPref.isChecked());
				themesCategory.addPreference(nightThemePref);

				// The stored values gps and sensor pair with the sunset and light-sensor labels.
				// savePreferences writes the chosen value as nightSwitchType.
				nightSwitchPref = new ColoredListPreference(this);
				nightSwitchPref.setKey("pnightswitchtype");
				nightSwitchPref.setTitle(Translator.translate("When to switch to the night theme"));
				nightSwitchPref.setSummary(Translator.translate("Select how the app determines when to switch to the night time theme"));
				nightSwitchPref.setEntries(new String[] { Translator.translate("Switch at sunset"), Translator.translate("Light sensor(if available)") });
				nightSwitchPref.setEntryValues(new String[] { "gps", "sensor" });
				nightSwitchPref.setValue(getStringPref("nightSwitchType", "gps"));
				nightSwitchPref.setEnabled(nightThemesPref.isChecked());
				nightSwitchPref.setOnPreferenceChangeListener(this);

				Preference themesInfo = new SettingsPreference(this, this, 18);
				themesInfo.setTitle(Translator.translate("Theme information"));
				themesInfo.setSummary(Translator.translate("Information about themes, how to create and submit themes, and disclaimer"));
				themesCategory.addPreference(themesInfo);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Theme Preference pane:" + t.getMessage());
			}
		}

		// **********************************************
		// Plugins
		{

			HeaderCategory pluginsCategory = new HeaderCategory(this);
			pluginsCategory.setTitle(Translator.translate("Plugin Preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Plugins"));
			screen.addPreference(pluginsCategory);
			root.addPreference(screen);

			try {
				// Allow plugin access
				pluginAccessPref = new ColoredSwitchPreference(this);
				pluginAccessPref.setKey("pAllowPluginAccess");
				pluginAccessPref.setTitle(Translator.translate("Allow plugins full access"));
				pluginAccessPref.setSummary(Translator.translate("Give plugins full unrestricted access to the adapter to perform any command rather than just read-only access"));
				pluginAccessPref.setChecked(getBooleanPref("allowPluginAccess", false));
				pluginAccessPref.setOnPreferenceChangeListener(this);

				pluginsCategory.addPreference(pluginAccessPref);

				SettingsPreference installedPluginsPref = new SettingsPreference(this, this, 14);
				installedPluginsPref.setTitle(Translator.translate("Installed plugins..."));
				installedPluginsPref.setSummary(Translator.translate("Show the list of installed Torque plugins"));

				pluginsCategory.addPreference(installedPluginsPref);
			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Plugin Preference pane:" + t.getMessage());
			}
		}

		// **********************************************
		// Units
		{
			HeaderCategory unitsCategory = new HeaderCategory(this);
			unitsCategory.setTitle(Translator.translate("Unit preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Units"));
			screen.addPreference(unitsCategory);
			root.addPreference(screen);

			try {

				// Help text
				SettingsPreference noteUnitsPref = new SettingsPreference(this, this, 20);
				noteUnitsPref.setTitle(Translator.translate("Please note"));
				noteUnitsPref.setSummary(Translator.translate("Displays will only change to your newly selected units when they receive fresh data from the sensor they monitor"));

				unitsCategory.addPreference(noteUnitsPref);

				// ***** USE MILES NOT KM
				milesPref = new ColoredSwitchPreference(this);
				milesPref.setKey("Mmn");
				milesPref.setTitle(Translator.translate("Use Miles"));
				milesPref.setSummary(Translator.translate("Use miles instead of kilometers"));
				milesPref.setChecked(getBooleanPref("mphPref", localeDefault("mphPref", false)));
				milesPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(milesPref);

				// **********************************************
				// Use Celsius
				celsiusPref = new ColoredSwitchPreference(this);
				celsiusPref.setKey("Fldo");
				celsiusPref.setTitle(Translator.translate("Use Celsius"));
				celsiusPref.setSummary(Translator.translate("Use degrees Celsius intead of Fahrenheit"));
				// The default is true unless the locale's country is USA, in which case
				// localeDefault turns it to false.
				celsiusPref.setChecked(getBooleanPref("celsius", localeDefault("celsius", true)));
				celsiusPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(celsiusPref);

				feetPref = new ColoredSwitchPreference(this);
				feetPref.setKey("pFeet");
				feetPref.setTitle(Translator.translate("Use Feet"));
				feetPref.setSummary(Translator.translate("Use feet instead of meters"));
				feetPref.setChecked(getBooleanPref("feetPref", localeDefault("feetPref", false)));
				feetPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(feetPref);

				useKgPref = new ColoredSwitchPreference(this);
				useKgPref.setKey("puseKg");
				useKgPref.setTitle(Translator.translate("Use Kilogrammes"));
				useKgPref.setSummary(Translator.translate("Use Kilogrammes instead of pounds"));
				// localeDefault has no branch for useKg, so the default always stays true.
				useKgPref.setChecked(getBooleanPref("useKg", localeDefault("useKg", true)));
				useKgPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(useKgPref);

				// ***** USE PSI NOT BAR
				psiPref = new ColoredSwitchPreference(this);
				psiPref.setKey("Mpsi");
				psiPref.setTitle(Translator.translate("Use psi"));
				psiPref.setSummary(Translator.translate("Use psi instead of bar"));
				psiPref.setChecked(getBooleanPref("psiSetting", localeDefault("psiSetting", true)));
				psiPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(psiPref);

				noVacuum = new ColoredSwitchPreference(this);
				noVacuum.setKey("mnoVacuum");
				noVacuum.setTitle(Translator.translate("Don't display psi as in/Hg"));
				noVacuum.setSummary(Translator.translate("Don't convert negative psi readings to in/Hg"));
				noVacuum.setChecked(getBooleanPref("noVacuum", false));
				noVacuum.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(noVacuum);

				// ***** USE NM NOT FT-LB
				newtonMetersPref = new ColoredSwitchPreference(this);
				newtonMetersPref.setKey("puseNM");
				newtonMetersPref.setTitle(Translator.translate("Use Newton-Meters"));
				newtonMetersPref.setSummary(Translator.translate("Use NewtonMeters(Nm) instead of ft-lb"));
				newtonMetersPref.setChecked(getBooleanPref("useNM", localeDefault("useNM", true)));
				newtonMetersPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(newtonMetersPref);

				kwPref = new ColoredSwitchPreference(this);
				kwPref.setKey("usekwpef");
				kwPref.setTitle(Translator.translate("Use kW"));
				kwPref.setSummary(Translator.translate("Use KiloWatts insteaf of Horse Power"));
				kwPref.setChecked(getBooleanPref("useKw", localeDefault("useKw", false)));
				kwPref.setOnPreferenceChangeListener(this);

				gallonsPref = new ColoredSwitchPreference(this);
				gallonsPref.setKey("gallonpref");
				gallonsPref.setTitle(Translator.translate("Use Gallons"));
				gallonsPref.setSummary(Translator.translate("Use Gallons instead of Litres"));
				gallonsPref.setChecked(getBooleanPref("gallonsunit", localeDefault("gallonsunit", true)));
				gallonsPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(gallonsPref);

				usGallonPref = new ColoredSwitchPreference(this);
				usGallonPref.setKey("mGallons");
				usGallonPref.setTitle(Translator.translate("US Gallons, not Imperial"));
				usGallonPref.setSummary(Translator.translate("US Gallons instead of Imperial Gallons"));
				usGallonPref.setChecked(getBooleanPref("usGallon", localeDefault("usGallon", false)));
				usGallonPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(usGallonPref);

				cfmPref = new ColoredSwitchPreference(this);
				cfmPref.setKey("mgtocfm");
				cfmPref.setTitle(Translator.translate("Use CFM"));
				cfmPref.setSummary(Translator.translate("Use Cubic Feet/Minute instead of grammes/sec(beta)"));
				cfmPref.setChecked(getBooleanPref("gtoCFM", localeDefault("gtoCFM", false)));
				cfmPref.setOnPreferenceChangeListener(this);
				unitsCategory.addPreference(cfmPref);

				clock12hPref = new ColoredSwitchPreference(this);
				clock12hPref.setKey("mampm");
				clock12hPref.setTitle(Translator.translate("12 Hour Clock"));
				clock12hPref.setSummary(Translator.translate("Use a 12 hour clock instead of 24 hour"));
				clock12hPref.setChecked(getBooleanPref("clockAMPM", false));
				unitsCategory.addPreference(clock12hPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Unit Preference pane:" + t.getMessage());
			}
		}

		// **********************************************
		// Connection - Bluetooth, Wifi, USB
		String connection = "Bluetooth";
		{

			// connection is declared just before this block so that it outlives the block.
			// updateConnectionDependentPrefs at the end of this method then sees the loaded value.
			// If this pane throws before the load, the value stays Bluetooth.
			HeaderCategory connectionCategory = new HeaderCategory(this);
			connectionCategory.setTitle(Translator.translate("Connection settings"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("OBD2 Adapter Settings"));
			screen.addPreference(connectionCategory);
			root.addPreference(screen);

			try {

				connectionTypePref = new ColoredListPreference(this);
				connectionTypePref.setKey("pConprez");
				connectionTypePref.setTitle(Translator.translate("Connection Type"));
				connectionTypePref.setSummary(Translator.translate("Choose the connection type (Bluetooth, WiFi or USB)"));

				boolean showUsb = FrontPage.hasUsbSupport();

				// There are three layouts. With USB support and usbOnly off, only the two TTY
				// paths are offered and the first is the default. Otherwise Bluetooth, WiFi and
				// USB are offered, plus both TTY paths when usbOnly is set, and Bluetooth is the
				// default.
				if (showUsb && !AppState.usbOnly) {
					connectionTypePref.setEntries(new String[] { "TTY (/dev/ttyUSB0)", "TTY (/dev/ttyUSB1)" });
					connectionTypePref.setEntryValues(new String[] { "TTY (/dev/ttyUSB0)", "TTY (/dev/ttyUSB1)" });
					connection = getStringPref("connection", "TTY (/dev/ttyUSB0)");
				} else {
					ConcurrentHashMap cache = DialogUtils.cache;
					if (!AppState.usbOnly) {

						connectionTypePref.setEntries(new String[] { "Bluetooth", "WiFi", "USB" });
						connectionTypePref.setEntryValues(new String[] { "Bluetooth", "WiFi", "USB" });

					} else {
						connectionTypePref.setEntries(new String[] { "Bluetooth", "WiFi", "USB", "TTY (/dev/ttyUSB0)", "TTY (/dev/ttyUSB1)" });
						connectionTypePref.setEntryValues(new String[] { "Bluetooth", "WiFi", "USB", "TTY (/dev/ttyUSB0)", "TTY (/dev/ttyUSB1)" });

					}
					connection = getStringPref("connection", "Bluetooth");
				}
				connectionTypePref.setValue(connection);
				connectionTypePref.setOnPreferenceChangeListener(this);
				connectionCategory.addPreference(connectionTypePref);

				// **********************************************
				// Bluetooth
				bluetoothCategory = new HeaderCategory(this);
				bluetoothCategory.setTitle(Translator.translate("Bluetooth Settings"));
				screen.addPreference(bluetoothCategory);

				// ******* Select GPS Device
				gpsBluetoothPref = new ColoredListPreference(this);
				gpsBluetoothPref.setKey("gpsbt");
				gpsBluetoothPref.setTitle(Translator.translate("Select Bluetooth GPS Device"));
				gpsBluetoothPref.setSummary(Translator.translate("Choose the bluetooth 10Hz GPS to connect to for faster GPS updates"));

				bluetoothPermissionPref = new SettingsPreference(this, this, 4);
				bluetoothPermissionPref.setTitle(Translator.translate("Bluetooth Permission"));
				bluetoothPermissionPref.setSummary(Translator.translate("Torque needs Bluetooth permissions to connect to Bluetooth OBD adapters - click to go to the Android settings to allow 'Nearby devices'"));
				// Shown at build time only while the permissions are missing.
				// setBluetoothControlsEnabled re-evaluates this on resume and whenever the
				// connection type changes.
				if (!AndroidUtils.hasRequiredPermissions(this)) {
					bluetoothCategory.addPreference(bluetoothPermissionPref);
				}

				// **************************************************
				// Pick bluetooth device
				bluetoothDevicePref = new BluetoothDevicePreference(this, this);
				bluetoothDevicePref.setKey("pBldprdev");
				bluetoothDevicePref.setTitle(Translator.translate("Choose Bluetooth Device"));
				bluetoothDevicePref.setSummary(Translator.translate("Select the already paired device to connect to"));

				// Only a ClassicBluetoothConnector transport gets the device list; any other transport,
				// or none, gets the scan entry. The device preference is created either way,
				// because savePreferences and setBluetoothControlsEnabled use it.
				if (!(obdTransport instanceof ClassicBluetoothConnector)) {

					SettingsPreference scanPref = new SettingsPreference(this, this, 13);
					scanPref.setTitle(Translator.translate("Device"));
					scanPref.setSummary(Translator.translate("Scan for and pair with a bluetooth OBD adapter"));
					bluetoothCategory.addPreference(scanPref);

				} else {
					// With all three sources null, only the paired devices, the lists already held
					// and the remembered device are offered.
					refreshBluetoothDevices(null, null, null);
					bluetoothCategory.addPreference(bluetoothDevicePref);
				}

				// The values are applied after the branch, so the remembered addresses are set in
				// both cases. None is the default when nothing was stored.
				bluetoothDevicePref.setValue(getStringPref("bluetoothAddress", "None"));
				bluetoothDevicePref.setOnPreferenceChangeListener(this);
				gpsBluetoothPref.setValue(getStringPref("gpsBluetoothAddress", "None"));
				gpsBluetoothPref.setOnPreferenceChangeListener(this);

				autoBluetoothPref = new ColoredSwitchPreference(this);
				autoBluetoothPref.setKey("mbtonp");
				autoBluetoothPref.setTitle(Translator.translate("Auto Bluetooth On/Off"));
				autoBluetoothPref.setSummary(Translator.translate("Automatically turn bluetooth on when the app is started, and disable bluetooth when the app quits"));
				autoBluetoothPref.setChecked(getBooleanPref("automaticBluetooth", true));
				autoBluetoothPref.setOnPreferenceChangeListener(this);
				ConcurrentHashMap cache = DialogUtils.cache;
				bluetoothCategory.addPreference(autoBluetoothPref);

				onlyIfOffPref = new ColoredSwitchPreference(this);
				onlyIfOffPref.setKey("mbtignore");
				onlyIfOffPref.setTitle(Translator.translate("Only if BT was already off"));
				onlyIfOffPref.setSummary(Translator.translate("Only turns on/off Bluetooth if it was off when Torque started. If Bluetooth was already on then ignore and dont turn off when quitting"));
				onlyIfOffPref.setChecked(getBooleanPref("onlyOnIfOff", true));
				onlyIfOffPref.setOnPreferenceChangeListener(this);
				bluetoothCategory.addPreference(onlyIfOffPref);

				HeaderCategory bluetoothadapterCategory = new HeaderCategory(this);
				bluetoothadapterCategory.setTitle(Translator.translate("OBD2/ELM Adapter preferences"));
				screen.addPreference(bluetoothadapterCategory);

				// ***** AUTO TIMING
				autoTimingPref = new ColoredSwitchPreference(this);
				autoTimingPref.setKey("Xxrw");
				autoTimingPref.setTitle(Translator.translate("Disable ELM327 auto timing adjust(Slow mode)"));
				autoTimingPref.setSummary(Translator.translate("Tick this if you have problem talking to the car (This option slows sensor reads down)'"));
				autoTimingPref.setChecked(getBooleanPref("autoTiming", false));

				// ***** MAX BAUD RATE
				fasterCommPref = new ColoredSwitchPreference(this);
				fasterCommPref.setKey("mFast");
				fasterCommPref.setTitle(Translator.translate("Faster communication"));
				fasterCommPref.setSummary(Translator.translate("Attempt faster communications with the interface (may not work on some devices)"));
				// Stored as the boolean baudRate. This is separate from the baudRatePref string in
				// the USB group, which holds an actual rate.
				fasterCommPref.setChecked(getBooleanPref("baudRate", false));

				// If we are already using the faster baud then disable auto timing
				if (getBooleanPref("baudRate", false)) {
					autoTimingPref.setChecked(false);
					autoTimingPref.setEnabled(false);
				} else {
					autoTimingPref.setEnabled(true);
				}

				fasterCommPref.setOnPreferenceChangeListener(this);
				autoTimingPref.setOnPreferenceChangeListener(this);

				bluetoothadapterCategory.addPreference(fasterCommPref);
				bluetoothadapterCategory.addPreference(autoTimingPref);

				dontCalcMpgPref = new ColoredSwitchPreference(this);
				dontCalcMpgPref.setKey("ppMpgspeed");
				dontCalcMpgPref.setTitle(Translator.translate("Don't calculate MPG/Fuel"));
				dontCalcMpgPref.setSummary(Translator.translate("Speed up data retrieval by not calculating MPG / Fuel consumption data"));
				dontCalcMpgPref.setChecked(getBooleanPref("dontCalcMpgAverage", false));
				dontCalcMpgPref.setOnPreferenceChangeListener(this);

				bluetoothadapterCategory.addPreference(dontCalcMpgPref);

				enhancedMpgPref = new ColoredSwitchPreference(this);
				enhancedMpgPref.setKey("enhmpg");
				enhancedMpgPref.setTitle(Translator.translate("Enhanced MPG calculation"));
				enhancedMpgPref.setSummary(Translator.translate("Use more sensors to get a more accurate MPG calculation (Note: will slow polling of other sensors down)"));
				enhancedMpgPref.setChecked(getBooleanPref("enhancedMPG", false));
				enhancedMpgPref.setOnPreferenceChangeListener(this);

				bluetoothadapterCategory.addPreference(enhancedMpgPref);

				useFuelPref = new ColoredSwitchPreference(this);
				useFuelPref.setKey("useFuelPref");
				useFuelPref.setTitle(Translator.translate("Use vehicle fuel level sensor"));
				useFuelPref.setSummary(Translator.translate("Use the vehicle fuel level sensor for 'Fuel/Range' calculations (if the sensor is supported by the ECU)"));
				useFuelPref.setChecked(getBooleanPref("useFuel", false));
				useFuelPref.setOnPreferenceChangeListener(this);

				bluetoothadapterCategory.addPreference(useFuelPref);

				boostCalcPref = new ColoredListPreference(this);
				boostCalcPref.setKey("pcalcboostb");
				boostCalcPref.setTitle(Translator.translate("Boost calculation method"));
				boostCalcPref.setSummary(Translator.translate("Select the method used for reading boost (for when the MAP sensor can't read full boost, or when MAF/MAP are not available)"));
				boostCalcPref.setEntries(new String[] { Translator.translate("Prefer MAP(Default)"), Translator.translate("Prefer MAF"), Translator.translate("Prefer ALT") });
				// The stored values are the untranslated English labels, so boostCalc always holds
				// the English text whatever language is shown.
				boostCalcPref.setEntryValues(new String[] { "Prefer MAP(Default)", "Prefer MAF", "Prefer ALT" });
				boostCalcPref.setValue(getStringPref("boostCalc", "Prefer MAP(Default)"));

				// Carry over the older MAF preference when no boost method has been stored yet
				if (!prefs.contains("boostCalc")) {
					if (getBooleanPref("preferMAF", false)) {
						boostCalcPref.setValue("Prefer MAF");
					}
				}
				boostCalcPref.setOnPreferenceChangeListener(this);

				bluetoothadapterCategory.addPreference(boostCalcPref);

				hideMode1Pref = new ColoredSwitchPreference(this);
				hideMode1Pref.setKey("pphidemode01pref");
				hideMode1Pref.setTitle(Translator.translate("Hide unsupported sensors"));
				hideMode1Pref.setSummary(Translator.translate("Hide Mode $01 sensors that the ECU doesn't allow access to (will only hide them when connected to the vehicle ECU)"));
				hideMode1Pref.setChecked(getBooleanPref("hideMode1sensors", false));
				hideMode1Pref.setOnPreferenceChangeListener(this);

				bluetoothadapterCategory.addPreference(hideMode1Pref);

				hybridMonitorPref = new ColoredSwitchPreference(this);
				hybridMonitorPref.setKey("canhybridPref");
				hybridMonitorPref.setTitle(Translator.translate("Allow hybrid monitor mode"));
				hybridMonitorPref.setSummary(Translator.translate("When using traditional OBD, also allow CANBUS frames to be monitored as well if you have loaded CAN frame extra PIDs (may result in slower update speeds - the fastest adapter for this is the OBDLink or USB). Turn this off if you only want to use OBD on OBD vehicles, and the new CANBUS monitor protocol for CAN Monitor PIDs (selectable in the vehicle profile)"));
				// Defaults to true and has no change listener, so the stored enableCANHybridMode
				// changes only through savePreferences.
				hybridMonitorPref.setChecked(getBooleanPref("enableCANHybridMode", true));
				bluetoothadapterCategory.addPreference(hybridMonitorPref);

				// ***** Alternate advertised prefs
				alternatePollingPref = new ColoredSwitchPreference(this);
				alternatePollingPref.setKey("pponAdvSnsr");
				alternatePollingPref.setTitle(Translator.translate("Alternate polling algorithm"));
				alternatePollingPref.setSummary(Translator.translate("*Only* if you have a problematic ECU (Nissan, '99 F250, Some Subaru), then enable this option which may help workaround ECU issues"));
				alternatePollingPref.setChecked(getBooleanPref("onlyAdvertisedSnsrs", false));
				alternatePollingPref.setOnPreferenceChangeListener(this);

				// ***** Monitor mode
				monitorModePref = new ColoredSwitchPreference(this);
				monitorModePref.setKey("pZmnitr");
				monitorModePref.setTitle(Translator.translate("Use Monitor Mode"));
				monitorModePref.setSummary(Translator.translate("Passive bus monitoring for faster data aquisition (may not work on some devices)"));
				monitorModePref.setChecked(getBooleanPref("monitorMode", false));
				monitorModePref.setOnPreferenceChangeListener(this);

				// Obd Sleep
				obdSleepPref = new ColoredSwitchPreference(this);
				obdSleepPref.setKey("obdSleep");
				obdSleepPref.setTitle(Translator.translate("ScanTool.net (OBDLink) Power Savings"));
				obdSleepPref.setSummary(Translator.translate("Allow the OBD chip to go to sleep after 600secs idle and stable voltage (<+/-0.1v ripple) (saves power if leaving the device connected all the time, for ScanTool.net OBDLink only)"));
				obdSleepPref.setChecked(getBooleanPref("obdSleep", false));
				obdSleepPref.setOnPreferenceChangeListener(this);
				bluetoothadapterCategory.addPreference(obdSleepPref);

				// **********************************************
				// Wifi
				HeaderCategory wifiCat = new HeaderCategory(this);
				wifiCat.setTitle(Translator.translate("Wifi Preferences"));
				screen.addPreference(wifiCat);

				// Kept in a field so updateConnectionDependentPrefs can enable or disable the
				// whole Wi-Fi group at once.
				wifiCategory = wifiCat;

				// IP Address
				ipAddressPref = new ColoredEditTextPreference(this);
				ipAddressPref.setKey("pIpwif");
				ipAddressPref.setTitle(Translator.translate("IP Address"));
				ipAddressPref.setDialogTitle(Translator.translate("IP Address (x.x.x.x"));
				ipAddressPref.setSummary(Translator.translate("IP Address of the WiFi OBD Adapter (Some iPhone WiFi adapters may not work with Android handsets)"));
				// Loaded as plain text. onPreferenceChange validates every new entry and resets
				// the field to the built-in default when the entry is rejected.
				ipAddressPref.setText(getStringPref("ip", "192.168.0.10"));
				wifiCat.addPreference(ipAddressPref);

				// Port
				portPref = new ColoredEditTextPreference(this);
				portPref.setKey("Pipprot");
				portPref.setTitle(Translator.translate("Port"));
				portPref.setDialogTitle(Translator.translate("Port number"));
				portPref.setSummary(Translator.translate("Port that the adapter listens on"));
				// Stored under portb. onPreferenceChange accepts only whole numbers from 1 to
				// 65535.
				portPref.setText(getStringPref("portb", "35000"));
				wifiCat.addPreference(portPref);

				// **********************************************
				// USB settings
				HeaderCategory usbCategory = new HeaderCategory(this);
				usbCategory.setTitle(Translator.translate("USB (Wired) Adapter settings"));
				screen.addPreference(usbCategory);

				// Device selector
				usbDevicePref = new ColoredListPreference(this);
				usbDevicePref.setKey("usbdpref");
				usbDevicePref.setOnPreferenceChangeListener(this);
				usbCategory.addPreference(usbDevicePref);

				// Reads connection through FrontPage rather than through this activity's prefs.
				// When it is USB or Wired (USB), the list is filled from the attached drivers. The
				// stored usbDeviceId is selected only if it equals one of the listed values, so a
				// device that is no longer attached leaves nothing selected.
				if (FrontPage.getStringPref("connection", "Bluetooth").equals("Wired (USB)") || FrontPage.getStringPref("connection", "Bluetooth").equals("USB")) {
					populateUsbDevices();

					try {
						CharSequence[] vals = usbDevicePref.getEntryValues();
						String prev = getStringPref("usbDeviceId", "");
						if (vals != null) {
							for (int i = 0; i < vals.length; i++) {
								if (vals[i].toString().equals(prev)) {
									usbDevicePref.setValue(prev);
								}
							}
						}

					} catch (Throwable t) {
						ErrorReporter.logThrowable(t);
					}

				} else {
					usbDevicePref.setTitle(Translator.translate("USB Device"));
					usbDevicePref.setSummary(Translator.translate("Change the connection type to 'USB' before selecting a USB device"));
				}

				baudRatePref = new ColoredListPreference(this);
				baudRatePref.setKey("baudRatePref");
				baudRatePref.setTitle(Translator.translate("Baud Rate"));
				baudRatePref.setSummary(Translator.translate("Set the baud rate the USB device is set to"));
				baudRatePref.setEntries(new String[] { Translator.translate("Automatic"), "1.5M", "500k", "460k", "230k", "115k", "57.6k", "38.4k", "19.2k", "9600", "4800", "2400", "1200" });
				// The first value, -1, pairs with the Automatic label. The others are rates in
				// bits per second as decimal strings, from 1500000 down to 1200.
				baudRatePref.setEntryValues(new String[] { "-1", "1500000", "500000", "460800", "230400", "115200", "57600", "38400", "19200", "9600", "4800", "2400", "1200" });
				baudRatePref.setValue(getStringPref("baudRatePref", "-1"));

				baudRatePref.setOnPreferenceChangeListener(this);
				usbCategory.addPreference(baudRatePref);

				SettingsPreference usbInfoPref = new SettingsPreference(this, this, 19);
				usbInfoPref.setTitle(Translator.translate("USB information"));
				usbInfoPref.setSummary(Translator.translate("Information about how to connect using USB"));
				usbCategory.addPreference(usbInfoPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Connection Preference pane:" + t.getMessage());
			}
		}

		// **********************************************
		// Logging preferences
		{
			HeaderCategory loggingCategory = new HeaderCategory(this);
			loggingCategory.setTitle(Translator.translate("Logging preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Data Logging & Upload"));
			screen.addPreference(loggingCategory);
			root.addPreference(screen);

			try {

				SettingsPreference selectwhatToLogPref = new SettingsPreference(this, this, 12);
				selectwhatToLogPref.setTitle(Translator.translate("Select what to log"));
				selectwhatToLogPref.setSummary(Translator.translate("Choose the PIDs that you wish to log to web & file. The more PIDs selected, the slower the refresh rate."));
				loggingCategory.addPreference(selectwhatToLogPref);

				HeaderCategory fileLogCategory = new HeaderCategory(this);
				fileLogCategory.setTitle(Translator.translate("File Logging"));
				screen.addPreference(fileLogCategory);
				// **** SYNCHRONOUS LOGGING
				synchronousLogPref = new ColoredSwitchPreference(this);
				synchronousLogPref.setKey("PsynchLog");
				synchronousLogPref.setTitle(Translator.translate("Synchronous Logging"));
				synchronousLogPref.setSummary(Translator.translate("Only write a log entry after a completed sweep of OBD sensors - will result in empty logfiles if not connected to OBD"));
				synchronousLogPref.setChecked(getBooleanPref("synchronousLog", false));
				synchronousLogPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(synchronousLogPref);

				// **** FILE LOG INTERVAL
				fileLogFreqPref = new ColoredListPreference(this);
				fileLogFreqPref.setKey("fileLogFreqPref");
				fileLogFreqPref.setTitle(Translator.translate("File Logging Interval"));
				fileLogFreqPref.setSummary(Translator.translate("Select the delay at which to log data to the file log"));
				fileLogFreqPref.setEntries(new String[] { "0.1 Seconds", "0.2 Seconds", "0.25 Seconds", "0.3 Seconds", "0.4 Seconds", "0.5 Seconds", "0.7 Seconds", "1 Second", "2 Seconds", "3 Seconds", "4 Seconds", "5 Seconds" });
				fileLogFreqPref.setEntryValues(new String[] { "0.1", "0.2", "0.25", "0.3", "0.4", "0.5", "0.7", "1", "2", "3", "4", "5" });
				fileLogFreqPref.setValue(getStringPref("fileLogFreq", "1"));

				// Enabled only while synchronousLog is stored as off. updateEnabledState applies
				// the same rule whenever the synchronous switch changes.
				fileLogFreqPref.setEnabled(!getBooleanPref("synchronousLog", false));
				fileLogCategory.addPreference(fileLogFreqPref);

				// **** ALWAYS FILE LOG ON
				alwaysFileLogPref = new ColoredSwitchPreference(this);
				alwaysFileLogPref.setKey("Palwaysfilelog");
				alwaysFileLogPref.setTitle(Translator.translate("Log when Torque is started"));
				alwaysFileLogPref.setSummary(Translator.translate("Select to automatically start logging when Torque starts up"));
				alwaysFileLogPref.setChecked(getBooleanPref("alwaysFileLog", false));
				alwaysFileLogPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(alwaysFileLogPref);

				// ***** Only log when connected
				onlyConnectedLogPref = new ColoredSwitchPreference(this);
				onlyConnectedLogPref.setKey("PonlyConnected");
				onlyConnectedLogPref.setTitle(Translator.translate("Only when OBD connected"));
				onlyConnectedLogPref.setSummary(Translator.translate("Pauses logging to the file when not connected to the ECU - will result in empty logfiles if never connected to OBD"));
				onlyConnectedLogPref.setChecked(getBooleanPref("onlyConnectedFileLog", false));
				onlyConnectedLogPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(onlyConnectedLogPref);

				// ***** Log Gps
				logGpsPref = new ColoredSwitchPreference(this);
				logGpsPref.setKey("plogGps");
				logGpsPref.setTitle(Translator.translate("Automatically log GPS"));
				logGpsPref.setSummary(Translator.translate("Always add GPS data to the logfile in addition to user selected PIDs (Required for things like Google Earth/KML exports)"));
				logGpsPref.setChecked(getBooleanPref("logGps", true));
				logGpsPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(logGpsPref);

				// ***** G Sensors
				logGsensorsPref = new ColoredSwitchPreference(this);
				logGsensorsPref.setKey("plogGsens");
				logGsensorsPref.setTitle(Translator.translate("Automatically log G Sensors"));
				logGsensorsPref.setSummary(Translator.translate("Always add G sensor data to the logfile in addition to user selected PIDs (Does not slow down OBD2 data retrieval)"));
				// Stored as logGSesnsors. savePreferences uses the same spelling, so both places
				// must change together.
				logGsensorsPref.setChecked(getBooleanPref("logGSesnsors", true));
				logGsensorsPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(logGsensorsPref);

				// ******** AUTO ROTATE LOG FILES
				rotateLogsPref = new ColoredSwitchPreference(this);
				rotateLogsPref.setKey("ProtateLog");
				rotateLogsPref.setTitle(Translator.translate("Rotate Logfiles"));
				rotateLogsPref.setSummary(Translator.translate("Start a new logfile each time torque connects to an ECU"));

				rotateLogsPref.setChecked(getBooleanPref("rotateLogs", true));
				rotateLogsPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(rotateLogsPref);

				// ********* FORMAT FILE LOG
				formatLogPref = new ColoredSwitchPreference(this);
				formatLogPref.setKey("PformatLog");
				formatLogPref.setTitle(Translator.translate("Format log values"));
				formatLogPref.setSummary(Translator.translate("Format the values to 2 decimal places"));

				formatLogPref.setChecked(getBooleanPref("formatLog", false));
				formatLogPref.setOnPreferenceChangeListener(this);
				fileLogCategory.addPreference(formatLogPref);

				// ****************** Logging upload data prefs
				HeaderCategory uploadDataCategory = new HeaderCategory(this);
				uploadDataCategory.setTitle(Translator.translate("Realtime web upload"));
				screen.addPreference(uploadDataCategory);

				uploadToServerPref = new ColoredSwitchPreference(this);
				uploadToServerPref.setKey("Pupload");
				uploadToServerPref.setTitle(Translator.translate("Upload to webserver"));
				uploadToServerPref.setSummary(Translator.translate("Always upload GPS/OBD data to a webserver when using the program"));
				uploadToServerPref.setChecked(getBooleanPref("uploadToServer", false));
				uploadToServerPref.setOnPreferenceChangeListener(this);
				uploadDataCategory.addPreference(uploadToServerPref);

				// ********** Upload to server frequency
				webUploadIntervalPref = new ColoredListPreference(this);
				webUploadIntervalPref.setKey("webUploadSpeedPref");
				webUploadIntervalPref.setTitle(Translator.translate("Web Logging Interval"));
				webUploadIntervalPref.setSummary(Translator.translate("Select how often to send logs to the webserver"));
				webUploadIntervalPref.setEntries(new String[] { "Ten times per second", "Four times per second", "Three times per second", "Twice per second", "Every second", "Every 2 seconds",
						"Every 5 seconds", "Every 10 seconds", "Every 20 seconds", "Every 30 seconds", "Every minute" });
				// The values are seconds between uploads, as decimal strings, with 0.333 standing
				// in for three uploads per second. onPreferenceChange warns about any value below
				// 1.
				webUploadIntervalPref.setEntryValues(new String[] { "0.1", "0.25", "0.333", "0.5", "1", "2", "5", "10", "20", "30", "60" });
				webUploadIntervalPref.setValue(getStringPref("webUploadSpeed", "1"));
				webUploadIntervalPref.setOnPreferenceChangeListener(this);
				uploadDataCategory.addPreference(webUploadIntervalPref);

				onlyUploadWhenConnectedPref = new ColoredSwitchPreference(this);
				onlyUploadWhenConnectedPref.setKey("Puploadwhenconn");
				onlyUploadWhenConnectedPref.setTitle(Translator.translate("Only when OBD connected"));
				onlyUploadWhenConnectedPref.setSummary(Translator.translate("Only upload GPS and OBD data when connected to the OBD interface"));
				onlyUploadWhenConnectedPref.setChecked(getBooleanPref("onlyUploadWhenConnected", true));
				onlyUploadWhenConnectedPref.setOnPreferenceChangeListener(this);
				uploadDataCategory.addPreference(onlyUploadWhenConnectedPref);

				// ****************** Logging upload URL
				uploadUrlPref = new ColoredEditTextPreference(this);
				uploadUrlPref.setKey("PurlUpload");
				uploadUrlPref.setTitle(Translator.translate("Webserver URL "));
				uploadUrlPref.setDialogTitle(Translator.translate("Webserver URL"));
				uploadUrlPref.setSummary(Translator.translate("http:// script URL where you want to upload logged data (must reply with 'OK!') - default:") + " http://in.logserver.example");
				uploadUrlPref.setText(getStringPref("uploadUrl", "http://in.logserver.example"));
				// The listener lets an edited URL re-evaluate the bearer-token controls in
				// updateEnabledState, using the new text before the widget stores it.
				uploadUrlPref.setOnPreferenceChangeListener(this);
				uploadDataCategory.addPreference(uploadUrlPref);

				bearerTokenEnabledPref = new ColoredSwitchPreference(this);
				bearerTokenEnabledPref.setKey("pUseBearerTok");
				bearerTokenEnabledPref.setTitle(Translator.translate("Send https: Bearer Token"));
				bearerTokenEnabledPref.setSummary(Translator.translate("Enables the 'Authorization: bearer {token}' header when used over https:. Not needed unless your webserver requires it"));
				bearerTokenEnabledPref.setChecked(getBooleanPref("httpsBearerEnabled", false));
				bearerTokenEnabledPref.setOnPreferenceChangeListener(this);
				uploadDataCategory.addPreference(bearerTokenEnabledPref);

				bearerTokenPref = new ColoredEditTextPreference(this);
				bearerTokenPref.setKey("Pwebbertok");
				bearerTokenPref.setTitle(Translator.translate("Set Bearer Token"));
				bearerTokenPref.setDialogTitle(Translator.translate("Set Bearer Token"));
				bearerTokenPref.setSummary(Translator.translate("Enter the bearer token given to you for use via https:"));
				// No change listener is attached. The token text defaults to empty and is written
				// back as httpsBearerToken by savePreferences.
				bearerTokenPref.setText(getStringPref("httpsBearerToken", ""));

				uploadDataCategory.addPreference(bearerTokenPref);

				Preference sendIdPref = new SettingsPreference(this, this, 21);

				sendIdPref.setTitle(Translator.translate("Show your Torque ID"));
				sendIdPref.setSummary(Translator.translate("Shows your initial ID for logging into the Torque website"));
				uploadDataCategory.addPreference(sendIdPref);

				loggingEmailPref = new ColoredEditTextPreference(this);
				loggingEmailPref.setKey("pemalogadr");
				loggingEmailPref.setTitle(Translator.translate("User Email Address"));
				loggingEmailPref.setDialogTitle(Translator.translate("User email address"));
				loggingEmailPref.setSummary(Translator.translate("Email address (used to authenticate your details in the website)"));
				loggingEmailPref.setText(getStringPref("loggingEmail", ""));
				uploadDataCategory.addPreference(loggingEmailPref);

				// **********************************************
				// Trip Recording
				HeaderCategory tripCat = new HeaderCategory(this);
				tripCat.setTitle(Translator.translate("Trip Recording"));
				screen.addPreference(tripCat);

				// ****** Automatic trip recording
				tripRecordingPref = new ColoredSwitchPreference(this);
				tripRecordingPref.setKey("pTripREcord");
				tripRecordingPref.setTitle(Translator.translate("Automatic trip recording"));
				tripRecordingPref.setSummary(Translator.translate("Make a note of distances travelled automatically - used in the 'Map View' screen. An OBD2 connection is required."));
				// The switches below are enabled or disabled from this one in updateEnabledState,
				// both during the initial walk and on each change.
				tripRecordingPref.setChecked(getBooleanPref("tripRecording", true));
				tripRecordingPref.setOnPreferenceChangeListener(this);
				tripCat.addPreference(tripRecordingPref);

				// **** ONLY UPDATE TRIP WHEN CONNECTED
				updateTripPref = new ColoredSwitchPreference(this);
				updateTripPref.setKey("updateTrip");
				updateTripPref.setTitle(Translator.translate("Update 'Trip Distance' only when connected to ECU"));
				updateTripPref.setSummary(Translator.translate("Only allow the trip distance to be updated when connected to the ECU (otherwise trip distance may be updated when not connected, via GPS, if any GPS related sensor is logged/used)"));
				updateTripPref.setChecked(getBooleanPref("updateTripWhenConnected", true));
				updateTripPref.setOnPreferenceChangeListener(this);
				tripCat.addPreference(updateTripPref);

				// ****** Discard trips less than 0.5 mile
				discardShortTripsPref = new ColoredSwitchPreference(this);
				discardShortTripsPref.setKey("ptripIgnore");
				discardShortTripsPref.setTitle(Translator.translate("Discard trips < 0.5 mile"));
				discardShortTripsPref.setSummary(Translator.translate("Don't keep trips less than 0.5 miles in distance"));
				discardShortTripsPref.setChecked(getBooleanPref("tripIgnoreMile", true));
				discardShortTripsPref.setOnPreferenceChangeListener(this);
				tripCat.addPreference(discardShortTripsPref);
				// ****** Temporary gaps
				intelligentTripPref = new ColoredSwitchPreference(this);
				intelligentTripPref.setKey("pinttrippre2");
				intelligentTripPref.setTitle(Translator.translate("Ignore short gaps between trips"));
				intelligentTripPref.setSummary(Translator.translate("Don't reset the trip (for 30 minutes) if you lose connection temporarily or stop to purchase fuel/rest"));
				intelligentTripPref.setChecked(getBooleanPref("intelligentTrip", true));
				intelligentTripPref.setOnPreferenceChangeListener(this);
				tripCat.addPreference(intelligentTripPref);

				// ****** Trip fuel consumed
				tripFuelPref = new ColoredSwitchPreference(this);
				tripFuelPref.setKey("ptripfuelp");
				tripFuelPref.setTitle(Translator.translate("Log trip fuel consumed"));
				tripFuelPref.setSummary(Translator.translate("Also logs trip fuel used (additional sensors will be polled)"));
				tripFuelPref.setChecked(getBooleanPref("tripFuelUsed", false));
				tripFuelPref.setOnPreferenceChangeListener(this);
				tripCat.addPreference(tripFuelPref);

				// ****** Also log the selected sensors
				logSelectedSensorsPref = new ColoredSwitchPreference(this);
				logSelectedSensorsPref.setKey("ptripLog");
				logSelectedSensorsPref.setTitle(Translator.translate("Also log selected sensors"));
				logSelectedSensorsPref.setSummary(Translator.translate("Log sensors chosen in the 'select what to log' screen. Note: the more sensors logged, the slower the sensor refresh rate will be."));
				logSelectedSensorsPref.setChecked(getBooleanPref("tripLogEntries", true));
				logSelectedSensorsPref.setOnPreferenceChangeListener(this);

				tripCat.addPreference(logSelectedSensorsPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Logging Preference pane:" + t.getMessage());
			}
		}

		{

			HeaderCategory inCarCategory = new HeaderCategory(this);
			inCarCategory.setTitle(Translator.translate("In-Car dashboard installation settings"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Dash installation settings"));
			screen.addPreference(inCarCategory);
			root.addPreference(screen);

			try {

				startOnBootPref = new ColoredSwitchPreference(this);
				startOnBootPref.setKey("pstartboot");
				startOnBootPref.setTitle(Translator.translate("Start Torque on reboot"));
				startOnBootPref.setSummary(Translator.translate("Start Torque in the background when the android device is rebooted. Useful for keeping the app always active"));
				startOnBootPref.setChecked(getBooleanPref("startOnBootPref", false));
				startOnBootPref.setOnPreferenceChangeListener(this);
				ConcurrentHashMap cache = DialogUtils.cache;
				inCarCategory.addPreference(startOnBootPref);

				delayedStartPref = new ColoredSwitchPreference(this);
				delayedStartPref.setKey("pstartdel");
				delayedStartPref.setTitle(Translator.translate("Delayed obd connection"));
				delayedStartPref.setSummary(Translator.translate("When starting on boot, delay the connection to OBD device  by 10 seconds (useful for some in-car headunits)"));
				delayedStartPref.setChecked(getBooleanPref("delayedStart", false));
				// Enabled only when start-on-boot is stored as on. updateEnabledState follows the
				// boot switch afterwards.
				delayedStartPref.setEnabled(getBooleanPref("startOnBootPref", false));
				delayedStartPref.setOnPreferenceChangeListener(this);
				inCarCategory.addPreference(delayedStartPref);

				// **********************************************
				// Allow the device to sleep
				allowSleepPref = new ColoredSwitchPreference(this);
				allowSleepPref.setKey("ppAllowSleep");
				allowSleepPref.setTitle(Translator.translate("Allow device to turn off"));
				allowSleepPref.setSummary(Translator.translate("Freeze the display and allows the screen & device to go to sleep when no external power is connected, only used in the 'realtime data' screen"));
				allowSleepPref.setChecked(getBooleanPref("allowSleep", false));
				allowSleepPref.setOnPreferenceChangeListener(this);
				inCarCategory.addPreference(allowSleepPref);

				// Power save
				powerSavePref = new ColoredSwitchPreference(this);
				powerSavePref.setKey("Ppowesave");
				powerSavePref.setTitle(Translator.translate("Power Save Mode"));
				powerSavePref.setSummary(Translator.translate("Reduce screen framerates to save battery power"));
				powerSavePref.setChecked(getBooleanPref("powerSave", false));
				powerSavePref.setOnPreferenceChangeListener(this);
				inCarCategory.addPreference(powerSavePref);

				// AirplanePref
				airplanePref = new ColoredSwitchPreference(this);
				airplanePref.setKey("Pairplane");
				airplanePref.setTitle(Translator.translate("Use Airplane mode"));
				airplanePref.setSummary(Translator.translate("When external power is off, turn on airplane mode to save battery until external power is restored, if airplane mode is on when the app starts, turn it off."));
				airplanePref.setChecked(getBooleanPref("airplaneMode", false));

				// From API 30 (Android R) onward, this switch is neither shown nor given a
				// listener, but savePreferences still writes its loaded value back as
				// airplaneMode.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					airplanePref.setOnPreferenceChangeListener(this);
					inCarCategory.addPreference(airplanePref);
				}

				// ******** HUD mode

				hudModePref = new ColoredSwitchPreference(this);
				hudModePref.setKey("pphudmodeps");
				hudModePref.setTitle(Translator.translate("Default to HUD mode"));
				hudModePref.setSummary(Translator.translate("The 'Realtime Information' screen defaults to always be in head up display mode (reversed screen)"));
				hudModePref.setChecked(getBooleanPref("startupHudMode", false));
				hudModePref.setOnPreferenceChangeListener(this);
				inCarCategory.addPreference(hudModePref);

				demoModePref = new ColoredSwitchPreference(this);
				demoModePref.setKey("pptestMode");
				demoModePref.setTitle("Display demo mode");
				demoModePref.setSummary("Fake changing data to most of the displays for testing/demo purposes");
				demoModePref.setChecked(getBooleanPref("testMode", false));
				demoModePref.setOnPreferenceChangeListener(this);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create In-Car Preference pane:" + t.getMessage());
			}
		}

		// **********************************************
		// Speech settings
		{

			HeaderCategory speechCategory = new HeaderCategory(this);
			speechCategory.setTitle(Translator.translate("Speech Preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Speech/Alarm Settings"));
			screen.addPreference(speechCategory);
			root.addPreference(screen);

			try {

				enableSpeechPref = new ColoredSwitchPreference(this);
				enableSpeechPref.setKey("ppSpeech");
				enableSpeechPref.setTitle(Translator.translate("Enable Speech"));
				enableSpeechPref.setSummary(Translator.translate("Enable or disable all speech in Torque"));
				enableSpeechPref.setChecked(getBooleanPref("enableSpeech", true));
				enableSpeechPref.setOnPreferenceChangeListener(this);
				speechCategory.addPreference(enableSpeechPref);

				// temperatureMode is false for this slider and true for the engine-temperature
				// slider below. Both sliders keep their current number in the public value field.
				speechPitchPref = new SliderPreference(this, 5, 20);
				speechPitchPref.temperatureMode = false;
				speechPitchPref.setKey("pSpeechPch");
				speechPitchPref.setTitle(Translator.translate("Speech Pitch"));
				speechPitchPref.setSummary(Translator.translate("Control the pitch of the speech"));
				int val = 10;
				// getInt throws ClassCastException when speechPitch was stored with another type.
				// The catch logs it and keeps 10.
				try {
					val = prefs.getInt("speechPitch", 10);
				} catch (Throwable t) {
					ErrorReporter.logThrowable(t);

				}
				// value is what savePreferences reads. The seek bar position is set separately so
				// that the slider shows the same number.
				speechPitchPref.value = val;
				speechPitchPref.seekBar.setProgress(val);
				speechCategory.addPreference(speechPitchPref);

				// **** Speech test
				Preference pref = new SettingsPreference(this, this, 17);
				pref.setTitle(Translator.translate("Test Speech"));
				pref.setSummary(Translator.translate("Hear a sample message spoken by Torque"));
				speechCategory.addPreference(pref);

				// **** Road safety
				roadSafetyPref = new ColoredSwitchPreference(this);
				roadSafetyPref.setKey("ppSpeechSafety");
				roadSafetyPref.setTitle(Translator.translate("Safety Warnings"));
				roadSafetyPref.setSummary(Translator.translate("Warn about icy conditions, fuel level, etc if supported by ECU"));
				roadSafetyPref.setChecked(getBooleanPref("roadSafetySpeech", true));
				roadSafetyPref.setOnPreferenceChangeListener(this);

				speechCategory.addPreference(roadSafetyPref);

				coldEnginePref = new ColoredSwitchPreference(this);
				coldEnginePref.setKey("ppcoldengine");
				coldEnginePref.setTitle(Translator.translate("Cold engine warning"));
				coldEnginePref.setSummary(Translator.translate("Verbally warn if your engine hasn't warmed up and you start driving aggressively"));
				coldEnginePref.setChecked(getBooleanPref("coldEngine", false));
				coldEnginePref.setOnPreferenceChangeListener(this);
				speechCategory.addPreference(coldEnginePref);

				operatingTempPref = new ColoredSwitchPreference(this);
				operatingTempPref.setKey("ppopertemp");
				operatingTempPref.setTitle(Translator.translate("Notify on operating temperature"));
				operatingTempPref.setSummary(Translator.translate("Verbally tell you when the engine has reached operating temperature"));
				operatingTempPref.setChecked(getBooleanPref("operatingTemperature", false));
				operatingTempPref.setOnPreferenceChangeListener(this);
				speechCategory.addPreference(operatingTempPref);

				// Temperature threshold, stored in Fahrenheit and shown in the user's unit
				String tempUnit = "\u00b0F";
				if (FrontPage.getBooleanPref("celsius", true)) {
					tempUnit = "\u00b0C";
				}
				// The bounds convert 104°F and 212°F into the display unit and truncate them to
				// int. In Celsius this gives 40 and 100. In Fahrenheit they stay 104 and 212.
				int min = (int) UnitConverter.convert("\u00b0f", tempUnit, 104.0);
				int max = (int) UnitConverter.convert("\u00b0f", tempUnit, 212.0);
				// The default threshold of 167°F is 75°C after conversion. It is used when the key
				// is absent or when getInt throws on a wrongly typed value.
				int warnTemp = 167;

				try {
					warnTemp = prefs.getInt("engineReachTemperature", 167);
				} catch (Throwable t) {
					ErrorReporter.logThrowable(t);
				}

				// The stored threshold is always in Fahrenheit and is converted into the display
				// unit for the slider, so a stored 167 appears as 75 in Celsius. savePreferences
				// converts it back on save.
				warnTemp = (int) UnitConverter.convert("\u00b0f", tempUnit, warnTemp);

				engineTempPref = new SliderPreference(this, min, max);
				engineTempPref.temperatureMode = true;
				engineTempPref.setKey("pPengineTempPref");
				engineTempPref.setTitle(Translator.translate("Operating Temperature in %1", tempUnit));
				engineTempPref.setSummary(Translator.translate("Set the temperature to reach for the verbal notification to activate"));
				engineTempPref.value = warnTemp;
				engineTempPref.seekBar.setProgress(warnTemp);
				speechCategory.addPreference(engineTempPref);

				// ***** Scan for faults
				faultScanPref = new ColoredSwitchPreference(this);
				faultScanPref.setKey("pscfltprf");
				faultScanPref.setTitle(Translator.translate("Periodically scan for faults"));
				faultScanPref.setSummary(Translator.translate("Perform a quick, light, check for fault codes being recorded in the vehicle ECU every couple of minutes, verbally warns you when a fault code is found"));
				faultScanPref.setChecked(getBooleanPref("scanFaults", false));
				faultScanPref.setOnPreferenceChangeListener(this);
				speechCategory.addPreference(faultScanPref);

				// ***** auto clear
				clearFaultsPref = new ColoredSwitchPreference(this);
				clearFaultsPref.setKey("pclrfltprf");
				clearFaultsPref.setTitle(Translator.translate("Automatically clear faults"));
				clearFaultsPref.setSummary(Translator.translate("If a fault is found during the scan, then it is automatically cleared (after notifying you)"));
				clearFaultsPref.setChecked(getBooleanPref("clearFaults", false));
				// Automatic clearing is enabled only while periodic fault scanning is checked.
				// updateEnabledState keeps this in step when the scan switch changes.
				Boolean enabled = new Boolean(faultScanPref.isChecked());
				clearFaultsPref.setEnabled(enabled.booleanValue());
				clearFaultsPref.setOnPreferenceChangeListener(this);
				speechCategory.addPreference(clearFaultsPref);

				// **********************************************
				// Alarms
				HeaderCategory alarmsCat = new HeaderCategory(this);
				alarmsCat.setTitle(Translator.translate("Alarm  Preferences"));
				screen.addPreference(alarmsCat);
				// Speech alarms
				speechAlarmsPref = new ColoredSwitchPreference(this);
				speechAlarmsPref.setKey("ppSpeechAlarms");
				speechAlarmsPref.setTitle(Translator.translate("Verbal Alarms"));
				speechAlarmsPref.setSummary(Translator.translate("Play alarm sound and then speech about the alarm"));
				speechAlarmsPref.setChecked(getBooleanPref("speechAlarms", true));
				speechAlarmsPref.setOnPreferenceChangeListener(this);
				alarmsCat.addPreference(speechAlarmsPref);

				// Quieter alarm sounds
				quieterAlarmPref = new ColoredSwitchPreference(this);
				quieterAlarmPref.setKey("quieterAlarms");
				quieterAlarmPref.setTitle(Translator.translate("Quieter Alarm Volume"));
				quieterAlarmPref.setSummary(Translator.translate("Play alarm sound at a quieter volume before the speech"));
				quieterAlarmPref.setChecked(getBooleanPref("quieterAlarm", false));
				quieterAlarmPref.setOnPreferenceChangeListener(this);

				// **** Alarm sound selection
				alarmSoundPref = new SoundPickerPreference(this, this);
				alarmSoundPref.setKey("palarmSound");
				alarmSoundPref.setTitle(Translator.translate("Alarm Sound"));
				alarmSoundPref.setSummary(Translator.translate("Select the notification sound to be used as the alarm"));
				alarmSoundPref.setOnPreferenceChangeListener(this);
				alarmsCat.addPreference(alarmSoundPref);

				// **** Alarm sound test
				Preference p = new CoolantTempPreference(this);
				p.setTitle(Translator.translate("Test Alarm Sound"));
				p.setSummary(Translator.translate("Hear a sample alarm sound with your settings"));
				alarmsCat.addPreference(p);

				// Auto clear alarms
				autoClearAlarmsPref = new ColoredSwitchPreference(this);
				autoClearAlarmsPref.setKey("pautoclear");
				autoClearAlarmsPref.setTitle(Translator.translate("Auto clear alarms"));
				autoClearAlarmsPref.setSummary(Translator.translate("Close alarm popups when the alarm is back within tolerances after a minimum of 7 seconds"));
				autoClearAlarmsPref.setChecked(getBooleanPref("autoClear", false));
				autoClearAlarmsPref.setOnPreferenceChangeListener(this);
				alarmsCat.addPreference(autoClearAlarmsPref);

				// ***************** Silence period
				silencePeriodPref = new ColoredListPreference(this);
				silencePeriodPref.setKey("palmreset");
				silencePeriodPref.setTitle(Translator.translate("Silence period"));
				silencePeriodPref.setSummary(Translator.translate("How long the alarms will stay quiet for when silenced"));
				silencePeriodPref.setEntries(new String[] { Translator.translate("1 minute"), Translator.translate("2 minutes"), Translator.translate("5 minutes"), Translator.translate("10 minutes"), Translator.translate("20 minutes") });
				silencePeriodPref.setEntryValues(new String[] { "1minute", "2minutes", "5minutes", "10minutes", "20minutes" });
				// No change listener is attached. The stored alarmReset keeps values such as
				// 1minute or 20minutes, fixed strings that do not depend on translation.
				silencePeriodPref.setValue(getStringPref("alarmReset", "1minute"));
				alarmsCat.addPreference(silencePeriodPref);

				// Play sounds on (dis)connect
				connectSoundPref = new ColoredSwitchPreference(this);
				connectSoundPref.setKey("psoundConnect");
				connectSoundPref.setTitle(Translator.translate("Play sound when connected/disconnected"));
				connectSoundPref.setSummary(Translator.translate("Plays a short sound when connecting to the OBD2 adapter (or when the connection is lost)"));
				connectSoundPref.setChecked(getBooleanPref("soundWhenConnected", false));
				connectSoundPref.setOnPreferenceChangeListener(this);
				alarmsCat.addPreference(connectSoundPref);

				// Speak on (dis)connect
				connectSpeechPref = new ColoredSwitchPreference(this);
				connectSpeechPref.setKey("pspeechConnect");
				connectSpeechPref.setTitle(Translator.translate("Speak when connected/disconnected"));
				connectSpeechPref.setSummary(Translator.translate("Tells you when you have connected or disconnected from the adapter"));
				connectSpeechPref.setChecked(getBooleanPref("speechWhenConnected", false));
				connectSpeechPref.setOnPreferenceChangeListener(this);
				alarmsCat.addPreference(connectSpeechPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Speech/Alarm Preference pane:" + t.getMessage());
			}

			// These three entries are added directly to root without a wrapper screen, after the
			// speech pane, and each has its own try so that one failure does not stop the others.
			try {
				SettingsPreference managePref = new SettingsPreference(this, this, 0);
				managePref.setTitle(Translator.translate("Manage Alarms"));
				root.addPreference(managePref);
			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Manage Alarms Preference pane:" + t.getMessage());
			}

			try {

				SettingsPreference managePref = new SettingsPreference(this, this, 8);
				managePref.setTitle(Translator.translate("Manage extra PIDs/Sensors"));
				root.addPreference(managePref);
			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create ExtraPIDs Preference pane:" + t.getMessage());
			}

			try {
				SettingsPreference scriptsPref = new SettingsPreference(this, this, 9);
				scriptsPref.setTitle(Translator.translate("Manage Scripts"));
				root.addPreference(scriptsPref);
			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Scripts Preference pane:" + t.getMessage());
			}

		}

		// **********************************************
		// GPS settings
		{

			HeaderCategory gpsCategory = new HeaderCategory(this);
			gpsCategory.setTitle(Translator.translate("Preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("External GPS settings"));
			screen.addPreference(gpsCategory);
			root.addPreference(screen);

			try {

				externalGpsPref = new ColoredSwitchPreference(this);
				externalGpsPref.setKey("usextern");
				externalGpsPref.setTitle(Translator.translate("Use external GPS device"));
				externalGpsPref.setSummary(Translator.translate("Connect to an external GPS device - useful if you have a faster 10Hz GPS receiver."));
				externalGpsPref.setChecked(getBooleanPref("useExternalGPS", false));
				externalGpsPref.setOnPreferenceChangeListener(this);
				gpsCategory.addPreference(externalGpsPref);

				// Enabled from the stored useExternalGPS flag, the same rule updateEnabledState
				// applies when the external-GPS switch changes.
				gpsBluetoothPref.setEnabled(getBooleanPref("useExternalGPS", false));
				gpsCategory.addPreference(gpsBluetoothPref);

				SettingsPreference gpsInfoPref = new SettingsPreference(this, this, 11);
				gpsInfoPref.setTitle(Translator.translate("Important information"));
				gpsInfoPref.setSummary(Translator.translate("Information about bluetooth issues on some devices"));
				gpsCategory.addPreference(gpsInfoPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create External GPS Preference pane:" + t.getMessage());
			}

		}

		// **********************************************
		// Special settings
		{

			HeaderCategory speciaCategory = new HeaderCategory(this);
			speciaCategory.setTitle(Translator.translate("Preferences"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Special Settings/Options"));
			screen.addPreference(speciaCategory);
			root.addPreference(screen);

			try {

				renaultFixPref = new ColoredSwitchPreference(this);
				renaultFixPref.setKey("pprenaultbug");
				renaultFixPref.setTitle(Translator.translate("Renault RPM ECU bug workaround"));
				renaultFixPref.setSummary(Translator.translate("Works around a bug in some Renault ECUs where the RPM does not read '0' with the engine off"));
				renaultFixPref.setChecked(getBooleanPref("renaultRPMFix", false));
				renaultFixPref.setOnPreferenceChangeListener(this);
				speciaCategory.addPreference(renaultFixPref);

				// ******* Ignore GPS data for distance travelled
				gpsDistancePref = new ColoredSwitchPreference(this);
				gpsDistancePref.setKey("ppignoregpsdist");
				gpsDistancePref.setTitle(Translator.translate("Do not use GPS for distance calculations"));
				gpsDistancePref.setSummary(Translator.translate("Enable if your GPS is inaccurate, wanders a lot, or has hacks to enable a 'faster lock' (less accurate gps)"));
				gpsDistancePref.setChecked(getBooleanPref("ignoreGPSDistance", false));
				gpsDistancePref.setOnPreferenceChangeListener(this);
				speciaCategory.addPreference(gpsDistancePref);

				// ******* Workaround broken ford f150 ECUs
				f150Pref = new ColoredSwitchPreference(this);
				f150Pref.setKey("ppbuggedf150ecufix");
				f150Pref.setTitle(Translator.translate("Ford F150/F250 2000/01 ECU bug workaround"));
				f150Pref.setSummary(Translator.translate("Attempt to workaround some broken/bugged early Ford F150 ECUs that shutdown the engine"));
				f150Pref.setChecked(getBooleanPref("f150EcuWorkaround", false));
				f150Pref.setOnPreferenceChangeListener(this);
				speciaCategory.addPreference(f150Pref);

				// Force OBD headers in ELM327
				obdHeaderPref = new ColoredSwitchPreference(this);
				obdHeaderPref.setKey("ppfoheader");
				obdHeaderPref.setTitle(Translator.translate("Always use OBD headers"));
				obdHeaderPref.setSummary(Translator.translate("Force headers in the adapter to always be turned on when connected - for debugging"));
				obdHeaderPref.setChecked(getBooleanPref("forceUseHeader", false));
				obdHeaderPref.setOnPreferenceChangeListener(this);
				speciaCategory.addPreference(obdHeaderPref);

				disableDynamicRefreshPref = new ColoredSwitchPreference(this);
				disableDynamicRefreshPref.setKey("pddissynref");
				disableDynamicRefreshPref.setTitle(Translator.translate("Disable dynamic refresh"));
				disableDynamicRefreshPref.setSummary(Translator.translate("Dynamic refresh improves the update speed of sensors - Enabling this option will disable dynamic refreshing and will treat all sensors equally (generally you want to leave this option off)"));
				disableDynamicRefreshPref.setChecked(getBooleanPref("disableDynamicRefresh", false));
				disableDynamicRefreshPref.setOnPreferenceChangeListener(this);
				speciaCategory.addPreference(disableDynamicRefreshPref);

				// ******* Debugging
				debuggingPref = new ColoredSwitchPreference(this);
				debuggingPref.setKey("pdebugpref");
				debuggingPref.setTitle(Translator.translate("Enable debugging"));
				debuggingPref.setSummary(Translator.translate("Turns on debugging - will slow the app down and show the 'Send debugging info' menu item, restart the app after enabling"));
				// The stored debugging flag also decides, on the next build, whether the
				// forced-connection list is added to the general pane.
				debuggingPref.setChecked(getBooleanPref("debugging", false));
				debuggingPref.setOnPreferenceChangeListener(this);
				speciaCategory.addPreference(debuggingPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Special Settings Preference pane:" + t.getMessage());
			}

		}

		// **********************************************
		// Backup preferences
		{

			HeaderCategory backupCategory = new HeaderCategory(this);
			backupCategory.setTitle(Translator.translate("Backup/Restore"));
			// Wrapper for our category
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.setTitle(Translator.translate("Backup/Restore all settings"));
			screen.addPreference(backupCategory);
			root.addPreference(screen);

			try {

				SettingsPreference backupPref = new SettingsPreference(this, this, 3);
				backupPref.setTitle(Translator.translate("Backup all settings"));
				backupPref.setSummary(Translator.translate("Backup all torque data"));
				backupCategory.addPreference(backupPref);

				SettingsPreference restorePref = new SettingsPreference(this, this, 16);
				restorePref.setTitle(Translator.translate("Restore all settings"));
				restorePref.setSummary(Translator.translate("Restore all app data"));
				backupCategory.addPreference(restorePref);

				SettingsPreference legacyPref = new SettingsPreference(this, this, 6);
				legacyPref.setTitle(Translator.translate("Copy from legacy .torque folder"));
				legacyPref.setSummary(Translator.translate("Copies all data from the legacy .torque folder on the SD card to the new location - use this if you want to keep your data from before the changes required by Android 12"));
				backupCategory.addPreference(legacyPref);

				HeaderCategory logsCategory = new HeaderCategory(this);
				logsCategory.setTitle(Translator.translate("Log management"));
				screen.addPreference(logsCategory);

				SettingsPreference exportLogsPref = new SettingsPreference(this, this, 7);
				exportLogsPref.setTitle(Translator.translate("Export all journey logs"));
				exportLogsPref.setSummary(Translator.translate("Exports all trip logs and manually logged data in a single zip file"));
				logsCategory.addPreference(exportLogsPref);

				SettingsPreference removeLogsPref = new SettingsPreference(this, this, 5);
				removeLogsPref.setTitle(Translator.translate("Delete all journey logs"));
				removeLogsPref.setSummary(Translator.translate("Deletes all your trip log, and manually logged data"));
				logsCategory.addPreference(removeLogsPref);

				HeaderCategory resetCategory = new HeaderCategory(this);
				resetCategory.setTitle(Translator.translate("Reset options"));
				screen.addPreference(resetCategory);

				SettingsPreference factorResetPref = new SettingsPreference(this, this, 10);
				factorResetPref.setTitle(Translator.translate("Factory reset"));
				factorResetPref.setSummary(Translator.translate("Wipes all app data, settings, logfiles and sets to default settings"));
				resetCategory.addPreference(factorResetPref);

			} catch (Throwable t) {
				FrontPage.showMessage(1, 3, this, "Unable to create Backup/Restore Preference pane:" + t.getMessage());
			}

		}

		// Runs last, so the connection-pane fields and wifiCategory already exist. Using the
		// connection value loaded above, it sets the initial enabled state of the Bluetooth, Wi-Fi
		// and USB controls.
		try {
			updateConnectionDependentPrefs(connection);
		} catch (Throwable t) {
			FrontPage.showMessage(1, 3, this, "Error updating preference states:" + t.getMessage());
		}

		return root;
	}

	@Override
	public final void onPause() {
		super.onPause();
		paused = true;
		// These timers exist only after onResume has run. Cancelling them here pairs with their
		// recreation there.
		sensorTimer.cancel();
		retryTimer.cancel();
		logTimer.cancel();

		// Saving must come before the connection check below, which reads the value just
		// committed. commit updates the in-memory preferences before it returns.
		savePreferences();

		if (pendingThemeChange) {
			try {
				FrontPage.setCurrentThemeType(null);
				pendingThemeChange = false;
			} catch (Throwable t) {
				ErrorReporter.logThrowable(t);
			}
		}

		// Example: the screen resumed with Bluetooth and the user picked WiFi. The saved WiFi
		// differs from connectionType, so settingsChanged is raised and BackgroundTask3 mode 6
		// starts. A change of letter case alone does not count as a switch.
		if (!getStringPref("connection", "Bluetooth").equalsIgnoreCase(connectionType)) {
			settingsChanged = true;
		}
		if (settingsChanged) {
			new BackgroundTask3(6, this).start();
		}

	}

	@Override
	public final boolean onPreferenceChange(final Preference preference, final Object value) {
		try {
			// Changes reported before the screen is complete are accepted without any side
			// effects.
			if (!prefsReady) {
				return true;
			}
			if (!unitsWarningShown) {
				// Only these five preferences trigger the one-time notice about units refreshing
				// on fresh sensor data.
				if (preference == milesPref || preference == clock12hPref || preference == celsiusPref || preference == feetPref || preference == psiPref) {
					FrontPage.showMessage(1, 1, this, Translator.translate("Some units may not update in displays until fresh data has been received from the sensor"));
					unitsWarningShown = true;
				}
			}

			if (preference == webUploadIntervalPref) {
				try {
					// The list stores seconds as decimal strings. 0.5 parses to 0.5 and triggers
					// the warning, while 1 and larger values do not. A parse failure is only
					// logged.
					double updatePeriod = Double.parseDouble(String.valueOf(value));
					if (updatePeriod < 1) {
						// Faster than once per second, show warning
						showInfoDialog(Translator.translate("High frequency web logging"), Translator.translate("Please note that you require an external fast-update/10Hz GPS device to use high-frequency web logging (if none is connected the app will log at 1 second intervals as the internal device GPS only updates once per second)"));
					}
				} catch (Throwable e) {
					ErrorReporter.logThrowable(e);
				}

			} else if (preference == enhancedMpgPref) {
				// A switch of the calculation in either direction clears three stored values by
				// id, resets the fuel statistics and the general statistics, and then tells the
				// user.
				AppState.clearStoredValue(16732674);
				AppState.clearStoredValue(16732675);
				AppState.clearStoredValue(16732673);

				AppState.resetFuelStats();
				AppState.resetStats();
				FrontPage.showMessage(1, 1, this, Translator.translate("Fuel calculations have been reset"));

			} else if (preference == clearFaultsPref) {
				// value is a Boolean for switch preferences. The warning appears only when the
				// option is being turned on.
				Boolean val = (Boolean) value;
				if (val.booleanValue()) {
					showInfoDialog(Translator.translate("Automatic fault code clearing"), Translator.translate("Please note that this function is intended for people who understand why their engine is throwing a fault code, and is not intended to hide faults.\n\nIf there is a problem with your vehicle and a fault code is registered then it should be fixed.\n\nNot fixing faults could cause greater future expense.\n\nOn some vehicles, the clear command may not 'register' until the ignition has been cycled off/on."));
				}

			} else if (preference == bluetoothDevicePref) {
				try {
					// *** SELECT BLUETOOTH DEVICE

					CharSequence[] array = bluetoothDevicePref.getEntries();
					if (array != null && array.length > 0) {
						CharSequence[] vals = bluetoothDevicePref.getEntryValues();
						for (int i = 0; i < array.length; i++) {
							if (vals[i].toString().equals(value.toString())) {
								FrontPage.showMessage(1, 1, this, Translator.translate("%1 selected", array[i].toString()));
							}
						}
					}
				} catch (Throwable t) {
					ErrorReporter.logThrowable(t);
				}

				try {

					// getValue still returns the old address here, because a list preference
					// stores the new value only after this listener returns true. Picking the
					// current device again therefore leaves settingsChanged as it was.
					if (!value.toString().equals(bluetoothDevicePref.getValue())) {
						settingsChanged = true;
					}
				} catch (Throwable e1) {
					ErrorReporter.logThrowable(e1);

				}

			} else if (preference == baudRatePref || preference == renaultFixPref) {
				FrontPage.showMessage(1, 2, this, Translator.translate("This setting change requires you to disconnect and reconnect to take effect"));
				settingsChanged = true;

			} else if (preference == portPref) {
				try {
					// Accepts 1 to 65535. Zero, negative numbers, values above 65535 and
					// non-numeric text all end in the catch, which resets the field to the default
					// port and returns false. For example, 8080 passes and 70000 fails.
					int port = Integer.parseInt((String) value);
					if (port > 0 && port <= 65535) {
						portPref.setText((String) value);
					} else {
						throw new NumberFormatException((String) value);
					}

					FrontPage.showMessage(1, 2, this, Translator.translate("This setting change requires you to disconnect and reconnect to take effect"));

				} catch (Throwable t) {
					FrontPage.showMessage(1, 2, this, Translator.translate("Invalid port entered, please use numerical values only"));
					portPref.setText("35000");
					return false;
				}
			} else if (preference == ipAddressPref) {
				try {
					// Validate IP address
					StringTokenizer st = new StringTokenizer((String) value, ".", false);
					String k1 = st.nextToken();
					String k2 = st.nextToken();
					String k3 = st.nextToken();
					String k4 = st.nextToken();

					InetAddress.getByAddress(new byte[] { parseOctet(k1), parseOctet(k2), parseOctet(k3), parseOctet(k4) });

					ipAddressPref.setText((String) value);

					FrontPage.showMessage(1, 1, this, Translator.translate("This setting change requires you to disconnect and reconnect to take effect"));

				} catch (Throwable t) {
					String msg = t.getMessage();
					FrontPage.showMessage(1, 3, this, Translator.translate("Invalid IP address entered."));
					ipAddressPref.setText("192.168.0.10");
					return false;
				}
			}

			// This check stands outside the chain above, so it also runs for preferences that a
			// branch there already handled, and it adds a quit-and-restart notice.
			if (preference == allowSleepPref || preference == autoTimingPref || preference == monitorModePref || preference == maxRpmPref || preference == gpsBluetoothPref || preference == externalGpsPref) {
				FrontPage.showMessage(1, 1, this, Translator.translate("This change requires you to Quit and Restart torque to take effect"));
			}

			if (preference == fasterCommPref) {
				try {
					Boolean booleanValue = (Boolean) value;
					// fasterCommPref.isChecked still reports the old state here, so a difference
					// means a real toggle. A failed cast is only logged.
					if (booleanValue.booleanValue() != fasterCommPref.isChecked()) {
						settingsChanged = true;
					}
				} catch (Throwable e2) {
					ErrorReporter.logThrowable(e2);

				}
			}

			if (preference == disableDynamicRefreshPref) {
				settingsChanged = true;
			}

			// Every change that reaches this point posts SettingsRunnable mode 0 to run on the UI
			// thread 100 ms later. An exception earlier in the try skips the post, though the
			// method still returns true.
			uiHandler.postDelayed(new SettingsRunnable(this, 0), 100);
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);

		}
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		paused = false;

		// Reloads the transport and the paired devices, because pairing can change while the
		// activity is in the background.
		loadObdTransport();

		try {
			classicDevices = new LinkedList();
			bleDevices = new LinkedList();

			// onPause cancelled the previous timers, so new ones are needed on every resume.
			sensorTimer = new Timer();
			retryTimer = new Timer();
			logTimer = new Timer();

			AlarmMonitor.onActivityChanged(this);

			// The device selector opens once per btSelect intent, and only if the device
			// preference was built.
			if (launchBluetoothSelect && bluetoothDevicePref != null) {
				uiHandler.post(new SettingsRunnable(this, 1));
			}
			launchBluetoothSelect = false;

		} catch (Throwable t) {
			String s = "onResume:" + String.valueOf(t.getClass()) + ": " + t.getMessage();
			FrontPage.showMessage(1, 3, this, s);
		}
		// Read outside the try so that connectionType is set even if timer or monitor setup
		// failed. This enables the Bluetooth controls only for the Bluetooth connection and,
		// unlike updateConnectionDependentPrefs, leaves the Wi-Fi and USB controls untouched.
		connectionType = getStringPref("connection", "Bluetooth");
		setBluetoothControlsEnabled("Bluetooth".equals(connectionType));

	}

	public final void loadObdTransport() {
		// Asks AdapterManager for the adapter registered as obd and, when there is one, for its
		// paired devices. A null adapter or an exception leaves pairedDevices as it was, and the
		// exception is only logged.
		try {
			obdTransport = AdapterManager.getAdapter("obd");
			if (obdTransport != null) {
				pairedDevices = obdTransport.getPairedDevices();
			}
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);

		}
	}

	public final void refreshBluetoothDevices(KiwiConnection source, BleConnection bleConn, BluetoothStreams cntSource) {

		// Reloading first makes the paired array current before it is merged with the newly found
		// devices below.
		loadObdTransport();

		// Rebuilds the device selector's parallel label and value arrays in a fixed order: paired
		// devices, new classic addresses, new BLE devices, then new CNT devices, with the
		// remembered device moved to the front of its list. Each non-null argument replaces its
		// list with a snapshot of that source's pending collection. The final update goes through
		// runOnUiThread, so the widget changes on the UI thread whichever thread calls this.
		try {
			if (source != null) {
				// The copy comes from KiwiConnection's static pendingAddresses rather than from a
				// field of source. source only signals that a fresh copy is wanted.
				classicDevices = new LinkedList(KiwiConnection.pendingAddresses);
			}

			if (bleConn != null) {
				bleDevices = new LinkedList(bleConn.queue);
			}

			if (cntSource != null) {
				cntDevices = new LinkedList(cntSource.pending);
			}
			// When the remembered address equals the remembered name, that address moves to the
			// front of classicDevices. remove drops an existing copy first, so it never appears
			// twice. The default unmatchable for the name keeps an absent name from matching the
			// default address None: with nothing stored, None is compared with unmatchable and the
			// block is skipped.
			if (getStringPref("bluetoothAddress", "None") != null && getStringPref("bluetoothAddress", "None").equals(getStringPref("btobdName", "unmatchable"))) {
				String prevAddr = getStringPref("bluetoothAddress", "None");
				if (prevAddr != null && !prevAddr.equals("None")) {
					classicDevices.remove(prevAddr);
					classicDevices.addFirst(prevAddr);
				}
			}

			// Add previous device to the start of the list, regardless
			String prevAddr = getStringPref("bluetoothAddress", "None");
			// The four-character prefix is stripped, so BLE:X1 becomes X1, and the result is
			// paired with the remembered name. Removing an existing copy before addFirst relies on
			// BleDeviceInfo equality.
			if (prevAddr != null && prevAddr.startsWith("BLE:")) {
				String prevName = getStringPref("btobdName", "unmatchable");
				if (prevName != null) {
					BleDeviceInfo item = new BleDeviceInfo(prevAddr.substring(4), prevName);
					bleDevices.remove(item);
					bleDevices.addFirst(item);
				}
			}

			// Add previous device to the start of the list, regardless
			if (prevAddr != null && prevAddr.startsWith("CNT:")) {
				String prevName = getStringPref("btobdName", "unmatchable");
				if (prevName != null) {
					BleDeviceInfo item = new BleDeviceInfo(prevAddr.substring(4), prevName);
					cntDevices.remove(item);
					cntDevices.addFirst(item);
				}
			}

			String[] entryValues = new String[] {};
			String entries[] = new String[] {};

			// With no paired array and no classic or BLE source, both arrays stay empty and a
			// pairing hint appears for a Bluetooth connection. A cntSource alone does not count as
			// a source for this test.
			if (pairedDevices == null && source == null && bleConn == null) {
				if (getStringPref("connection", "Bluetooth").equals("Bluetooth")) {
					FrontPage.showMessage(1, 2, this, Translator.translate("No devices paired, please pair one in your phones bluetooth settings"));
				}

			} else {

				int jx = 0;
				if (pairedDevices != null) {
					jx = pairedDevices.length;
				}

				// Both arrays are sized to the sum of the four counts. For example, 2 paired, 1
				// classic, 1 BLE and 0 CNT give 4 slots, and i walks them in the order they are
				// filled. A null list element still advances i and leaves that slot null in both
				// arrays.
				entryValues = new String[classicDevices.size() + jx + bleDevices.size() + cntDevices.size()];
				entries = new String[jx + classicDevices.size() + bleDevices.size() + cntDevices.size()];

				int i = 0;

				if (pairedDevices != null) {
					for (int j = 0; j < pairedDevices.length; j++) {
						String address = pairedDevices[j].address;
						String name = pairedDevices[j].name;
						// A paired device without a name shows its address as the label.
						entries[i] = name == null ? address : name;
						entryValues[i] = address;
						i++;
					}
				}

				// Now for the classic bluetooth devices that are 'new'
				for (String address : (LinkedList<String>) classicDevices) {
					if (address != null) {
						entryValues[i] = address;
						entries[i] = address;
					}
					i++;
				}

				// The BLE devices that are 'new'
				for (BleDeviceInfo ni : (LinkedList<BleDeviceInfo>) bleDevices) {
					if (ni != null) {
						// The BLE: prefix travels into the saved bluetoothAddress, which is how
						// the remembered-device step above recognises a BLE device on the next
						// refresh.
						entryValues[i] = "BLE:" + ni.address;
						entries[i] = ni.name;
					}
					i++;
				}

				// And finally, the cnt devices that are 'new'
				for (BleDeviceInfo ni : (LinkedList<BleDeviceInfo>) cntDevices) {
					if (ni != null) {
						entryValues[i] = "CNT:" + ni.address;
						entries[i] = ni.name;
					}
					i++;
				}

				// This second hint covers sources that were passed in but held nothing, for
				// example a BLE scan that found no devices while nothing was paired.
				if (cntDevices.size() == 0 && classicDevices.size() == 0 && bleDevices.size() == 0 && (pairedDevices == null || pairedDevices.length == 0) && getStringPref("connection", "Bluetooth").equals("Bluetooth")) {
					FrontPage.showMessage(1, 2, this, Translator.translate("No devices paired, please pair one in your phones bluetooth settings"));
				}

			}

			if (bluetoothDevicePref != null) {

				if (bluetoothDevicePref.getValue() != null) {
					bluetoothDevicePref.getValue();
				}

				// DialogTask mode 13 receives both arrays. runOnUiThread runs it at once when
				// already on the UI thread and posts it otherwise.
				runOnUiThread(new DialogTask(this, entries, entryValues, 13));
			}
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
	}

	public final String getStringPref(String key, String defaultValue) {
		// Any exception from prefs, such as a null prefs or a ClassCastException when the key
		// holds a non-string value, is logged, and the default is returned instead.
		try {

			return prefs.getString(key, defaultValue);
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		return defaultValue;
	}

	public final int getFuelTypeIndex() {
		// Reads fuelType as a string and parses it. A stored 2 gives 2, while a non-numeric or
		// wrongly typed value is logged and gives 0. The fallback parses the constant text 0 and,
		// should even that fail, returns 0 directly.
		try {
			String fuelTypeIndexStr = prefs.getString("fuelType", "0");
			return Integer.parseInt(fuelTypeIndexStr);
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		try {
			return Integer.parseInt("0");
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
			return 0;
		}
	}

	public final void savePreferences() {
		// Writes every widget's current value back, in one editor, under the stored names used
		// when the screen was built, then commits synchronously. Nothing is written until onCreate
		// has built the screen and raised prefsReady.
		if (!prefsReady) {
			return;
		}
		SharedPreferences.Editor prefsEditor;
		try {
			prefsEditor = prefs.edit();
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
			return;
		}
		// All the puts share this one try. An exception from any preference, such as a field left
		// null by a pane that failed to build, skips every put after it.
		try {
			prefsEditor.putString("ip", ipAddressPref.getText());
			prefsEditor.putString("portb", portPref.getText());
			// List values that may be null are written only when set, so an unselected list keeps
			// its stored string. Text and switch values are written every time.
			if (bluetoothDevicePref.getValue() != null) {
				prefsEditor.putString("bluetoothAddress", bluetoothDevicePref.getValue());
			}
			if (bluetoothDevicePref.getEntry() != null) {
				// The label is stored alongside the address so that refreshBluetoothDevices can
				// place the remembered device first on the next refresh.
				prefsEditor.putString("btobdName", String.valueOf(bluetoothDevicePref.getEntry()));
			}
			if (fileLogFreqPref.getValue() != null) {
				prefsEditor.putString("fileLogFreq", fileLogFreqPref.getValue());
			}
			if (gpsBluetoothPref.getValue() != null) {
				prefsEditor.putString("gpsBluetoothAddress", gpsBluetoothPref.getValue());
			}
			if (usbDevicePref.getValue() != null) {
				prefsEditor.putString("usbDeviceId", usbDevicePref.getValue());
			}
			if (dashboardStartPref.getValue() != null) {
				prefsEditor.putString("dashboardchoice", dashboardStartPref.getValue());
			}
			if (boostCalcPref.getValue() != null) {
				prefsEditor.putString("boostCalc", boostCalcPref.getValue());
			}
			if (dashScreensPref.getValue() != null) {
				prefsEditor.putString("numDashScreens", dashScreensPref.getValue());
			}
			if (forceConnectionPref.getValue() != null) {
				prefsEditor.putString("forceConnection", forceConnectionPref.getValue());
			}
			if (snapToGridPref.getValue() != null) {
				prefsEditor.putString("snapToGrid2", snapToGridPref.getValue());
			}
			if (silencePeriodPref.getValue() != null) {
				prefsEditor.putString("alarmReset", silencePeriodPref.getValue());
			}
			if (alarmSoundPref.getValue() != null) {
				prefsEditor.putString("alarmSoundSelect", alarmSoundPref.getValue());
			}
			if (nightSwitchPref.getValue() != null) {
				prefsEditor.putString("nightSwitchType", nightSwitchPref.getValue());
			}
			prefsEditor.putBoolean("nightThemes", nightThemesPref.isChecked());

			prefsEditor.putString("maxRpm", maxRpmPref.getText());
			// Written every time. onPause reads it back right after this method to compare it with
			// connectionType.
			prefsEditor.putString("connection", connectionTypePref.getValue());

			prefsEditor.putBoolean("showTips", showTipsPref.isChecked());

			prefsEditor.putBoolean("rotateDials", autoRotatePref.isChecked());
			prefsEditor.putBoolean("baudRate", fasterCommPref.isChecked());
			prefsEditor.putBoolean("mphPref", milesPref.isChecked());
			prefsEditor.putBoolean("feetPref", feetPref.isChecked());
			prefsEditor.putBoolean("psiSetting", psiPref.isChecked());
			prefsEditor.putBoolean("confirmQuit", confirmQuitPref.isChecked());
			prefsEditor.putBoolean("celsius", celsiusPref.isChecked());
			prefsEditor.putBoolean("uploadToServer", uploadToServerPref.isChecked());
			prefsEditor.putBoolean("autoTiming", autoTimingPref.isChecked());
			prefsEditor.putBoolean("monitorMode", monitorModePref.isChecked());
			prefsEditor.putString("displacement", displacementPref.getText());
			prefsEditor.putString("vehicleWeight", vehicleWeightPref.getText());
			prefsEditor.putString("uploadUrl", uploadUrlPref.getText());
			prefsEditor.putBoolean("uploadToServer", uploadToServerPref.isChecked());
			prefsEditor.putBoolean("powerSave", powerSavePref.isChecked());
			prefsEditor.putBoolean("onlyUploadWhenConnected", onlyUploadWhenConnectedPref.isChecked());
			// A null path makes putString act like remove, so the key disappears and the next
			// build loads null anyway.
			prefsEditor.putString("backgroundImage", backgroundImagePath);
			prefsEditor.putBoolean("enableSpeech", enableSpeechPref.isChecked());
			// **** Bluetooth bug warning
			prefsEditor.putBoolean("showBluetoothWarningb", bluetoothWarningPref.isChecked());
			prefsEditor.putBoolean("alwaysFileLog", alwaysFileLogPref.isChecked());
			prefsEditor.putBoolean("allowSleep", allowSleepPref.isChecked());
			prefsEditor.putBoolean("formatLog", formatLogPref.isChecked());
			prefsEditor.putBoolean("roadSafetySpeech", roadSafetyPref.isChecked());
			prefsEditor.putBoolean("speechAlarms", speechAlarmsPref.isChecked());
			prefsEditor.putBoolean("dontCalcMpgAverage", dontCalcMpgPref.isChecked());
			prefsEditor.putString("boostTrim", boostTrimPref.getText());
			prefsEditor.putBoolean("usGallon", usGallonPref.isChecked());
			prefsEditor.putBoolean("noVacuum", noVacuum.isChecked());
			prefsEditor.putBoolean("gpsOffWarning", gpsOffWarningPref.isChecked());
			prefsEditor.putBoolean("settingHideStatus", hideStatusBarPref.isChecked());
			prefsEditor.putBoolean("obdSleep", obdSleepPref.isChecked());
			prefsEditor.putBoolean("rotateLogs", rotateLogsPref.isChecked());
			prefsEditor.putBoolean("automaticBluetooth", autoBluetoothPref.isChecked());
			prefsEditor.putBoolean("onlyConnectedFileLog", onlyConnectedLogPref.isChecked());
			prefsEditor.putBoolean("onlyOnIfOff", onlyIfOffPref.isChecked());
			prefsEditor.putBoolean("airplaneMode", airplanePref.isChecked());

			prefsEditor.putBoolean("showNotificationBar", notificationBarPref.isChecked());
			prefsEditor.putBoolean("allowPluginAccess", pluginAccessPref.isChecked());
			prefsEditor.putBoolean("logGps", logGpsPref.isChecked());
			prefsEditor.putBoolean("quieterAlarm", quieterAlarmPref.isChecked());
			prefsEditor.putBoolean("autoClear", autoClearAlarmsPref.isChecked());
			prefsEditor.putBoolean("onlyAdvertisedSnsrs", alternatePollingPref.isChecked());
			prefsEditor.putBoolean("useNM", newtonMetersPref.isChecked());
			prefsEditor.putBoolean("enhancedMPG", enhancedMpgPref.isChecked());
			prefsEditor.putBoolean("gallonsunit", gallonsPref.isChecked());
			prefsEditor.putBoolean("useKw", kwPref.isChecked());
			prefsEditor.putBoolean("debugging", debuggingPref.isChecked());
			prefsEditor.putBoolean("tripRecording", tripRecordingPref.isChecked());
			prefsEditor.putBoolean("tripIgnoreMile", discardShortTripsPref.isChecked());
			prefsEditor.putBoolean("tripLogEntries", logSelectedSensorsPref.isChecked());
			prefsEditor.putBoolean("synchronousLog", synchronousLogPref.isChecked());
			prefsEditor.putBoolean("tripFuelUsed", tripFuelPref.isChecked());
			prefsEditor.putBoolean("intelligentTrip", intelligentTripPref.isChecked());
			prefsEditor.putBoolean("useExternalGPS", externalGpsPref.isChecked());
			prefsEditor.putBoolean("coldEngine", coldEnginePref.isChecked());
			prefsEditor.putBoolean("operatingTemperature", operatingTempPref.isChecked());

			prefsEditor.putBoolean("scanFaults", faultScanPref.isChecked());
			prefsEditor.putString("loggingEmail", loggingEmailPref.getText());
			prefsEditor.putBoolean("gtoCFM", cfmPref.isChecked());
			prefsEditor.putBoolean("clearFaults", clearFaultsPref.isChecked());
			prefsEditor.putBoolean("showOtherUserThemes", showUserThemesPref.isChecked());
			prefsEditor.putBoolean("syncPref", syncPref.isChecked());
			prefsEditor.putBoolean("useKg", useKgPref.isChecked());
			prefsEditor.putBoolean("useFuel", useFuelPref.isChecked());
			prefsEditor.putBoolean("removeAdapterPref", removeAdapterPref.isChecked());
			prefsEditor.putBoolean("startOnBootPref", startOnBootPref.isChecked());
			prefsEditor.putBoolean("defaultEnglish", defaultEnglishPref.isChecked());
			prefsEditor.putBoolean("updateTripWhenConnected", updateTripPref.isChecked());
			prefsEditor.putBoolean("hideMode1sensors", hideMode1Pref.isChecked());
			prefsEditor.putBoolean("startupHudMode", hudModePref.isChecked());
			prefsEditor.putBoolean("renaultRPMFix", renaultFixPref.isChecked());
			prefsEditor.putBoolean("ignoreGPSDistance", gpsDistancePref.isChecked());
			prefsEditor.putBoolean("f150EcuWorkaround", f150Pref.isChecked());
			prefsEditor.putBoolean("delayedStart", delayedStartPref.isChecked());
			prefsEditor.putBoolean("logGSesnsors", logGsensorsPref.isChecked());
			prefsEditor.putBoolean("rememberDashboard", rememberDashPref.isChecked());
			prefsEditor.putBoolean("soundWhenConnected", connectSoundPref.isChecked());
			prefsEditor.putBoolean("speechWhenConnected", connectSpeechPref.isChecked());
			prefsEditor.putBoolean("disableDynamicRefresh", disableDynamicRefreshPref.isChecked());
			prefsEditor.putBoolean("forceUseHeader", obdHeaderPref.isChecked());
			prefsEditor.putInt("speechPitch", speechPitchPref.value);
			prefsEditor.putBoolean("httpsBearerEnabled", bearerTokenEnabledPref.isChecked());
			prefsEditor.putString("httpsBearerToken", bearerTokenPref.getText());
			prefsEditor.putBoolean("enableCANHybridMode", hybridMonitorPref.isChecked());

			// Uses the same FrontPage celsius lookup that built the slider. In Celsius, a slider
			// value of 75 is converted back and stored as 167.
			String str = FrontPage.getBooleanPref("celsius", true) ? "\u00b0C" : "\u00b0F";

			// The operating temperature is always stored in Fahrenheit
			prefsEditor.putInt("engineReachTemperature", (int) UnitConverter.convert(str, "\u00b0F", engineTempPref.value));

			if (webUploadIntervalPref.getValue() != null) {
				prefsEditor.putString("webUploadSpeed", webUploadIntervalPref.getValue());
			}

			if (baudRatePref.getValue() != null) {
				prefsEditor.putString("baudRatePref", baudRatePref.getValue());
			}
			// Written without a null check. A null value makes putString remove the key, and
			// getFuelTypeIndex then falls back to index 0.
			prefsEditor.putString("fuelType", fuelTypePref.getValue());
			// These two puts have their own try blocks, so a failure in either is ignored and does
			// not stop the two puts after them.
			try {
				prefsEditor.putString("bluetoothBugWorkaroundb", bluetoothBugFixPref.getValue());
			} catch (Throwable t) {
			}
			try {
				prefsEditor.putString("notificationIcon", notificationIconPref.getValue());
			} catch (Throwable t) {

			}
			prefsEditor.putBoolean("clockAMPM", clock12hPref.isChecked());
			prefsEditor.putBoolean("reduceAmoledBurn", amoledBurnPref.isChecked());
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}

		// Commit whatever was stored, even if a preference failed above
		try {
			prefsEditor.commit();
		} catch (Throwable e) {
			ErrorReporter.logThrowable(e);
		}
	}

	private static byte parseOctet(String s) {
		// Parses one decimal octet and rejects anything outside 0 to 255 with
		// NumberFormatException. The cast keeps the low eight bits, so 200 becomes the byte -56,
		// which InetAddress.getByAddress reads back as 200.
		int v = Integer.parseInt(s);
		if (v < 0 || v > 255) {
			throw new NumberFormatException(s);
		}
		return (byte) v;
	}

	public final boolean getBooleanPref(String key, boolean defaultVal) {
		// Works like getStringPref. A value stored with another type throws ClassCastException,
		// which is logged and answered with defaultVal.
		try {
			return prefs.getBoolean(key, defaultVal);
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		return defaultVal;
	}

	@Override
	public final boolean isReady() {
		// Reports paused, so this is true before the first onResume and after each onPause.
		return paused;
	}

	public final HashMap getRingtoneChoices(Context context) {
		// Maps each notification sound's title to its URI string through the RingtoneManager
		// cursor. A repeated title keeps only the last URI, because HashMap.put replaces. The
		// context argument is used only to read titles, while the manager is built on this
		// activity. Any failure returns whatever had been collected.
		HashMap hm = new HashMap();
		try {
			RingtoneManager rm = new RingtoneManager(this);
			rm.setType(RingtoneManager.TYPE_NOTIFICATION);

			Cursor cc = rm.getCursor();

			while (cc != null && cc.moveToNext()) {
				Uri uri = rm.getRingtoneUri(cc.getPosition());
				if (uri != null) {
					hm.put(rm.getRingtone(cc.getPosition()).getTitle(context), uri.toString());
				}
			}

		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
		return hm;
	}

	public final void showInfoDialog(String title, String message) {
		// Shows the title and message in an alert whose body is a scrolling, linkified TextView.
		// LinkMovementMethod is what makes the linkified spans respond to taps. The single OK
		// button uses DialogClickHandler mode 15, and any exception is swallowed without logging.
		try {
			AlertDialog dlg = new AlertDialog.Builder(TorqueSettings.this).create();
			dlg.setButton("OK", new DialogClickHandler(dlg, 15));

			ScrollView sv = new ScrollView(this);
			TextView tv = new TextView(this);
			// The text colour is fixed to white whatever theme is applied.
			tv.setTextColor(Color.WHITE);
			String nfo = message;
			SpannableString spannableString = new SpannableString(nfo);
			Linkify.addLinks(spannableString, Linkify.ALL);

			tv.setText(spannableString);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setMovementMethod(LinkMovementMethod.getInstance());

			// setPadding takes raw pixels, unlike the text size set above in dp.
			sv.setPadding(14, 2, 10, 12);

			sv.addView(tv);

			dlg.setTitle(title);
			dlg.setView(sv);
			AlertDialog _dlg = dlg;
			_dlg.show();

		} catch (Throwable t) {
			String s = t.getMessage();
		}
	}

	public final void setBluetoothControlsEnabled(boolean state) {
		// Always removes the permission entry first and re-adds it only when the permissions are
		// missing and the controls are being enabled, so the entry never appears twice and
		// disappears for other connection types.
		bluetoothCategory.removePreference(bluetoothPermissionPref);

		if (!AndroidUtils.hasRequiredPermissions(this) && state) {
			bluetoothCategory.addPreference(bluetoothPermissionPref);
		}
		bluetoothDevicePref.setEnabled(state);

		autoBluetoothPref.setEnabled(state);
		onlyIfOffPref.setEnabled(state);
	}

	public final void setUsbControlsEnabled(boolean state) {
		// Both USB widgets need state to be true and a USB host in AppState. Without a host they
		// stay disabled even for a USB connection.
		usbDevicePref.setEnabled(state && AppState.usbHost != null);
		baudRatePref.setEnabled(state && AppState.usbHost != null);

	}

	public final void updateEnabledState(Preference p, Object newObj) {
		// Applies the dependency rules for one preference, given its new value. During the initial
		// walk, updateAllPreferenceStates passes the stored values. newObj is a Boolean for
		// switches and a String for lists and text fields. Most rules cast newObj directly, so a
		// value of the wrong type throws, and the catch logs it and skips the remaining rules for
		// that call.
		if (!prefsReady) {
			return;
		}
		try {

			if (p == nightThemesPref) {
				pendingThemeChange = true;
				nightSwitchPref.setEnabled(((Boolean) newObj).booleanValue());
				nightThemePref.setEnabled(((Boolean) newObj).booleanValue());

			}

			// Refills the USB list on every connection-type change, before the connection branch
			// below enables or disables it.
			if (p == connectionTypePref) {
				populateUsbDevices();
			}

			// Turning MPG calculation off disables the enhanced option. For example, newObj true
			// leaves enhancedMpgPref disabled.
			if (p == dontCalcMpgPref) {
				enhancedMpgPref.setEnabled(((Boolean) newObj).booleanValue() == false);
			}
			if (p == fasterCommPref) {
				// The instanceof test tolerates a non-Boolean newObj. Turning faster communication
				// on forces auto timing off and removes the warning tint. Turning it off
				// re-enables auto timing and tints the switch with warnColor.
				if (newObj instanceof Boolean && ((Boolean) newObj).booleanValue()) {
					autoTimingPref.setChecked(false);
					autoTimingPref.setEnabled(false);

					fasterCommPref.backgroundColor = null;

				} else {
					autoTimingPref.setEnabled(true);
					fasterCommPref.backgroundColor = warnColor;
				}
			}

			if (p == startOnBootPref) {
				delayedStartPref.setEnabled(((Boolean) newObj).booleanValue());
			}

			if (p == externalGpsPref) {
				gpsBluetoothPref.setEnabled(((Boolean) newObj).booleanValue());
			}

			// This starts a new if/else-if chain, separate from the ifs above. connectionTypePref
			// is therefore handled both by the populateUsbDevices call above and by the branch
			// below.
			if (p == faultScanPref) {
				if (newObj instanceof Boolean) {
					Boolean fn = (Boolean) newObj;
					clearFaultsPref.setEnabled(fn.booleanValue());
				}
			} else if (p == connectionTypePref) {
				// A null connection, which happens when the list has no value, falls back to
				// enabling only the Bluetooth controls.
				String connField = (String) newObj;
				if (connField != null) {
					updateConnectionDependentPrefs(connField);
				} else {
					setBluetoothControlsEnabled(true);
				}
			}

			// Logging to server stuff
			else if (p == uploadToServerPref) {
				Boolean enabled = (Boolean) newObj;
				webUploadIntervalPref.setEnabled(enabled.booleanValue());
				onlyUploadWhenConnectedPref.setEnabled(enabled.booleanValue());
				uploadUrlPref.setEnabled(enabled.booleanValue());
				loggingEmailPref.setEnabled(enabled.booleanValue());
			} else if (p == tripRecordingPref) {
				Boolean enabled = (Boolean) newObj;
				updateTripPref.setEnabled(enabled.booleanValue());
				discardShortTripsPref.setEnabled(enabled.booleanValue());
				tripFuelPref.setEnabled(enabled.booleanValue());
				logSelectedSensorsPref.setEnabled(enabled.booleanValue());
				updateTripPref.setEnabled(enabled.booleanValue());
				intelligentTripPref.setEnabled(enabled.booleanValue());
			} else if (p == enableSpeechPref) {
				Boolean enabled = (Boolean) newObj;
				roadSafetyPref.setEnabled(enabled.booleanValue());
				speechAlarmsPref.setEnabled(enabled.booleanValue());
				coldEnginePref.setEnabled(enabled.booleanValue());
				operatingTempPref.setEnabled(enabled.booleanValue());
				faultScanPref.setEnabled(enabled.booleanValue());
			} else if (p == synchronousLogPref) {
				Boolean enabled = (Boolean) newObj;
				fileLogFreqPref.setEnabled(enabled.booleanValue() == false);

			} else if (p == bearerTokenEnabledPref || p == uploadUrlPref) {
				String url = uploadUrlPref.getText();
				if (p == uploadUrlPref) {
					url = (String) newObj;
				}
				boolean checked = bearerTokenEnabledPref.isChecked();
				if (p == bearerTokenEnabledPref) {
					checked = ((Boolean) newObj).booleanValue();
				}
				bearerTokenPref.setEnabled(checked && url.toLowerCase(Locale.ENGLISH).contains("https://") && uploadToServerPref.isChecked());
				bearerTokenEnabledPref.setEnabled(url.toLowerCase(Locale.ENGLISH).contains("https://") && uploadToServerPref.isChecked());

			}

			// The device row's background is redrawn when either the chosen device or the
			// connection type changes.
			if (p == bluetoothDevicePref || p == connectionTypePref) {
				bluetoothDevicePref.updateBackground();
			}

		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}

	}

	public final void updateConnectionDependentPrefs(String connField) {
		// Sets which connection groups are enabled for a connection string, in three cases.
		// Without USB support, each group follows connField. With USB support and usbOnly off,
		// almost everything is disabled. With usbOnly, each group follows connField, but the
		// device list stays disabled.
		boolean hasUsbSupport = FrontPage.hasUsbSupport();

		if (!hasUsbSupport) {
			// ********** Bluetooth
			setBluetoothControlsEnabled(connField.equals("Bluetooth"));

			// ********** Wifi
			boolean isWifi = connField.equals("WiFi");
			wifiCategory.setEnabled(isWifi);

			// Both USB and Wired (USB) count as USB, matching the check buildPreferenceScreen
			// makes before filling the device list.
			setUsbControlsEnabled(connField.equals("Wired (USB)") || connField.equals("USB"));

		} else {

			if (!AppState.usbOnly) {

				// With USB support and usbOnly off, every connection control is disabled whatever
				// connField says, except the baud rate, which follows whether AppState holds a USB
				// driver.
				setBluetoothControlsEnabled(false);
				wifiCategory.setEnabled(false);
				setUsbControlsEnabled(false);
				// The device list is disabled explicitly again, and the next line overrides
				// setUsbControlsEnabled's result for the baud rate alone.
				usbDevicePref.setEnabled(false);
				baudRatePref.setEnabled(AppState.usbDriver != null);

			} else if (AppState.usbOnly) {

				// usbOnly applies the same per-type rules as the no-USB-support case, then keeps
				// the device list disabled and ties the baud rate to the presence of a USB driver.
				setBluetoothControlsEnabled(connField.equals("Bluetooth"));
				boolean isWifi = connField.equals("WiFi");
				wifiCategory.setEnabled(isWifi);
				setUsbControlsEnabled(connField.equals("Wired (USB)") || connField.equals("USB"));
				usbDevicePref.setEnabled(false);
				baudRatePref.setEnabled(AppState.usbDriver != null);

			}

		}
	}

	public final void updateAllPreferenceStates(PreferenceGroup group) {
		// Walks a preference group depth first. Each widget's current value goes to
		// updateEnabledState, and nested groups are handled by recursion. A failure on one child
		// is logged and the walk continues with the next. On API 26 and later, each child first
		// passes through RecycleHelper.disableRecycling.
		int pCount = group.getPreferenceCount();

		for (int i = 0; i < pCount; i++) {
			try {
				Preference p = group.getPreference(i);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					RecycleHelper.disableRecycling(p);
				}
				// The instanceof tests run in order and the first match wins. Reordering them
				// changes which value type updateEnabledState receives for a widget that matches
				// more than one test.
				if (p instanceof ColoredEditTextPreference) {
					CharSequence title = p.getTitle();
					if (title != null) {
						title.toString();
					}
					title = ((ColoredEditTextPreference) p).getText();
					// Text preferences pass their text. This is how the upload URL reaches the
					// bearer-token rule during the initial walk.
					updateEnabledState(p, ((ColoredEditTextPreference) p).getText());
				} else if (p instanceof ColoredSwitchPreference) {
					CharSequence title = p.getTitle();
					if (title != null) {
						title.toString();
					}
					boolean checked = ((ColoredSwitchPreference) p).isChecked();
					// The boolean is autoboxed to Boolean, which matches the casts in
					// updateEnabledState.
					updateEnabledState(p, ((ColoredSwitchPreference) p).isChecked());
				} else if (p instanceof PreferenceGroup) {
					// Recursive call
					updateAllPreferenceStates((PreferenceGroup) p);
				} else if (p instanceof BluetoothDevicePreference) {
					CharSequence title = p.getTitle();
					if (title != null) {
						title.toString();
					}
					String value = ((BluetoothDevicePreference) p).getValue();
					updateEnabledState(p, ((BluetoothDevicePreference) p).getValue());
				} else if (p instanceof ColoredListPreference) {
					CharSequence title = p.getTitle();
					if (title != null) {
						title.toString();
					}
					String value = ((ColoredListPreference) p).getValue();
					// For connectionTypePref this passes the loaded connection string, which
					// re-runs updateConnectionDependentPrefs and refills the USB list during the
					// initial walk.
					updateEnabledState(p, ((ColoredListPreference) p).getValue());
				} else {
					String clazz = p.getClass().toString();
					CharSequence title = p.getTitle();
					if (title != null) {
						String key = title.toString();
					}
				}
			} catch (Throwable t) {
				ErrorReporter.logThrowable(t);
			}

		}
	}

	public final void populateUsbDevices() {
		// Fills the USB device list from the serial drivers that UsbSerialProber finds through
		// AppState's USB manager. Each label comes from describeUsbDriver, and each value is
		// vendorId:productId in decimal, so vendor 4660 and product 22136 give 4660:22136. Without
		// a USB host the list stays empty, and the title and summary explain why.
		try {
			String[] entryValues = new String[] {};
			String entries[] = new String[] {};
			String devicesStr = Translator.translate("Select USB device");
			String warningStr = Translator.translate("Choose the USB OBD adapter to use");

			if (AppState.usbHost != null) {
				try {
					UsbManager manager = (UsbManager) AppState.usbHost.usbManager;
					// toArray with a zero-length array returns a new array of the right size. A
					// prober failure is logged and leaves the arrays empty, so the placeholder
					// below is used.
					UsbSerialDriver[] drivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager).toArray(new UsbSerialDriver[0]);

					entryValues = new String[drivers.length];
					entries = new String[drivers.length];
					int i = 0;
					for (UsbSerialDriver driver : drivers) {

						entries[i] = describeUsbDriver(driver);
						entryValues[i] = driver.getDevice().getVendorId() + ":" + driver.getDevice().getProductId();
						i++;
					}
				} catch (Throwable t) {
					ErrorReporter.logThrowable(t);
				}
			} else {

				if (FrontPage.hasUsbSupport()) {
					devicesStr = Translator.translate("Ca-Fi USB support enabled");
					warningStr = Translator.translate("Your device is setup for USB communications");
				} else {
					devicesStr = Translator.translate("Unsupported device/OS version");
					warningStr = Translator.translate("Your device does not support the API for USB communications");
				}

			}

			// The placeholder's value is the empty string, the same default buildPreferenceScreen
			// uses for usbDeviceId, so a stored empty id selects the placeholder.
			if (entries.length == 0) {
				entries = new String[] { Translator.translate("No recognised devices detected - Quit Torque and reconnect USB device to re-detect") };
				entryValues = new String[] { "" };
			}

			usbDevicePref.setTitle(devicesStr);
			usbDevicePref.setSummary(warningStr);
			usbDevicePref.setEntries(entries);
			usbDevicePref.setEntryValues(entryValues);
		} catch (Throwable t) {
			ErrorReporter.logThrowable(t);
		}
	}

	public static String describeUsbDriver(UsbSerialDriver driver) {
		// Builds a display label from the device's ids, formatted by DialogUtils.toHex. The
		// default label lists the vendor, product and device ids. Vendor 0x403 gets a generic
		// label with its product id, and vendor 0x067b gets one label for product 0x2303 and
		// another for every other product. Only the label depends on these ids, because
		// populateUsbDevices builds the selection value separately.
		String desc = "Unknown USB device:" + DialogUtils.toHex(driver.getDevice().getVendorId()) + ":" + DialogUtils.toHex(driver.getDevice().getProductId()) + ":" + DialogUtils.toHex(driver.getDevice().getDeviceId());
		if (driver.getDevice().getVendorId() == 0x403) {
			desc = "Generic FTDI USB to serial device " + "(" + (DialogUtils.toHex(driver.getDevice().getProductId()) + ")");
		} else if (driver.getDevice().getVendorId() == 0x067b) {
			if (driver.getDevice().getProductId() == 0x2303) {
				desc = "Generic Prolific USB to serial device " + "(" + (DialogUtils.toHex(driver.getDevice().getProductId()) + ")");
			} else {
				desc = "Prolific Technology USB device " + "(" + (DialogUtils.toHex(driver.getDevice().getProductId()) + ")");
			}
		}
		return desc;
	}

}
