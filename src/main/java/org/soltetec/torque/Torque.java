/*
 * Runs the main dashboard screen and ties it to the shared AppState singletons. onCreate
 * initializes AppState, builds a DashboardScreen as the content view, sizes it for the current
 * orientation and starts background startup threads. onPause and onResume flip dashboardActive
 * under the shared lock so the dashboard is paused or resumed once per transition, and onPause
 * saves the layout. The options menu is rebuilt on every opening from translated labels, and a
 * selection is routed by its title text through onMenuAction. onActivityResult finishes flows
 * started from here or by widgets: PID edits, picking a log to share, importing a button script
 * and the script editor.
 */
package org.soltetec.torque;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TableRow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDEditor;
import org.soltetec.torque.views.FloatingDash;
import org.soltetec.torque.widgets.Widget;

import unnamed.TiltTracker;
import unnamed.BluetoothCompat;
import unnamed.CompatHelper;
import unnamed.TaskRunnable;
import unnamed.ScheduledActionTask;
import unnamed.AlarmMonitor;
import unnamed.DialogTask;
import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.Helpers;
import unnamed.FloatingDisplayManager;
import unnamed.DisplayHost;
import unnamed.ErrorReporter;
import unnamed.GpsWarning;
import unnamed.PidRegistry;
import unnamed.DialogItemClickListener;
import unnamed.TrackLogger;
import unnamed.DashboardScreen;
import unnamed.ConnectionState;
import unnamed.SettingsManager;
import unnamed.Translator;
import unnamed.DialogUtils;
import unnamed.TorqueStartupRunnable;
import unnamed.PixelCopyListener;
import unnamed.ReadyCheck;
import unnamed.ThemeHelper;

import wei.mark.standout.StandOutWindow;
import android.widget.AbsListView;

public final class Torque
  extends Activity
  implements DisplayHost, ReadyCheck
{
  /**
   * Translated once at class load, so the menu titles added in onPrepareOptionsMenu and the
   * strings onMenuAction compares them with are the same values.
   */
  public static final String MENU_SETTINGS = Translator.translate("Settings");
  public static final String MENU_ADD_DISPLAY = Translator.translate("Add display");
  public static final String MENU_CALIBRATE_ACCELEROMETER = Translator.translate("Calibrate Accelerometer");
  public static final String MENU_START_LOGGING = Translator.translate("Start Logging");
  public static final String MENU_STOP_LOGGING = Translator.translate("Stop Logging");
  public static final String MENU_EMAIL_LOGS = Translator.translate("Email Logs");
  public static final String MENU_CLEAR_LOGS = Translator.translate("Clear logs");
  public static final String MENU_SEND_DEBUG_INFO = Translator.translate("Send debugging info");
  public static final String MENU_RESET_DIALS = Translator.translate("Reset dials to default layout");
  public static final String MENU_LAYOUT_SETTINGS = Translator.translate("Layout Settings");
  public static final String MENU_EXPORT_LAYOUT = Translator.translate("Export Layout");
  public static final String MENU_IMPORT_LAYOUT = Translator.translate("Import Layout");
  public static final String MENU_TOGGLE_HUD = Translator.translate("Toggle HUD mode");
  public static final String MENU_RESET_TRIP_COUNTERS = Translator.translate("Reset Trip Counters");
  public static final String MENU_SHOW_TRACK_MAP = Translator.translate("Show track map");
  public static final String MENU_MAKE_EXTERNAL_DASHBOARD = Translator.translate("Make external dashboard");
  public static final String MENU_TOGGLE_EDIT_LAYOUT = Translator.translate("Toggle edit layout mode");
  public static final String DIAL_NEEDLE_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Dial (Needle)")));
  public static final String DIAL_METER_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Dial (Meter)")));

  static
  {
    FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Dial (Slider)")));
  }

  /**
   * Translated labels passed through FrontPage.normalizeLabel and then FrontPage.formatLabel;
   * SHARE_SCREENSHOT_LABEL is also used as a menu title and is matched in onMenuAction.
   */
  public static final String HALF_DIAL_METER_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Half Dial (Meter)")));
  public static final String HALF_DIAL_NEEDLE_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Half Dial (Needle)")));
  public static final String GRAPH_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Graph")));
  public static final String MAP_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Map")));
  public static final String DIGITAL_DISPLAY_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Digital Display")));
  public static final String DIGITAL_DISPLAY_GRAPH_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Digital Display (With Background Graph)")));
  public static final String RAW_DATA_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Raw Data display")));
  public static final String ECO_WARRIOR_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Eco Warrior")));
  public static final String EMISSION_MONITORS_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Emission Monitors since DTC clear")));
  public static final String DRIVE_CYCLE_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Current Drive cycle status")));
  public static final String FUEL_AIR_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Fuel & Air status")));
  public static final String FUEL_STATUS_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Fuel status")));
  public static final String SECONDARY_AIR_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Secondary air status")));
  public static final String CLOCK_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Clock")));
  public static final String GPS_POSITIONING_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("GPS Positioning")));
  public static final String ROLL_METER_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Roll Meter")));
  public static final String ON_OFF_DISPLAY_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("On/Off display")));
  public static final String INDICATOR_DISPLAY_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Indicator display")));
  public static final String PITCH_METER_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Pitch Meter")));
  public static final String COMPASS_BEARING_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Compass(GPS Bearing)")));
  public static final String COMPASS_ROTATING_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Compass (Rotating)")));
  public static final String BAR_DISPLAY_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Bar display")));
  public static final String HISTOGRAM_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Histogram")));
  public static final String ACCELERATION_WIDGET_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Acceleration Widget")));
  public static final String PUSH_BUTTON_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Push Button")));
  public static final String SHARE_SCREENSHOT_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Share Screenshot")));
  public static final String SIZE_TINY_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Tiny")));
  public static final String SIZE_SMALL_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Small")));
  public static final String SIZE_MEDIUM_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Medium")));
  public static final String SIZE_LARGE_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Large")));
  public static final String SIZE_LARGER_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Larger")));
  public static final String SIZE_EXTRA_LARGE_LABEL = FrontPage.formatLabel(FrontPage.normalizeLabel(Translator.translate("Extra Large")));
  /**
   * Set to the newest activity in onCreate and never cleared here, so it can refer to a destroyed
   * activity.
   */
  public static Torque instance;
  /**
   * Guards dashboardActive so that onPause and onResume call pauseDashboard and resume at most
   * once for each change of state.
   */
  public static final Object lock = new Object();
  public DashboardScreen dashboard;
  public CompatHelper debugSender;
  public TrackLogger logManager;
  public TiltTracker accelerometerCalibrator;
  public SettingsManager tripManager;
  /**
   * True between a resume and the next pause; read and written only while holding lock.
   */
  public boolean dashboardActive = false;
  /**
   * Filled from DialogUtils.getOrientation by applyOrientation and returned by getRotation.
   */
  public int rotation = 0;
  /**
   * Created in onCreate, which runs on the main thread, so tasks posted to it (warnings, dialogs,
   * PixelCopy callbacks) run on the UI thread.
   */
  public Handler handler;

  public Torque()
  {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must run before the AppState fields are read below; onResume calls it again with the same
    // arguments.
    AppState.initialize(getApplicationContext(), this);
    handler = new Handler();
    AppState.torque = this;
    // Clearing FLAG_FULLSCREEN shows the status bar, and
    // setting it hides the status bar.
    if (FrontPage.getBooleanPref("showNotificationBar", false))
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Applied after the fullscreen flags and before setContentView.
    ThemeHelper.applyTheme(this);
    // getSystemService can return null, so the keyguard call is skipped in that case.
    KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
    if (keyguardManager != null)
      keyguardManager.newKeyguardLock("Torque");

    instance = this;
    // applyOrientation and every DisplayHost method dereference dashboard, so it is created before
    // any of them can run.
    dashboard = new DashboardScreen(this);
    accelerometerCalibrator = AppState.tiltTracker;
    debugSender = AppState.debugSender;
    logManager = AppState.trackLogger;
    // The surface is set as content here and again in every onResume.
    setContentView(dashboard.surface);
    tripManager = AppState.settingsManager;
    // The final true marks this as the initial orientation call, unlike the false passed from
    // onConfigurationChanged.
    applyOrientation(getResources().getConfiguration().orientation, true);
    DashboardScreen dashboard = this.dashboard;
    // Display metrics follow the device's current orientation, so the values are swapped when the
    // dashboard's rotation is 90; for example, metrics of 1080 wide by 1920 high give screenHeight
    // 1080 and screenWidth 1920.
    dashboard.screenHeight = dashboard.torque.getResources().getDisplayMetrics().heightPixels;
    Context context = dashboard.torque;
    dashboard.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    if (dashboard.rotation == 90)
    {
      dashboard.screenHeight = context.getResources().getDisplayMetrics().widthPixels;
      dashboard.screenWidth = context.getResources().getDisplayMetrics().heightPixels;
    }
    (new Thread((new TorqueStartupRunnable(0, this)))).start();
    // If any reflective lookup or the cast throws, the error is logged and the TaskRunnable thread
    // is never started; onCreate itself carries on.
    try
    {
      // Method, class and field are resolved reflectively from scrambled names
      Object host = Torque.class.getMethod(ConnectionState.unscramble("ecr?nnjga_rgmlGldm"), null).invoke(this);
      String path = (String)Class.forName(ConnectionState.unscramble("_lbpmgb,amlrclr,nk,?nnjga_rgmlGldm")).getField(ConnectionState.unscramble("ns`jgaQmspacBgp")).get(host);
      File logDir = new File(path);
      (new Thread(new TaskRunnable(this, logDir, 26))).start();
    }
    catch (Throwable t)
    {
      ErrorReporter.logThrowable(t);
    }
    // WindowManager.LayoutParams is copied, changed and written back, because changes to the copy
    // have no effect until setAttributes is called.
    if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= 19)
    {
      Window window = getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      BluetoothCompat.setCrossfadeRotationAnimation(params);
      window.setAttributes(params);
    }
  }

  /**
   * The height in pixels of the system bar over the bottom of the window (0 when none), which
   * the dashboard keeps its page dots and menu icon above.
   */
  public final int getBottomInset()
  {
    // View.getRootWindowInsets exists only from API 23, so older devices report no inset.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      return 0;
    // getRootWindowInsets returns null while the decor view is not attached, and that case also
    // yields 0.
    android.view.WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
    return insets == null ? 0 : insets.getSystemWindowInsetBottom();
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    DashboardScreen dashboard = this.dashboard;
    if (dashboard != null)
    {
      // Detaches the whole view tree before the dashboard's timer is stopped.
      releaseViews(dashboard.surface);
      DashboardScreen current = this.dashboard;
      // Sets the dashboard's own paused flag, not this activity's paused field.
      current.paused = true;
      // readoutTimer can be null if it was never started, and Timer.cancel does not wait for a
      // running task to finish.
      Timer timer = current.readoutTimer;
      if (timer != null)
        timer.cancel();
      try
      {
        // Blocks the calling thread for 50 ms after the cancel; an interrupt ends the wait early
        // and is ignored.
        Thread.sleep(50L);
      }
      catch (Throwable t)
      {
      }
    }
    // After this, a later onPause skips the layout save because tripManager is null.
    tripManager = null;
  }

  @Override
  public final void onLowMemory()
  {
    super.onLowMemory();
    // Dropping cached bitmaps is the only reaction to low memory here.
    BitmapUtils.clearCache();
  }

  /**
   * Walks the tree depth first, children before their parent, clearing each background drawable's
   * callback and then emptying each group. Any Throwable is logged and stops the walk at that
   * point, so later siblings may stay attached.
   */
  public static void releaseViews(View view)
  {
    try
    {
      if (view.getBackground() != null)
        view.getBackground().setCallback(null);
      if (view instanceof ViewGroup)
      {
        ViewGroup viewGroup = (ViewGroup)view;
        for (int i = 0; i < viewGroup.getChildCount(); ++i)
          releaseViews(viewGroup.getChildAt(i));
        // AdapterView throws UnsupportedOperationException from removeAllViews, so its children
        // are left for the adapter to manage.
        if (!(viewGroup instanceof AdapterView))
          viewGroup.removeAllViews();
      }
    }
    catch (Throwable t)
    {
      ErrorReporter.logThrowable(t);
    }
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    try
    {
      // Left scrolls toward currentPage + 1. With width 1000, currentPage
      // 1, pageCount 4 and offset 0, the target is 2000 - 2000 - 0 = 0.
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
      {
        // Both arrow keys build a fresh Scroller and snap to the computed x target at a speed of
        // 2000; pageCount / 2 uses integer division, so an odd count such as 5 gives 2.
        DashboardScreen dashboard = this.dashboard;
        dashboard.frameBoost = -60;
        dashboard.scroller = new Scroller(dashboard.torque);
        float pageWidth = dashboard.screenWidth;
        int targetX = (int)((dashboard.currentPage + 1) * pageWidth) - (int)(dashboard.pageCount / 2 * pageWidth) - (int)DashboardScreen.scrollOffset;
        dashboard.startSnapScroll(targetX, 2000.0F);
        return true;
      }
      // Right scrolls toward currentPage - 1. With the same numbers, the target is 0 -
      // 2000 = -2000.
      if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
      {
        DashboardScreen dashboard = this.dashboard;
        dashboard.frameBoost = -60;
        dashboard.scroller = new Scroller(dashboard.torque);
        float pageWidth = dashboard.screenWidth;
        int targetX = (int)((dashboard.currentPage - 1) * pageWidth) - (int)(dashboard.pageCount / 2 * pageWidth) - (int)DashboardScreen.scrollOffset;
        dashboard.startSnapScroll(targetX, 2000.0F);
        return true;
      }
    }
    catch (Throwable t)
    {
      // On any error the event is passed to Activity's default handling instead of being reported
      // as consumed.
      ErrorReporter.logThrowable(t);
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Starts true and is false only between onResume and onPause; isReady returns it.
   */
  public boolean paused = true;

  @Override
  public final void onPause()
  {
    // Set before super.onPause so code reading paused already sees the pause.
    paused = true;
    super.onPause();
    AppState.lastPauseTime = System.currentTimeMillis();
    AppState.resumed = false;
    synchronized (lock)
    {
      // Only the first pause after a resume pauses the dashboard; repeated calls find
      // dashboardActive false and skip it.
      if (dashboardActive)
      {
        dashboardActive = false;
        if (dashboard != null)
          dashboard.pauseDashboard();
      }
    }
    BitmapUtils.clearCache();
    // Skipped after onDestroy has cleared tripManager, and skipped if onCreate never built a
    // dashboard.
    if (dashboard != null && tripManager != null)
    {
      SettingsManager.saveDialLayout(this, null);
    }
    // Stamped again so the stored pause time falls after the layout save rather than before it.
    AppState.lastPauseTime = System.currentTimeMillis();
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    paused = false;
    // Re-runs AppState setup with this activity, so the shared state points at the resumed
    // instance.
    AppState.initialize(getApplicationContext(), this);
    AppState.resumed = true;
    AlarmMonitor.onActivityChanged(this);
    synchronized (lock)
    {
      // dashboard is assumed non-null here, unlike in onPause, because onCreate always builds it
      // first.
      if (!dashboardActive)
      {
        dashboardActive = true;
        dashboard.resume();
      }
    }
    // Re-attaches the dashboard surface as the content view on every resume.
    setContentView(dashboard.surface);
    try
    {
      // Failures while queuing the background task are logged, and the resume goes on.
      DialogUtils.runInBackground(new unnamed.ScriptManagerTask(unnamed.TaskManager.getInstance(), 0));
    }
    catch (Throwable t)
    {
      ErrorReporter.logThrowable(t);
    }
    // A new named Timer per resume; the delayed task receives its own Timer along with this
    // activity and runs once after 1500 ms.
    Timer timer = new Timer(ErrorReporter.nextThreadName());
    timer.schedule(new ScheduledActionTask(this, timer, 11), 1500L);
  }

  @Override
  public final void onDisplayChanged(Widget display)
  {
    // The DisplayHost methods below delegate straight to the dashboard.
    dashboard.onDisplayChanged(display);
  }

  @Override
  public final int getDisplayCount()
  {
    return dashboard.rotation;
  }

  @Override
  public final void addDisplay(Context context, Widget display, boolean relayout)
  {
    dashboard.placeWidget(display, relayout);
  }

  @Override
  public final Widget[] getDisplays()
  {
    return dashboard.widgetArray;
  }

  @Override
  public final void clearDisplays()
  {
    dashboard.resetWidgets();
  }

  @Override
  public final void publishDisplays()
  {
    dashboard.publishDisplays();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    DashboardScreen dashboard = this.dashboard;
    // Any touch flags all widgets for redraw and sets frameBoost to -70; returning false leaves
    // the event unconsumed at this level.
    Widget.redrawNeeded = true;
    dashboard.frameBoost = -70;
    // ACTION_UP ends any horizontal page drag the dashboard was tracking.
    if (event.getAction() == MotionEvent.ACTION_UP)
      dashboard.scrollingHorizontally = false;
    return false;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Passes false as initial, unlike the call made from onCreate.
    applyOrientation(newConfig.orientation, false);
  }

  public final void applyOrientation(int orientation, boolean initial)
  {
    if (dashboard != null)
    {
      // The values 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT,
      // mapped to dashboard rotations 90 and 0. Any other value leaves the dashboard's rotation as
      // it was, but the rotation field is still refreshed.
      if (orientation == 2)
        dashboard.setOrientation(90, initial);
      else if (orientation == 1)
        dashboard.setOrientation(0, initial);
      rotation = DialogUtils.getOrientation(this);
    }
  }

  public final void resetTripCounters()
  {
    // Clears the trip data, stops trip recording and resets the statistics before zeroing the
    // distance and fuel totals.
    AppState.clearTripData();
    AppState.setTripRecording(false);
    AppState.resetStats();
    AppState.tripDistance = 0.0D;
    AppState.fuelUsed = 0.0D;
    // All three start times get their own System.currentTimeMillis call, so they can differ by a
    // millisecond or so.
    AppState.tripStart = System.currentTimeMillis();
    AppState.fuelStart = System.currentTimeMillis();
    AppState.logStart = System.currentTimeMillis();
    AppState.resetDistance();
    // Saves through the same call onPause uses once the counters are reset.
    SettingsManager.saveDialLayout(this, null);
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu menu)
  {
    // The menu is cleared and rebuilt on every opening so the Start or Stop Logging entry matches
    // the current logging state.
    menu.clear();
    // A GpsWarning task is posted to the UI handler only when the unscrambled text differs from
    // the literal it is compared with.
    if (!"Reset Layout".equals(ConnectionState.unscramble("Pcqcr\u001eJ_wmsr")))
      handler.post(new GpsWarning(11));
    menu.add(MENU_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences);
    menu.add(MENU_ADD_DISPLAY).setIcon(android.R.drawable.ic_menu_add);
    // Exactly one of Start Logging and Stop Logging is shown; onMenuAction treats both the same
    // and toggles logging.
    if (!AppState.loggingEnabled)
      menu.add(MENU_START_LOGGING).setIcon(android.R.drawable.ic_menu_agenda);
    else
      menu.add(MENU_STOP_LOGGING).setIcon(android.R.drawable.ic_menu_agenda);
    menu.add(MENU_EMAIL_LOGS).setIcon(android.R.drawable.ic_menu_share);
    menu.add(MENU_CLEAR_LOGS).setIcon(android.R.drawable.ic_menu_delete);
    menu.add(MENU_RESET_TRIP_COUNTERS).setIcon(android.R.drawable.ic_menu_revert);
    menu.add(SHARE_SCREENSHOT_LABEL).setIcon(android.R.drawable.ic_menu_share);
    menu.add(MENU_TOGGLE_HUD).setIcon(android.R.drawable.ic_menu_view);
    menu.add(MENU_CALIBRATE_ACCELEROMETER).setIcon(android.R.drawable.ic_menu_compass);
    menu.add(MENU_MAKE_EXTERNAL_DASHBOARD).setIcon(android.R.drawable.ic_menu_report_image);
    // The debug report entry appears only while ErrorReporter.debugEnabled is set.
    if (ErrorReporter.debugEnabled)
      menu.add(MENU_SEND_DEBUG_INFO).setIcon(android.R.drawable.ic_menu_edit);
    menu.add(MENU_LAYOUT_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences);
    return true;
  }

  @Override
  public final boolean onMenuItemSelected(int featureId, MenuItem item)
  {
    // Items carry no ids, so dispatch uses the title text, which equals one of the translated
    // constants.
    String action = item.getTitle().toString();
    onMenuAction(action);
    return true;
  }

  public final void onMenuAction(String action)
  {
    // Chooses the action by comparing the title with the translated constants in turn. Show Track
    // Map matches no branch and does nothing, and Start and Stop Logging both fall to the final
    // else, which toggles logging.
    if (MENU_SETTINGS.equals(action))
      startActivity(new Intent(this, TorqueSettings.class));
    else if (!MENU_SHOW_TRACK_MAP.equals(action))
      if (MENU_RESET_TRIP_COUNTERS.equals(action))
        resetTripCounters();
      else if (MENU_ADD_DISPLAY.equals(action))
        FloatingDisplayManager.showTypeDialog(this, this, 1);
      else if (MENU_MAKE_EXTERNAL_DASHBOARD.equals(action))
      {
        // The overlay check comes first, but the floating dashboard opens only when
        // AppState.pluginInstalled is true; otherwise a dialog names the required plugin.
        DialogUtils.checkOverlayPermission(this, true);
        if (AppState.pluginInstalled)
        {
          // Post-increment gives each floating dashboard its own window id: with a counter of 4
          // this window gets id 4 and the counter moves to 5.
          int nextId = AppState.floatingWindowId++;
          StandOutWindow.show(this, FloatingDash.class, nextId);
          Intent i = new Intent("android.intent.action.MAIN");
          i.addCategory("android.intent.category.HOME");
          // The home screen is opened so the floating dashboard shows over it.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(i);
        }
        else
        {
          String title = Translator.translate("Dashboard Plugin");
          String msg = Translator.translate("You need to download and activate the free 'Torque Dashboard Plugin' from Google Play for this option to work");
          // Posted to the handler so the dialog is shown from the UI thread's queue.
          handler.post(new DialogTask((Object)this, (Object)msg, (Object)title, 11));
        }
      }
      else if (MENU_CALIBRATE_ACCELEROMETER.equals(action))
      {
        try
        {
          // Waits 300 ms on the calling thread before reading the offsets; an interrupt cuts the
          // wait short and is ignored.
          Thread.sleep(300L);
        }
        catch (InterruptedException _any)
        {
        }
        // Uses the current accelerometer reading as the new offsets, which is why the message
        // refers to the current phone angle.
        accelerometerCalibrator.updateOffsets();
        FrontPage.showMessage(1, 1, this, Translator.translate("Accelerometer has been calibrated for the current phone angle"));
      }
      else if (MENU_EMAIL_LOGS.equals(action))
      {
        // With no log in the app's log folder, the user picks one (such as the copies in
        // Documents/torqueLogs) and onActivityResult shares it.
        String[] logs = TrackLogger.logDir.list();
        // File.list returns null if the directory is missing or cannot be read, and that case is
        // handled like an empty folder; 23343 is the request code onActivityResult matches.
        if (logs == null || logs.length == 0)
          DialogUtils.startOpenDocument("text/*", this, 23343);
        else
          logManager.showLogFileChooser(1, this);
      }
      else if (!MENU_START_LOGGING.equals(action) && !MENU_STOP_LOGGING.equals(action))
      {
        if (MENU_CLEAR_LOGS.equals(action))
        {
          // Mode 2 of the chooser is used for clearing logs, while Email Logs uses mode 1.
          logManager.showLogFileChooser(2, this);
        }
        else if (MENU_SEND_DEBUG_INFO.equals(action))
        {
          debugSender.sendDebugReport(this);
        }
        else if (SHARE_SCREENSHOT_LABEL.equals(action))
        {
          // Any earlier screenshot file is deleted first so the task writes a new one.
          File f = new File(DialogUtils.getExternalDir(), "screenshot.png");
          f.delete();
          View surface = dashboard.surface;
          // The bitmap matches the surface's current size, and Bitmap.createBitmap throws
          // IllegalArgumentException if either size is 0, for example before layout.
          Bitmap bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
          Canvas cv = new Canvas(bitmap);
          DialogTask r = new DialogTask(this, f, bitmap, 10);
          DashboardScreen dashboard = this.dashboard;
          // Holding the dashboard's monitor keeps the capture from interleaving with other code
          // that locks on the dashboard.
          synchronized (dashboard)
          {
            // From API 28 the pixels are copied asynchronously and the listener runs the
            // DialogTask on the handler; below that the dashboard draws into the bitmap's canvas
            // and the task runs at once on this thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
              PixelCopy.request(this.dashboard.surface, bitmap, new PixelCopyListener(r), handler);
            }
            else
            {
              this.dashboard.onDraw(cv);
              r.run();
            }
          }
        }
        else if (MENU_TOGGLE_HUD.equals(action))
        {
          // XOR with true flips mirrored on each selection, and redrawNeeded makes the next frame
          // use the new setting.
          dashboard.mirrored ^= true;
          Widget.redrawNeeded = true;
        }
        else if (MENU_LAYOUT_SETTINGS.equals(action))
        {
          // The dialog is built on the activity AlarmMonitor holds, not necessarily on this
          // instance.
          Activity context = AlarmMonitor.activity;
          Object dialog = new Dialog(context);
          ((Dialog)dialog).setTitle(Translator.translate("Dashboard Layout Options:"));
          ListView settingsList = new ListView(context);
          settingsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
          settingsList.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          // These four options are shown in this order; the click listener receives the same
          // adapter, so it sees the option strings as listed.
          String[] options = new String[] { MENU_TOGGLE_EDIT_LAYOUT, MENU_IMPORT_LAYOUT, MENU_EXPORT_LAYOUT, MENU_RESET_DIALS };
          ArrayAdapter layoutSettingsAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, options);
          settingsList.setAdapter(layoutSettingsAdapter);
          settingsList.setOnItemClickListener(new DialogItemClickListener(this, layoutSettingsAdapter, (Dialog)dialog, 9));
          LinearLayout dialogLayout = new LinearLayout(context);
          Helpers.addListToLayout(-1, -1, dialogLayout, settingsList);
          ((Dialog)dialog).setContentView(dialogLayout);
          ((Dialog)dialog).show();
        }
      } else {
        // Logging is flipped from its current state, so this branch serves both the Start and Stop
        // titles.
        boolean enabled = !AppState.loggingEnabled;
        if (enabled)
        {
          FrontPage.showMessage(1, 1, null, Translator.translate("Trip logging enabled"));
        }
        else
        {
          FrontPage.showMessage(1, 1, null, Translator.translate("Trip logging stopped"));
        }
        // FrontPage.setFileLogging makes the change, after the message has been queued.
        FrontPage.setFileLogging(enabled);
      }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 234723 returns from the PID editor; it acts only on result code 1, which is
    // Activity.RESULT_FIRST_USER, not RESULT_OK (-1).
    if (requestCode == 234723)
    {
      if (resultCode == 1)
      {
        // data is dereferenced without a null check, so this path needs the editor to return an
        // Intent.
        PID oldPid = (PID)data.getSerializableExtra(PIDEditor.oldPidExtra);
        PID newPid = (PID)data.getSerializableExtra(PIDEditor.pidExtra);
        String newPidUuid = newPid.units;
        if (oldPid != null)
        {
          // The old PID is removed before the new one is added, and oldPid is null when the editor
          // created a new PID rather than changing one.
          PidRegistry.removePid(oldPid);
        }
        PidRegistry.addPid(newPid);
        Widget[] displays = dashboard.widgetArray;
        int length = displays.length;
        for (int i = 0; i < length; ++i)
        {
          Widget display = displays[i];
          // Widgets bound to the replaced PID are rebound to the edited one; a widget with no PID
          // is skipped.
          if (display.pid != null && display.pid.equals(oldPid))
          {
            display.attachPid(newPid);
          }
        }
        // Listeners are told once, after the registry and all widgets have been updated.
        FrontPage.notifyPidsChanged();
      }
    }
    else if (requestCode == 23343)
    {
      // -1 is Activity.RESULT_OK; a cancelled picker gives no message at all.
      if (resultCode == -1)
      {
        if (data != null)
        {
          Uri fileUri = data.getData();
          try
          {
            // Opens the document the user picked through the content resolver, which is needed
            // because content URIs have no file path.
            InputStream in = getContentResolver().openInputStream(fileUri);
            try
            {
              BufferedReader reader = new BufferedReader(new InputStreamReader(in));
              try
              {
                // The raw stream goes to shareLogFile along with the picked document's display
                // name.
                AppState.trackLogger.shareLogFile(DialogUtils.getDisplayName(fileUri), in, true);
              }
              finally
              {
                reader.close();
              }
            }
            finally
            {
              if (in != null)
              {
                in.close();
              }
            }
          }
          catch (Throwable t)
          {
            ErrorReporter.logThrowable(t);
            // Opening, reading or sharing errors are logged and reported with one message.
            FrontPage.showMessage(1, 3, this, Translator.translate("Unable to access the logfile"));
          }
        }
        else
        {
          FrontPage.showMessage(1, 3, this, Translator.translate("Unable to import the file"));
        }
      }

    }
    else if (requestCode == 12883)
    {
      // 12883 imports a button script for the widget stored in
      // FloatingDisplayManager.currentWidget.
      if (resultCode == -1)
      {
        if (data != null)
        {
          Uri fileUri = data.getData();
          try
          {
            InputStream in = getContentResolver().openInputStream(fileUri);
            try
            {
              Widget currentWidget = FloatingDisplayManager.currentWidget;
              String oldScript = currentWidget.getScriptName();
              // The new name is the current time in milliseconds plus ".script", for example
              // 12345.script, so each import writes a new file.
              String newScriptName = System.currentTimeMillis() + ".script";
              File newFile = new File(AndroidUtils.getButtonScriptsDir(), newScriptName);
              newFile.delete();
              FileOutputStream fos = new FileOutputStream(newFile);
              // copied stays false if copyStream throws, and the finally block then deletes the
              // partial file before the error reaches the catch below.
              boolean copied = false;
              try
              {
                DialogUtils.copyStream(in, fos);
                copied = true;
              }
              finally
              {
                fos.close();
                // The output is closed whether or not the copy succeeded.
                if (!copied)
                  newFile.delete();
              }
              in.close();
              // The widget is switched to the new file before the old one is deleted, so it never
              // names a file that is already gone.
              currentWidget.setScriptName(newScriptName);
              // The old file is deleted only when its name is non-empty and ends in ".script".
              if (oldScript != null && oldScript.length() > 0 && oldScript.endsWith(".script"))
              {
                File oldFile = new File(AndroidUtils.getButtonScriptsDir(), oldScript);
                oldFile.delete();
              }
            }
            finally
            {
              if (in != null)
              {
                in.close();
              }
            }
          }
          catch (Throwable t)
          {
            ErrorReporter.logThrowable(t);
            // Any failure while opening, copying or renaming is logged and shown as one message.
            FrontPage.showMessage(1, 3, this, Translator.translate("Unable to process the script"));
          }
        }
        else
        {
          FrontPage.showMessage(1, 3, this, Translator.translate("Unable to read the script"));
        }
      }

    }
    else if (requestCode == 138994 && resultCode == -1)
    {
      // 138994 returns from the script editor; data is assumed non-null when the result is
      // RESULT_OK.
      String scriptName = data.getStringExtra("script");
      Widget[] displays = dashboard.widgetArray;
      int length = displays.length;
      for (int i = 0; i < length; ++i)
      {
        // A widget is updated when it is the one that opened the editor or when it already names
        // the same script; with no current widget, only widgets already using that name are
        // changed.
        Widget display = displays[i];
        // The widget whose "Edit script" opened the editor takes the script, as do those using it.
        if (display == FloatingDisplayManager.currentWidget || display.getScriptName() != null && display.getScriptName().equals(scriptName))
        {
          display.setScriptName(scriptName);
        }
      }
    }
  }

  public final int getRotation()
  {
    return this.rotation;
  }

  @Override
  public final boolean isReady()
  {
    // Returns true while the activity is paused (and before its first resume) and false after
    // onResume.
    return paused;
  }

  static
  {
    // Static initializers run in source order, and the declaration below has no initializer, so
    // started is false after the class loads.
    started = false;
  }

  public static boolean started;
}
