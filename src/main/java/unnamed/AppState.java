package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.speech.SpeechProxy;

/**
 * The app's central state, all static: the live values of the PIDs and sensors (keyed by PID id,
 * OBD PIDs below 0x10000 and the app's own sensors at 0xff0000 and up) with the time each was
 * set, the vehicle profile in use, the adapter connection and its state, the fault codes, the
 * loggers, the trip counters and GPS. The work is done by the classes it holds.
 */
public final class AppState {

    /** The one instance, for the calls that go through an object. */
    public static final AppState instance = new AppState();
    /** Touched only to load this class. */
    public static final Object ATTRS = new Object();
    /** State code of a widget whose data has been loaded. */
    public static final int LOADED_STATE = 2;

    // ---- live values ----
    /** Value of each PID id: a Double for numbers, otherwise Integer, Boolean or String. */
    public static final ConcurrentHashMap<Integer, Object> pidValues = new ConcurrentHashMap<>();
    /** Time (System.currentTimeMillis) each value of pidValues was set. */
    public static final ConcurrentHashMap<Integer, Long> valueTimes = new ConcurrentHashMap<>();
    /** Time each PID was last written to a log. */
    public static final ConcurrentHashMap<PID, Long> pidTimes = new ConcurrentHashMap<>();
    /** Text of each value as the adapter sent it. */
    public static final ConcurrentHashMap<Integer, String> rawValues = new ConcurrentHashMap<>();
    /** Time each value was last read: a value read in the last 5 seconds is still wanted. */
    public static final ConcurrentHashMap<Integer, Long> readTimes = new ConcurrentHashMap<>();
    /** PIDs asked for by requestPid and not yet answered. */
    public static final Set<Integer> pendingPids = Collections.synchronizedSet(new HashSet<Integer>());
    /** PIDs the ECU answered as unsupported. */
    public static final ConcurrentHashMap<Integer, PID> unsupportedPids = new ConcurrentHashMap<>();
    /** Last decoded value of each PID formula, cleared when the adapter is re-initialised. */
    public static final ConcurrentHashMap<Object, Object> pidCache = new ConcurrentHashMap<>();
    /** Values a plugin sets in test mode. */
    public static final ConcurrentHashMap<Object, Object> testValues = new ConcurrentHashMap<>();
    /** ECU codes by ECU header: the first ECU seen gets 1, the next 2, and so on. */
    public static final ConcurrentHashMap<String, Integer> ecuCodes = new ConcurrentHashMap<>();
    /** PID ids the demo poller (PidPollTask) fills. */
    public static int[] pidIds = new int[] {12, 13, 5, 17, 14, 16716290, 16716293};
    /** Distance the demo poller adds to the trip counters on each pass. */
    public static double drift = 0.0;
    public static long pidUpdateTime = 0;
    public static long lastUpdateTime = 0;
    public static long dataVersion = 0;
    public static final Object sampleLock = new Object();
    public static int[] sharedInts = new int[16];
    public static int[] lookupTable = new int[0];

    // ---- connection ----
    /** The adapter log. */
    public static CompatHelper logger = new CompatHelper();
    /** The adapter connection; replaced by a new one to reconnect. */
    public static ConnectionState connection = new ConnectionState();
    /** The phone is on external power (set by ActionReceiver), and how often it was taken off. */
    public static boolean connected;
    public static int disconnectCount;
    public static boolean testMode;
    public static boolean running;
    /** The phone's USB host service, null on phones without USB host support. */
    public static UsbHost usbHost;
    public static Object usbDriver;
    public static Object usbDevice;
    public static boolean usbOnly;
    public static Object bleScanner;
    public static Object bluetoothScanner;
    public static Object modeFiveRunner;
    public static final EcuInfo ecuInfo = new EcuInfo();

    // ---- the app ----
    public static Context context;
    public static Torque torque;
    public static Handler uiHandler;
    public static SharedPreferences preferences;
    public static CompatHelper debugSender;
    public static NotificationManager notificationManager;
    /** The service's ongoing notification, built once and reused, with its title and text. */
    public static Notification persistentNotification;
    public static String notificationTitle = "";
    public static String notificationText = "";
    public static WifiInfo wifi;
    public static SpeechProxy speechProxy;
    public static SettingsManager settingsManager;
    public static Object settingsStore = new Object();
    public static final AppSettings settings = new AppSettings();
    public static ImportTask importTask;
    public static Parcelable sensorListState;
    public static final Vector pendingTasks = new Vector();
    public static boolean pluginInstalled;
    public static boolean resumed;
    public static boolean active;
    public static boolean appVisible;
    public static boolean inForeground;
    public static boolean externalDisplayMode;
    public static boolean altLayout;
    public static boolean dashboardChanged;
    public static long lastPauseTime;
    public static long lastLaunchTime;
    public static int floatingWindowId = 1;
    public static int sensorMode;

    // ---- vehicle and theme ----
    public static VehicleProfile vehicleProfile;
    /** Id of the trip being recorded: the time it started, which names its trip log folder. */
    public static long currentProfileId = System.currentTimeMillis();
    public static MeterTheme currentMeterTheme;
    public static final ThemeSettings themeState = new ThemeSettings();
    /** The dashboard layout in use (the default one until a saved layout is loaded). */
    public static DashboardLayout layout = new DashboardLayout();
    public static final Dashboards dashboards = new Dashboards();
    public static final LogSession logSession = new LogSession();

    /** The dashboard layouts: which one is shown (preference "currentLayout"). */
    public static final class Dashboards {
        public void setCurrent(String name) {
            if (preferences != null) preferences.edit().putString("currentLayout", name).apply();
            dashboardChanged = true;
        }
    }

    /** The logging session: its id and start, sent with uploads and in log file names. */
    public static final class LogSession {
        /** Starts a new session. */
        public void refresh() {
            sessionStart = System.currentTimeMillis();
            sessionId = Long.toString(sessionStart);
        }
    }

    // ---- faults, logs, trips, GPS ----
    public static final FaultCodeParser faultStore = new FaultCodeParser();
    public static final Vector faultHistory = new Vector();
    public static final Vector faultNotes = new Vector();
    public static GpsTracker gpsTracker;
    public static TrackLogger trackLogger;
    public static TripRecorder tripRecorder;
    public static WebUploader uploader;
    public static TiltTracker tiltTracker;
    public static OrientationSensor orientationSensor;
    public static final ArrayList trips = new ArrayList();
    public static final DataLog dataLog = new DataLog();
    /** File logging (TrackLogger) is on. */
    public static boolean loggingEnabled;
    public static String sessionId = Long.toString(System.currentTimeMillis());
    public static long sessionStart = System.currentTimeMillis();
    public static long logStart;
    public static long tripStart = System.currentTimeMillis();
    public static long fuelStart = System.currentTimeMillis();
    public static long runTimeResetAt = System.currentTimeMillis();
    public static double tripDistance;
    public static double fuelUsed;
    public static long tripMPGTotal;
    public static long tripMPGCounter;

    /** USB host support of the phone. */
    public static final class UsbHost {
        public final Object usbManager;

        public UsbHost(Object usbManager) {
            this.usbManager = usbManager;
        }
    }

    /** Flags of the fault-code screen about the ECU. */
    public static final class EcuInfo {
        /** Set when the ECU answers mode 06 with monitor ids (CAN) rather than test ids. */
        public boolean usesMid;
    }

    /** Settings read by the trip recorder and the fault-code screen. */
    public static final class AppSettings {
        /** Fault code table chosen for the manufacturer, -1 for all. */
        public int codeTable = -1;
        /** Last known location, stamped on trip log rows. */
        public Location location;
        /** Sample the trip log every 100 ms instead of every second. */
        public boolean fastSampling;
    }

    /** Settings of the theme in use. */
    public static final class ThemeSettings {
        /** Background image of the theme, null to load it again. */
        public Object backgroundImage;
    }

    /** Log of the adapter exchange kept for crash reports. */
    public static final class DataLog {
        public Writer writer;
        public final Vector entries = new Vector();
        public int maxEntries = 500;
        public boolean cancelled;
    }

    /**
     * Called by each screen when it starts: keeps the application context, the preferences and
     * a handler on the main thread, picks the vehicle profile, makes the tilt tracker, and the
     * first time the main screen calls, makes the other trackers and loggers.
     */
    public static synchronized void initialize(Context ctx, Object screen) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (AndroidUtils.appContext == null) {
            AndroidUtils.appContext = context;
        }
        if (context != null && preferences == null) {
            // The settings file is named after the Torque class, as the settings screen writes it.
            preferences = context.getSharedPreferences(Torque.class.getName(), Context.MODE_PRIVATE);
        }
        if (context != null && notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (context != null && usbHost == null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            usbHost = new UsbHost(context.getSystemService(Context.USB_SERVICE));
        }
        if (context != null && wifi == null) {
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm != null) wifi = wm.getConnectionInfo();
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }
        initialize();
        if (speechProxy == null && context != null) speechProxy = new SpeechProxy();
        // The tilt tracker holds the g-force state that the settings save and load.
        if (tiltTracker == null && context != null) tiltTracker = new TiltTracker();
        // The floating dashboards need the dashboard plugin installed.
        try {
            context.getPackageManager().getPackageInfo("org.soltetec.torquedashboardplugin", 0);
            pluginInstalled = true;
        } catch (Throwable t) {
            pluginInstalled = false;
        }
        if (vehicleProfile == null && context != null) {
            vehicleProfile = VehicleProfile.getDefault();
        }
        // The front page's start-up (PermissionCallback kind 4) starts or stops trip recording,
        // and alarms record their notices in it.
        if (screen instanceof FrontPage && tripRecorder == null) tripRecorder = new TripRecorder();
        if (screen instanceof Torque) {
            torque = (Torque) screen;
            // The main screen starts the trackers and loggers once.
            if (orientationSensor == null) orientationSensor = new OrientationSensor();
            if (gpsTracker == null) gpsTracker = new GpsTracker();
            if (trackLogger == null) trackLogger = new TrackLogger();
            if (tripRecorder == null) tripRecorder = new TripRecorder();
            // The upload timer checks uploadToServer on each run, so it is started here once.
            if (uploader == null) { uploader = new WebUploader(); uploader.setEnabled(true); }
            if (settingsManager == null) settingsManager = new SettingsManager();
        }
    }

    /** Makes the parts that need no context: the main-thread handler. */
    public static synchronized void initialize() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        if (debugSender == null) {
            debugSender = logger;
        }
    }

    /** Loads this class; the static fields are set up as it loads. */
    public static void initClass() {
    }

    // ---- values ----

    /** The value of a PID or sensor id, null when none has been set. Reading it keeps it wanted. */
    public static Object getPidValue(int pid) {
        readTimes.put(pid, System.currentTimeMillis());
        return pidValues.get(pid);
    }

    /** A PID's own value while it is polled, else the value the state holds for its number. */
    public static Object getPidValue(PID pid) {
        if (pid == null) return null;
        return pid.enabled ? pid.getValue(false) : getPidValue(pid.pid);
    }

    /** The value of a PID or sensor named by its key (PID.key, or its id in hex). */
    public static Object lookupValue(String key) {
        PID pid = findPid(key);
        if (pid == null && key != null && key.matches("[0-9a-fA-F]{1,7}")) {
            // A built-in sensor has no PID object: it is asked for by its id.
            requestPid(Integer.parseInt(key, 16));
            return getPidValue(Integer.parseInt(key, 16));
        }
        return pid == null ? null : getPidValue(pid.pid);
    }

    /** Time the value of a PID named by its key was set, 0 when none. */
    public static long lookupTime(String key) {
        PID pid = findPid(key);
        if (pid == null && key != null && key.matches("[0-9a-fA-F]{1,7}")) return getValueTime(Integer.parseInt(key, 16));
        return pid == null ? 0L : getValueTime(pid.pid);
    }

    /** The PID with that number, null when the app has none. */
    public static PID findPid(int pid) {
        for (PID p : getPids(true)) {
            if (p.pid == pid) return p;
        }
        return null;
    }

    public static PID findPid(String key) {
        if (key == null) return null;
        for (PID p : getPids(false)) {
            if (key.equals(p.key) || key.equalsIgnoreCase(Integer.toHexString(p.pid))) return p;
        }
        return null;
    }

    /** The value only when it was set in the last 5 seconds, else null. */
    public static Object peekValue(int pid) {
        Long t = valueTimes.get(pid);
        if (t == null || System.currentTimeMillis() - t > 5000L) return null;
        return pidValues.get(pid);
    }

    /** Time the value of a PID was set, 0 when it has none. */
    public static long getValueTime(int pid) {
        Long t = valueTimes.get(pid);
        return t == null ? 0L : t;
    }

    /** Sets the value of a PID or sensor id and stamps the time. A null value clears it. */
    public static void setPidValue(int pid, Object value) {
        if (value == null) {
            clearStoredValue(pid);
            return;
        }
        pidValues.put(pid, value);
        valueTimes.put(pid, System.currentTimeMillis());
        pendingPids.remove(pid);
    }

    /** Sets a value that comes from the ECU of the given id. */
    public static void storeEcuValue(int code, double value, int pid) {
        setPidValue(code, value);
    }

    /** Keeps the adapter's text of a value. */
    public static void storeRawValue(String raw, int pid) {
        if (raw != null) rawValues.put(pid, raw);
    }

    public static Object getRawValue(int pid) {
        String raw = rawValues.get(pid);
        return raw != null ? raw : pidValues.get(pid);
    }

    /** A PID in a group also gives its value to the group's id. */
    public static void record(Double value, int group) {
        if (value != null && group != 0) setPidValue(group, value);
    }

    public static void clearStoredValue(int pid) {
        pidValues.remove(pid);
        valueTimes.remove(pid);
        rawValues.remove(pid);
    }

    /** True when the PID or sensor has a value, or something wants one. */
    public static boolean hasValue(int pid) {
        return pidValues.containsKey(pid) || isActive(pid);
    }

    /** True when something shows, logs or has asked for the PID, so its values are wanted. */
    public static boolean isActive(int pid) {
        if (pendingPids.contains(pid) || System.currentTimeMillis() - readTimes.getOrDefault(pid, 0L) < 5000L) return true;
        PID p = findPid(pid);
        return p != null && p.enabled;
    }

    /** True when a GPS or OBD value for the id has come in during the last 5 seconds. */
    public static boolean isPidAvailable(int pid) {
        return peekValue(pid) != null;
    }

    /** True unless the ECU said it does not support the PID or the adapter's bitmap lacks it. */
    public static boolean isPidSupported(int pid) {
        if (unsupportedPids.containsKey(pid)) return false;
        return connection == null || !connection.isConnected() || connection.isPidSupported(pid, 0);
    }

    public static void markUnsupported(int code, PID pid) {
        unsupportedPids.put(code, pid);
        pendingPids.remove(code);
    }

    /** Asks the poller for a PID: it is queued until its answer is stored. */
    public static void requestPid(int pid) {
        pendingPids.add(pid);
    }

    /** Asks the poller for a fresh value of a PID; the value it has stays until then. */
    public static void refreshPid(int pid) {
        requestPid(pid);
    }

    /** Sets a sensor flag value to 1. */
    public static void setFlag(int pid) {
        setPidValue(pid, 1.0);
    }

    /** The code of the ECU with that header, given in order of first sight from 1. */
    public static int getEcuCode(String header) {
        if (header == null) return 0;
        String key = header.toLowerCase(ConnectionState.LOCALE);
        Integer code = ecuCodes.get(key);
        if (code == null) {
            synchronized (ecuCodes) {
                code = ecuCodes.get(key);
                if (code == null) {
                    code = ecuCodes.size() + 1;
                    ecuCodes.put(key, code);
                }
            }
        }
        return code;
    }

    public static int getEcuCodeForAddress(int address) {
        return getEcuCode(Integer.toHexString(address));
    }

    /** The PIDs known to the app; with all set, secondary PIDs too. */
    public static PID[] getPids(boolean all) {
        return all ? PidRegistry.getMergedPids() : PidRegistry.getPids();
    }

    /** The built-in sensors, then the registry's PIDs, the custom ones included (getDefaultPids). */
    public static PID[] currentPids() {
        return DialogUtils.getDefaultPids().toArray(new PID[0]);
    }

    /** Value of a PID as text, "" when it has none. */
    public static String formatValue(int pid) {
        Object v = getPidValue(pid);
        return v == null ? "-" : v.toString();
    }

    /**
     * A PID's value as shown: the formatted number with its unit. A PID that is not polled on its
     * own is asked for, so the loggers that read it each interval get fresh values.
     */
    public static String getFormattedValue(PID pid) {
        if (!pid.enabled) requestPid(pid.pid);
        Object v = pid.enabled ? pid.getValue(false) : getPidValue(pid.pid);
        if (v == null) return "-";
        return v + (pid.category != null && pid.category.length() > 0 ? " " + pid.category : "");
    }

    /** Number of decimals shown for a PID: none above 100 of range, else one or two. */
    public static int getPrecision(PID pid) {
        if (pid == null) return 1;
        double range = Math.abs(pid.maxValue - pid.minValue);
        return range >= 100 ? 0 : range >= 10 ? 1 : 2;
    }

    public static String getSensorName(int pid) {
        PID p = findPid(pid);
        // A predefined sensor has no PID object: its row of the sensor table names it.
        Object[] row = org.soltetec.torque.widgets.Widget.rowFor(pid);
        return p != null ? p.name : row != null ? (String) row[2] : Integer.toHexString(pid);
    }

    public static String getSensorUnit(int pid) {
        PID p = findPid(pid);
        Object[] row = org.soltetec.torque.widgets.Widget.rowFor(pid);
        return p != null ? (p.category == null ? "" : p.category) : row != null ? (String) row[7] : "";
    }

    /** A name or unit in the user's language. */
    public static String localize(String name) {
        return name == null ? null : Translator.translate(name);
    }

    /** Speaks the text, as an alarm's warning, and keeps it in the adapter log. */
    public static void logMessage(String text) {
        speak(text);
        logger.addLogLine(text);
    }

    public static void speak(String text) {
        if (speechProxy != null) speechProxy.speak(text);
    }

    // ---- vehicle and theme ----

    public static VehicleProfile getVehicleProfile() {
        if (vehicleProfile == null) vehicleProfile = new VehicleProfile();
        return vehicleProfile;
    }

    /** Name of the theme in use, from preference "theme". */
    public static String getCurrentTheme() {
        return preferences == null ? "default" : preferences.getString("theme", "default");
    }

    public static String currentLayoutName() {
        return preferences == null ? "" : preferences.getString("currentLayout", "");
    }

    public static Properties getDefaultProperties() {
        return new Properties();
    }

    /** Changes whenever the preferences change, so screens can tell when to reload them. */
    public static int getSettingsHash() {
        return preferences == null ? 0 : preferences.getAll().hashCode();
    }

    /** True when preference "keepAwake" keeps the screen on. */
    public static boolean keepAwake() {
        return preferences != null && preferences.getBoolean("keepAwake", false);
    }

    /** The app's package name, for plugins. */
    public static String getInfoString() {
        return context == null ? "" : context.getPackageName();
    }

    // ---- trip ----

    public static boolean isTripActive() {
        return tripRecorder != null && tripRecorder.timer != null;
    }

    public static void setTripRecording(boolean on) {
        if (tripRecorder == null) tripRecorder = new TripRecorder();
        if (on) tripRecorder.startTimer(); else tripRecorder.stopTimer();
    }

    /** The trip being recorded: its folder, named by the time it started. */
    public static LogFileInfo getTripInfo() {
        LogFileInfo info = new LogFileInfo(TripRecorder.getTripDir());
        info.name = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(currentProfileId));
        return info;
    }

    public static void clearTripData() {
        trips.clear();
        tripStart = System.currentTimeMillis();
    }

    /** Resets the trip distance counters (16716292 and 16716404). */
    public static void resetDistance() {
        setPidValue(16716292, 0.0);
        setPidValue(16716404, 0.0);
        setPidValue(16716299, 0.0);
        tripDistance = 0.0;
    }

    /** Starts a new trip: its counters go back to zero and it gets a new id. */
    public static void resetStats() {
        resetDistance();
        resetFuelStats();
        tripStart = System.currentTimeMillis();
        runTimeResetAt = tripStart;
        currentProfileId = tripStart;
    }

    public static void resetFuelStats() {
        fuelUsed = 0.0;
        fuelStart = System.currentTimeMillis();
        tripMPGTotal = 0;
        tripMPGCounter = 0;
    }

    public static void setTripMPG(long total, long counter) {
        tripMPGTotal = total;
        tripMPGCounter = counter;
    }

    public static long getTripMPGTotal() {
        return tripMPGTotal;
    }

    public static long getTripMPGCounter() {
        return tripMPGCounter;
    }

    /** Saves the trip counters through the settings manager. */
    public static void saveState() {
        SettingsManager.saveSettings(false);
    }

    public static void persist() {
        saveState();
    }

    public static void setRunning(boolean run) {
        running = run;
    }

    public static void setTestMode(boolean on) {
        testMode = on;
        if (!on) testValues.clear();
    }

    /** Lets go of the trackers when the app shuts down (the connection is closed by then). */
    public static void releaseResources() {
        trackLogger = null;
        tripRecorder = null;
        gpsTracker = null;
        tiltTracker = null;
        orientationSensor = null;
    }

    /** Checks that text is hex, two digits a byte when pairs is set. */
    public final void validate(String hex, boolean pairs) {
        if (hex == null || (pairs && hex.length() % 2 != 0) || !hex.matches("[0-9a-fA-F]*")) {
            throw new IllegalArgumentException("Not hex: " + hex);
        }
    }
}
