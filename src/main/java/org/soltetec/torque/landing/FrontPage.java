package org.soltetec.torque.landing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.comms.TqService;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import unnamed.ActionReceiver;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.DelayedAction;
import unnamed.DelayedStartTask;
import unnamed.DiscoveryThread;
import unnamed.ErrorReporter;
import unnamed.FrontPageDialogClickListener;
import unnamed.ItemClickListener;
import unnamed.MeterTheme;
import unnamed.NotificationBuilder;
import unnamed.NotificationUpdateTask;
import unnamed.PageEntry;
import unnamed.SessionManager;
import unnamed.SettingsManager;
import unnamed.TaskRunnable;
import unnamed.ThemeManager;
import unnamed.PermissionCallback;
import unnamed.TimerStartTask;
import unnamed.ToastTask;
import unnamed.Translator;
import unnamed.TripListData;
import unnamed.VehicleProfile;
import unnamed.ViewClickListener;
import unnamed.ViewTask;

/**
 * The launcher: creates the app's state and the adapter service, draws the start page (the
 * entries that TaskRunnable kind 11 builds, with the connection, GPS and ECU status icons) on a
 * surface that FrontPageTimerTask paints, and opens the page of the entry tapped. Its static
 * members are what the rest of the app uses for preferences, messages, notifications, screen
 * density, broadcasts, the wake lock, start-up and shutdown.
 */
public class FrontPage extends Activity implements SurfaceHolder.Callback, View.OnTouchListener {

    // ---- shared state ----
    public static FrontPage instance;
    public static final Object instanceLock = new Object();
    public static Context context;
    public static Handler handler = new Handler(Looper.getMainLooper());
    /** Display density (pixels per dp), read from the screen when the page is created. */
    public static float displayDensity = 1.0F;
    public static float boostedRatio = 1.0F;
    public static float classProbeValue;
    public static final Object sentinel = new Object();
    public static boolean slowDevice;

    // ---- drawing options ----
    /** Power-save drawing: the page and dashboards back off when drawn recently. */
    public static boolean adaptive;
    public static boolean animating;
    public static boolean showTips = true;

    // ---- start-up and shutdown ----
    public static boolean pageInitialized;
    public static boolean startupPending = true;
    public static boolean startupDone;
    public static boolean startSuppressed;
    public static boolean serviceRunning;
    public static Service service;
    public static boolean shuttingDown;
    public static boolean stopped;
    public static boolean keepRunning = true;
    public static boolean waitForPendingCommands;
    public static AlertDialog pendingDialog;
    public static boolean frontPageVisible;
    public static boolean connectedSeen;
    /** Once set, the alarm check timer cancels itself on its next run (PidPollTask). */
    public static boolean pollingEnabled;
    public static boolean staleCheckDisabled;
    public static boolean fileLogging;
    public static final List<String> pendingPermissions = new ArrayList<String>();

    // ---- Bluetooth and airplane mode ----
    public static boolean btWasOn;
    public static boolean btEnabledByApp;
    public static boolean workaroundActive;
    public static int airplaneRequestId;

    // ---- licence session (PermissionCallback builds it; the server decides) ----
    public static final Object keyLock = new Object();
    public static final Object sessionLock = new Object();
    public static byte[] keyData;
    public static String pendingKey;
    public static String activeKey;
    public static SessionManager session;
    public static String serverHost = "127.0.0.1";

    /** The status line shown on the page and the dashboards. */
    public static String statusMessage = "";

    public static PowerManager.WakeLock wakeLock;
    /** Makes this phone known to the desktop application while Wi-Fi sync is on. */
    public static DiscoveryThread discovery;
    /** The start page's menu entry for the vehicle profile picker. */
    public static final String MENU_VEHICLE_PROFILE = Translator.translate("Vehicle Profile");

    // ---- the page ----
    public final Vector<PageEntry> pageEntries = new Vector<PageEntry>();
    public final Vector<PageEntry> pageEntryBackup = new Vector<PageEntry>();
    public Bitmap[] iconBitmaps = new Bitmap[0];
    public String[] iconLabels = new String[0];
    public String[][] iconTextLines = new String[0][];
    public PointF[] iconPositions = new PointF[0];
    public boolean[] iconSelected = new boolean[0];
    public boolean iconsReady, layoutReady, loading;
    public RectF bounds = new RectF(), labelBounds = new RectF();
    public Bitmap cachedBitmapA, cachedBitmapB;
    public ProgressDialog progressDialog;
    public boolean profilePromptShown;
    public int orientation;

    // images loaded by CanvasDrawTask, ChunkTask, PageRenderTask and LayoutTask
    public Bitmap titleBitmap, smallTitleBitmap, cafiLogo, background, scaledBackground;
    public Canvas backgroundCanvas;
    public Bitmap realtimeIcon, faultIcon, mapIcon, testIcon, graphIcon, adapterIcon, pluginIcon, helpIcon;
    public Bitmap gearIcon, selectIcon;
    public Bitmap dongleOnBtIcon, dongleOffIcon, dongleOnIcon, dongleWarnIcon, dongleWifiIcon, dongleUsbIcon, dongleErrIcon;
    public Bitmap gpsOffIcon, gpsOnIcon, gpsRedIcon, gpsOnExtIcon, gpsOnExtNotConIcon;
    public Bitmap phoneOffIcon, phoneOnIcon, phoneRedIcon;

    // status slots that FrontPageTimerTask chooses between
    public Bitmap statusIcon, iconOn, iconWarn, iconOff;
    public Bitmap gpsSlot, gpsFixSlot, gpsOddSlot, gpsEvenSlot, gpsNoFixSlot, noGpsSlot;
    public Bitmap headerIcon, iconFail, iconBusy, iconBtIdle, iconWifiIdle, iconBtActive, iconOther, iconNone;
    public Bitmap iconSource, iconGeneric, iconAlt;
    public int connType;
    public long nextConnCheck, nextUpdate;
    public int tickCount, pollIndex, pollWeight, lastSlot, lastSettings;

    // the meters drawn on the page
    public Widget primaryMeter, secondaryMeter, tertiaryMeter, firstMeter, secondMeter;
    public float needleAngle = 180.0F, needleVelocity, angle;
    public int sweepSteps;

    // the draw loop
    public SurfaceHolder surfaceHolder;
    public volatile boolean surfaceReady, finished, paused = true, started, drawing;
    public boolean looperReady;
    public final Object drawLock = new Object();
    public Canvas canvas;
    public long frameTime, drawStart, lastDraw;
    public int sleepMs;
    public Timer pageTimer, animTimer;
    public long pageTimerPeriod = 40;

    // scrolling
    public boolean userTouching;
    public PointF[] scrollPath;
    public PointF scrollTarget;
    public float scrollVelocity, scrollOffset;
    public float touchStartX, touchStartY, lastTouchY;
    public long lastTouchTime;

    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList<ActionReceiver> receivers = new ArrayList<ActionReceiver>();

    public FrontPage() {
    }

    /** Made by the services when they run without the page: holds the shared state only. */
    public FrontPage(int headless) {
        instance = this;
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        frontPageVisible = true;
        displayDensity = getResources().getDisplayMetrics().density;
        start(this);
        setCurrentThemeType(null);
        applyOrientation(getResources().getConfiguration().orientation, true);

        SurfaceView surface = new SurfaceView(this);
        surface.getHolder().addCallback(this);
        surface.setOnTouchListener(this);
        setContentView(surface);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(13 * displayDensity);
        statusPaint.setColor(Color.LTGRAY);
        statusPaint.setTextSize(12 * displayDensity);

        // storage, settings and the profile prompt, off the main thread
        new Thread(new ViewTask(this, true, 1)).start();
        new Thread(new TimerStartTask(this, 1)).start();
        new Thread(new DelayedStartTask(true)).start();
        // the scripts and the alarm monitor, once the app has settled
        new Thread(new PermissionCallback(this, 3)).start();
        new Thread(new PermissionCallback(this, 4)).start();
        // the page entries and their images
        Bitmap scratch = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new Thread(new TaskRunnable(this, new Canvas(scratch), 11)).start();
        pageInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        started = true;
        stopped = false;
        frontPageVisible = true;
        AndroidUtils.currentActivity = this;
        handler.post(new TimerStartTask(this, 0));
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        frontPageVisible = false;
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        if (animTimer != null) {
            animTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        finished = true;
        for (ActionReceiver r : receivers) {
            try {
                context.unregisterReceiver(r);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }
        receivers.clear();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getBooleanPref("confirmQuit", true)) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(Translator.translate("Quit"))
                    .setMessage(Translator.translate("Do you want to quit?")).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, Translator.translate("Yes"), new FrontPageDialogClickListener(this, dialog, 0));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Translator.translate("No"), new FrontPageDialogClickListener(this, dialog, 1));
            pendingDialog = dialog;
            dialog.show();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            shutdown(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Torque.MENU_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(MENU_VEHICLE_PROFILE).setIcon(R.drawable.ic_menu_car);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Dispatch is by title text, as on the dashboard.
        if (Torque.MENU_SETTINGS.equals(item.getTitle().toString())) {
            startActivity(new Intent(this, TorqueSettings.class));
        } else if (MENU_VEHICLE_PROFILE.equals(item.getTitle().toString())) {
            showProfilePicker();
        }
        return true;
    }

    /**
     * The vehicle profile picker: the saved profiles, where a row selects one (ItemClickListener
     * kind 1), its Edit button opens it in ProfileActivity (ViewClickListener kind 5) and New
     * opens an empty one (kind 1).
     */
    public void showProfilePicker() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(MENU_VEHICLE_PROFILE);
        final TripListData data = new TripListData(this, dialog, new Vector<VehicleProfile>(VehicleProfile.list()));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<VehicleProfile>(this, 0, data.vehicles) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                TextView name = new TextView(getContext());
                name.setText(getItem(position).name);
                row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                Button edit = new Button(getContext());
                edit.setText(Translator.translate("Edit"));
                // An unfocusable button leaves the row's own click to the list.
                edit.setFocusable(false);
                edit.setOnClickListener(new ViewClickListener(data, getItem(position), 5));
                row.addView(edit);
                return row;
            }
        });
        list.setOnItemClickListener(new ItemClickListener(data, dialog));
        Button create = new Button(this);
        create.setText(Translator.translate("New"));
        create.setOnClickListener(new ViewClickListener(dialog, this, 1));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list);
        layout.addView(create);
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation, false);
    }

    /** Records the screen orientation in degrees (90 in landscape) and lays the page out again. */
    public void applyOrientation(int configOrientation, boolean force) {
        int degrees = configOrientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
        if (force || degrees != orientation) {
            orientation = degrees;
            layoutReady = false;
        }
    }

    // ------------------------------------------------------------------ surface

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        surfaceReady = true;
        layoutReady = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (drawLock) {
            surfaceReady = false;
            surfaceHolder = null;
        }
    }

    /** Binds the loaded images to the status slots that the polling tick chooses between. */
    public void refreshViews() {
        iconOn = phoneOnIcon;
        iconWarn = phoneRedIcon;
        iconOff = phoneOffIcon;
        gpsFixSlot = gpsOnIcon;
        gpsOddSlot = gpsOnExtIcon;
        gpsEvenSlot = gpsOnExtNotConIcon;
        gpsNoFixSlot = gpsOffIcon;
        noGpsSlot = gpsRedIcon;
        iconFail = dongleErrIcon;
        iconBusy = dongleWarnIcon;
        iconBtIdle = dongleOnBtIcon;
        iconWifiIdle = dongleWifiIcon;
        iconBtActive = dongleUsbIcon;
        iconOther = dongleOnIcon;
        iconNone = dongleOffIcon;
        layoutReady = false;
    }

    /** True while the adapter connection is up and talking to the ECU. */
    public boolean hasCarStatus() {
        ConnectionState connection = AppState.connection;
        return connection != null && connection.isActive();
    }

    /** Places the entries in a grid under the title, one cell of 100 x 110 dp each. */
    public void layoutIcons(int width) {
        float cellW = 100 * displayDensity;
        float cellH = 110 * displayDensity;
        int columns = Math.max(1, (int) (width / cellW));
        float left = (width - columns * cellW) / 2.0F;
        float top = (titleBitmap != null ? titleBitmap.getHeight() : 0) + 40 * displayDensity;
        PointF[] positions = iconPositions;
        for (int i = 0; i < positions.length; i++) {
            positions[i].set(left + (i % columns) * cellW, top + (i / columns) * cellH);
        }
        bounds.set(0, top, width, top + ((positions.length + columns - 1) / columns) * cellH);
        layoutReady = true;
    }

    /** Draws one frame of the page: background, title, status icons and the entries. */
    public void paintFrame(Canvas c) {
        if (c == null) {
            return;
        }
        int w = c.getWidth();
        int h = c.getHeight();
        c.drawColor(Color.BLACK);
        Bitmap bg = scaledBackground != null ? scaledBackground : background;
        if (bg != null && !bg.isRecycled()) {
            c.drawBitmap(bg, null, new Rect(0, 0, w, h), null);
        }
        float pad = 8 * displayDensity;
        Bitmap title = orientation == 90 ? smallTitleBitmap : titleBitmap;
        if (title != null && !title.isRecycled()) {
            c.drawBitmap(title, (w - title.getWidth()) / 2.0F, pad, null);
        }
        float x = w - pad;
        for (Bitmap b : new Bitmap[] { headerIcon, gpsSlot, statusIcon }) {
            if (b != null && !b.isRecycled()) {
                x -= b.getWidth();
                c.drawBitmap(b, x, pad, null);
                x -= pad / 2;
            }
        }
        if (statusMessage != null && statusMessage.length() > 0) {
            c.drawText(statusMessage, pad, h - pad, statusPaint);
        }
        if (!iconsReady) {
            return;
        }
        if (!layoutReady || iconPositions.length != iconBitmaps.length) {
            layoutIcons(w);
        }
        float cellW = 100 * displayDensity;
        for (int i = 0; i < iconBitmaps.length && i < iconPositions.length; i++) {
            if (!iconSelected[i]) {
                continue;
            }
            PointF p = iconPositions[i];
            float top = p.y - scrollOffset;
            Bitmap icon = iconBitmaps[i];
            if (icon != null && !icon.isRecycled()) {
                c.drawBitmap(icon, p.x + (cellW - icon.getWidth()) / 2.0F, top, null);
            }
            String[] lines = iconTextLines[i];
            if (lines != null) {
                float ty = top + 62 * displayDensity + labelPaint.getTextSize() + 2 * displayDensity;
                for (String line : lines) {
                    c.drawText(line, p.x + cellW / 2.0F, ty, labelPaint);
                    ty += labelPaint.getTextSize();
                }
            }
        }
    }

    /** Returns how far the page may scroll by delta without leaving its content. */
    public float applyScroll(float delta) {
        float max = Math.max(0, bounds.bottom - (surfaceHolder != null ? surfaceHolder.getSurfaceFrame().height() : 0));
        float next = Math.max(0, Math.min(max, scrollOffset + delta));
        return next - scrollOffset;
    }

    /** The index of the entry under the point, or -1. */
    public int entryAt(float x, float y) {
        float cellW = 100 * displayDensity;
        float cellH = 110 * displayDensity;
        for (int i = 0; i < iconPositions.length; i++) {
            PointF p = iconPositions[i];
            if (x >= p.x && x < p.x + cellW && y + scrollOffset >= p.y && y + scrollOffset < p.y + cellH) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            userTouching = true;
            touchStartX = event.getX();
            touchStartY = lastTouchY = event.getY();
            lastTouchTime = event.getEventTime();
            scrollVelocity = 0;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = lastTouchY - event.getY();
            scrollOffset += applyScroll(dy);
            long dt = Math.max(1, event.getEventTime() - lastTouchTime);
            scrollVelocity = dy * 20.0F / dt;
            lastTouchY = event.getY();
            lastTouchTime = event.getEventTime();
            return true;
        case MotionEvent.ACTION_UP:
            userTouching = false;
            scrollPath = new PointF[] { new PointF(touchStartX, touchStartY), new PointF(event.getX(), event.getY()) };
            float slop = 10 * displayDensity;
            if (Math.abs(event.getX() - touchStartX) < slop && Math.abs(event.getY() - touchStartY) < slop) {
                scrollVelocity = 0;
                int index = entryAt(event.getX(), event.getY());
                if (index >= 0 && index < pageEntries.size()) {
                    openPage(pageEntries.get(index).target);
                }
            }
            return true;
        default:
            userTouching = false;
            return true;
        }
    }

    /**
     * Opens the page an entry names: an activity of this app by class name, a plugin's activity
     * (its package plus ".PluginActivity"), or the help pages for the URL entry.
     */
    public void openPage(String target) {
        if (target == null) {
            return;
        }
        try {
            if (target.equals(URL.class.getCanonicalName())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/wiki")));
                return;
            }
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName(target));
            } catch (ClassNotFoundException e) {
                String pkg = target.endsWith(".PluginActivity") ? target.substring(0, target.length() - ".PluginActivity".length()) : target;
                intent.setClassName(pkg, target);
            }
            startActivity(intent);
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            showMessage(1, 3, this, Translator.translate("Unable to open %1", target));
        }
    }

    // ------------------------------------------------------------------ start-up and shutdown

    /**
     * Creates the app's state, reads the settings, starts the adapter service and listens for
     * the charger: power connected (the car's ignition on) and disconnected (off).
     */
    public static void start(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        AndroidUtils.appContext = context;
        if (ctx instanceof Service) {
            service = (Service) ctx;
            serviceRunning = true;
        }
        AppState.initialize(context, ctx);
        refreshSettings();
        try {
            context.startService(new Intent(context, TqService.class));
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
        FrontPage page = instance;
        if (page != null && page.receivers.isEmpty()) {
            page.receivers.add(new ActionReceiver(0));
            page.receivers.add(new ActionReceiver(1));
            context.registerReceiver(page.receivers.get(0), new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            context.registerReceiver(page.receivers.get(1), new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        }
    }

    /** Keeps the application context for a service that starts before the page. */
    public static void preload() {
        if (context == null) {
            context = AndroidUtils.appContext;
        }
    }

    /** True once the app's state holds its adapter connection. */
    public static boolean isConnectionReady() {
        return AppState.connection != null;
    }

    public static boolean isStarted() {
        FrontPage page = instance;
        return page != null && page.started;
    }

    /** True when the app's data folder exists or can be made. */
    public static boolean isStorageReady() {
        try {
            File dir = AndroidUtils.getBaseDir();
            return dir.exists() || dir.mkdirs();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Runs the permission follow-up: the page starts drawing once its start-up has finished. */
    public static void continueStartup(FrontPage page) {
        startupPending = false;
        startupDone = true;
        if (page != null) {
            handler.post(new TimerStartTask(page, 0));
        }
    }

    /** Called when the page's settings and storage are in place: start-up is complete. */
    public static void onReady() {
        startupDone = true;
    }

    /** Leaves the app: stops the components and the process on a worker thread (TaskRunnable kind 13). */
    public static void shutdown(Activity target) {
        shuttingDown = true;
        new Thread(new TaskRunnable(target, null, 13)).start();
    }

    public static void sleepQuietly(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static void handleBroadcast(Intent intent) {
        refreshSettings();
    }

    // ------------------------------------------------------------------ preferences

    public static SharedPreferences preferences() {
        if (AppState.preferences == null && AndroidUtils.appContext != null) {
            AppState.initialize(AndroidUtils.appContext, null);
        }
        return AppState.preferences;
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences prefs = preferences();
        try {
            return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String getStringPref(String key, String defaultValue) {
        SharedPreferences prefs = preferences();
        try {
            return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static int getIntPref(String key, int defaultValue) {
        SharedPreferences prefs = preferences();
        try {
            return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void setPreference(String key, String value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** Reads the preferences that the page and dashboards keep in fields. */
    public static void refreshSettings() {
        adaptive = getBooleanPref("powerSave", false);
        showTips = getBooleanPref("showTips", true);
        ErrorReporter.debugEnabled = getBooleanPref("debugging", false);
        if (discovery == null && getBooleanPref("syncPref", false)) {
            discovery = new DiscoveryThread(0);
        }
    }

    /** Reads the dial preferences: the animation sweep is skipped when reduced redraw is on. */
    public static void applyDialSettings() {
        Widget.skipAnimation = getBooleanPref("disableDynamicRefresh", false);
    }

    /** Clears the stored settings back to their defaults. */
    public static void resetDefaults() {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        refreshSettings();
    }

    /** Makes the profile the vehicle in use; save keeps the choice in the settings file. */
    public static void selectVehicle(VehicleProfile profile, boolean save) {
        if (profile == null) {
            return;
        }
        AppState.vehicleProfile = profile;
        if (save) {
            SettingsManager.saveSettings(true);
        }
    }

    public static void setFileLogging(boolean enabled) {
        fileLogging = enabled;
        AppState.loggingEnabled = enabled;
        try {
            if (AppState.trackLogger != null) {
                AppState.trackLogger.logging = enabled;
                if (enabled) {
                    AppState.trackLogger.startLogging();
                } else {
                    AppState.trackLogger.stopLogging();
                }
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /** Tells plugins and dashboards that the PID list changed. */
    public static void notifyPidsChanged() {
        broadcastAction("org.soltetec.torque.PID_QUERY");
    }

    /** Saves the settings, and tells plugins and dashboards that the PID list changed. */
    public static void onPidsChanged() {
        AppState.persist();
        notifyPidsChanged();
    }

    /** Saves the settings, and tells plugins and dashboards that the alarm list changed. */
    public static void onAlarmsChanged() {
        AppState.persist();
        broadcastAction("org.soltetec.torque.ALARMS_CHANGED");
    }

    // ------------------------------------------------------------------ themes

    /**
     * Loads the theme of the given type ("day" or "night"; null for the day theme) and makes it
     * current; a type with no theme files gets the default theme.
     */
    public static void setCurrentThemeType(String type) {
        String name = type != null ? type : "day";
        try {
            MeterTheme theme = ThemeManager.loadTheme(name);
            if (theme == null) {
                theme = ThemeManager.createDefaultTheme();
            }
            ThemeManager.applyTheme(theme, name);
            AppState.currentMeterTheme = theme;
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
        reload();
    }

    /** Redraws the page and the dashboards with the current theme. */
    public static void reload() {
        AppState.dashboardChanged = true;
        FrontPage page = instance;
        if (page != null) {
            page.layoutReady = false;
        }
    }

    // ------------------------------------------------------------------ messages

    /**
     * Shows a styled toast on the UI thread. duration is 0 (short) or 1 (long); type 1 info,
     * 2 warning, 3 error, 4 success. A null context uses the activity in front.
     */
    public static void showMessage(int duration, int type, Context ctx, String message) {
        Context c = ctx != null ? ctx : (AndroidUtils.currentActivity != null ? AndroidUtils.currentActivity : AndroidUtils.appContext);
        if (c == null) {
            return;
        }
        postToUi(new ToastTask(type, duration, c, message));
    }

    /** Shows a dialog with a title and an OK button that runs onOk, if given. */
    public static void showDialog(final String title, final String message, final Runnable onOk) {
        postToUi(new Runnable() {
            public void run() {
                Activity activity = AndroidUtils.currentActivity;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(Translator.translate("OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                if (onOk != null) {
                                    new Thread(onOk).start();
                                }
                            }
                        }).show();
            }
        });
    }

    /** Posts the app's notification (see NotificationUpdateTask for type and ongoing). */
    public static void showNotification(int icon, int type, String title, String text, boolean ongoing) {
        postToUi(new NotificationUpdateTask(icon, type, title, text, ongoing));
    }

    /** The notification a foreground service shows while the app runs. */
    public static Notification buildNotification() {
        Context c = context != null ? context : AndroidUtils.appContext;
        PendingIntent pi = PendingIntent.getActivity(c, 0, new Intent(c, FrontPage.class), AndroidUtils.getPendingIntentFlags());
        return NotificationBuilder.build(c, AppState.notificationTitle, AppState.notificationText, pi, R.drawable.notificationicon, 2);
    }

    public static void hideProgress() {
        final FrontPage page = instance;
        if (page != null && page.progressDialog != null) {
            postToUi(new Runnable() {
                public void run() {
                    if (page.progressDialog != null && page.progressDialog.isShowing()) {
                        page.progressDialog.dismiss();
                    }
                }
            });
        }
    }

    public static void postToUi(Runnable task) {
        handler.post(task);
    }

    // ------------------------------------------------------------------ system

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static Context getAppContext() {
        return context != null ? context : AndroidUtils.appContext;
    }

    public static Service getService() {
        return service;
    }

    /**
     * The plugin pages on the start page (activities answering "org.soltetec.torque.ACTIVITY_PLUGIN",
     * found when its icons were built), in a new Vector the caller may change.
     */
    public static Vector<PageEntry> getPluginEntries() {
        Vector<PageEntry> plugins = new Vector<PageEntry>();
        if (instance != null) {
            synchronized (instance.pageEntries) {
                for (PageEntry entry : instance.pageEntries) {
                    if (entry.target != null && entry.target.endsWith(".PluginActivity")) {
                        plugins.add(entry);
                    }
                }
            }
        }
        return plugins;
    }

    /** True on a device set up for the TTY serial ports that Settings offers. */
    public static boolean hasUsbSupport() {
        return new File("/dev/ttyUSB0").exists() || new File("/dev/ttyUSB1").exists();
    }

    public static boolean hasUsbHostSupport() {
        Context c = getAppContext();
        return c != null && c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /** Tablet layout for screens at least 600 dp wide on their short side. */
    public static boolean useTabletLayout() {
        Context c = getAppContext();
        return c != null && c.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void broadcastAction(String action) {
        broadcastIntent(getAppContext(), new Intent(action));
    }

    public static void broadcastIntent(Context ctx, Intent intent) {
        if (ctx != null) {
            ctx.sendBroadcast(intent);
        }
    }

    /** Keeps the screen on while a dashboard shows. */
    public static synchronized void acquireWakeLock() {
        Context c = getAppContext();
        if (c == null) {
            return;
        }
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "torque:dashboard");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Switches airplane mode (ViewTask writes the setting). Switching it on waits, through
     * DelayedAction, for the web logger to send what it holds.
     */
    public static void setAirplaneMode(Context ctx, boolean on) {
        ViewTask task = new ViewTask(ctx, !on, 2);
        int token = ++airplaneRequestId;
        if (on && AppState.uploader != null && AppState.uploader.getPendingCount() + AppState.uploader.queue.size() > 0) {
            new Thread(new DelayedAction(token, task, 3)).start();
        } else {
            postToUi(task);
        }
    }

    /** A spare buffer to decode a picked image into, or null when memory is short. */
    public static byte[] getImageBuffer() {
        try {
            return new byte[4 * 1024 * 1024];
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The number the desktop application is paired with; made once and kept in the settings. */
    public static String getPairingCode() {
        String code = getStringPref("pairingCode", null);
        if (code == null) {
            code = Integer.toString(1000 + new Random().nextInt(9000));
            setPreference("pairingCode", code);
        }
        return code;
    }

    /** What the discovery thread broadcasts so the desktop application can find this phone. */
    public static String getDiscoveryMessage() {
        return getPairingCode();
    }

    // ------------------------------------------------------------------ labels

    /** Collapses runs of white space in a label and trims it. */
    public static String normalizeLabel(String label) {
        return label == null ? "" : label.trim().replaceAll("\\s+", " ");
    }

    /** Formats a display type label for the menus: the first letter upper case. */
    public static String formatLabel(String label) {
        if (label.length() == 0) {
            return label;
        }
        return Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }

    // ------------------------------------------------------------------ licence session

    /** Starts the licence check built by PermissionCallback; the server gives the answer. */
    public static void startSession() {
        synchronized (sessionLock) {
            if (session != null) {
                session.start();
            }
        }
    }

    public static void endSession() {
        synchronized (sessionLock) {
            session = null;
        }
    }

    public static void resetSession(SessionManager next) {
        synchronized (sessionLock) {
            session = next;
        }
    }

    public static void setActiveView(View view) {
        FrontPage page = instance;
        if (page != null) {
            page.layoutReady = false;
        }
    }

    public static void setBusy(boolean busy) {
        FrontPage page = instance;
        if (page != null) {
            page.loading = busy;
        }
    }
}
