/*
 * Manages widgets shown as floating StandOut windows over other apps. A static list of
 * DisplayEntry records ties each widget to its window and id, guarded by the list's own monitor.
 * snapshotEntries hands out a cached copy that every change to the list invalidates. Static dialog
 * builders let the user pick a display type, a size and a sensor, passing the host and index on to
 * their listeners. addDisplay opens a FloatingDisplay window and sends it the widget's settings as
 * a Bundle. onTaskChanged saves the open layout to a file for the task being left and reloads the
 * file saved for the task coming to front.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.views.FloatingDash;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.widgets.Indicator;
import org.soltetec.torquf.R;
import org.soltetec.torque.widgets.Widget;

import wei.mark.standout.StandOutWindow;
import android.view.ViewGroup;
import android.graphics.Color;
import android.view.WindowManager;

public final class FloatingDisplayManager implements DisplayHost {
   /**
    * Shared by all instances and holding DisplayEntry objects in insertion order; each read or
    * change in this class holds its monitor.
    */
   public static final LinkedList entries = new LinkedList();
   /**
    * Cached copy of entries, built lazily by snapshotEntries and reset to null by each change, so
    * the next call copies again.
    */
   public static List entriesSnapshot = null;
   /**
    * Task now in front, or torqueInApp while this app, the plugin or the system UI is shown; set
    * only in onTaskChanged.
    */
   public String currentTask = "";
   /**
    * Task whose layout file receives the saved window positions when the next task change arrives.
    */
   public String previousTask = "";
   public static Widget currentWidget;
   /**
    * Task whose saved layout is open now; empty when nothing was loaded. A repeat call for the
    * same outside task returns early.
    */
   public String loadedTask = "";

   /**
    * Builds a full-screen sensor chooser backed by a PidListAdapter. A click goes to
    * SensorListClickListener with the display type and index, and a cancel goes to
    * SensorDialogCancelListener.
    */
   public static void showSensorDialog(DisplayHost host, Context context, String displayType, int index) {
      Dialog dialog = new Dialog(context);
      applyOverlayType(host, dialog);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setTitle(Translator.translate("Select sensor"));
      ListView list = new ListView(context);
      list.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      PidListAdapter adapter = new PidListAdapter(context, null, false, list);
      adapter.ready = true;
      list.setAdapter(adapter);
      // The divider is one density-independent pixel tall.
      list.setDivider(new ColorDrawable(Color.WHITE));
      list.setDividerHeight((int)(FrontPage.displayDensity * 1.0F));
      list.setBackgroundColor(Color.BLACK);
      // The list's scroll state is kept in AppState between openings; a failure to restore it is
      // only logged and the dialog still opens.
      Parcelable listState = AppState.sensorListState;
      if(listState != null) {
         try {
            list.onRestoreInstanceState(listState);
         } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
         }
      }

      list.setOnItemClickListener(new SensorListClickListener(adapter, list, context, host, displayType, index, dialog));
      dialog.setOnCancelListener(new SensorDialogCancelListener(list, dialog, host, context, index));
      // FLAG_FULLSCREEN
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      LinearLayout layout = new LinearLayout(context);
      Helpers.addListToLayout(-1, -1, layout, list);
      dialog.setContentView(layout);
      dialog.show();
      // Applied after show so the window fills the screen in both directions; -1 is MATCH_PARENT.
      dialog.getWindow().setLayout(-1, -1);
   }

   /**
    * Wraps window, widget and id in a DisplayEntry and appends it, unless an entry already holds
    * an equal widget; then it returns null and nothing changes. The check and the add run under
    * one lock, so two callers can't both add the same widget.
    */
   public static final DisplayEntry addEntry(FloatingWindow window, Widget widget, int id) {
      DisplayEntry entry;
      synchronized(entries) {
         entry = new DisplayEntry(window, widget, id);
         System.out.println("Check adding item:" + id + "  " + widget.hashCode());
         boolean exists = false;
         // Scans every entry without stopping early. Duplicates are judged by Widget.equals, not
         // by id, so the same id may appear twice.
         for(DisplayEntry existing : (LinkedList<DisplayEntry>)entries) {
            if(existing.widget.equals(widget)) {
               exists = true;
            }
         }

         if(exists) {
            return null;
         }

         System.out.println("Def adding item:" + id);
         entries.addLast(entry);
         // The cached snapshot no longer matches, so the next snapshotEntries call recopies.
         entriesSnapshot = null;
      }

      return entry;
   }

   /**
    * Only when the host is this manager does the dialog window get an overlay type; for other
    * hosts the dialog keeps its default type.
    */
   public static final void applyOverlayType(DisplayHost host, Dialog dialog) {
      if(host instanceof FloatingDisplayManager) {
         // TYPE_APPLICATION_OVERLAY from Android O on, TYPE_SYSTEM_ALERT before
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().getAttributes().type = 2038;
         } else {
            dialog.getWindow().getAttributes().type = 2003;
         }
      }
   }

   /**
    * Empties the list and drops the snapshot under one lock. The windows stay open; closeAll is
    * what closes them.
    */
   public static final void clearEntries() {
      synchronized(entries) {
         entries.clear();
         entriesSnapshot = null;
      }
   }

   /**
    * Full-screen list of six size labels, tiny to extra large. A pick goes to SizeSelectListener
    * with the display type and index, and a cancel goes to SizeCancelListener.
    */
   public static void showSizeDialog(DisplayHost host, Context context, String displayType, int index) {
      Dialog dialog = new Dialog(context);
      applyOverlayType(host, dialog);
      dialog.setTitle(Translator.translate("Select size of display"));
      dialog.setOnCancelListener(new SizeCancelListener(dialog, host, context, index, 0));
      ListView list = new ListView(context);
      list.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      ArrayAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
            new String[]{Torque.SIZE_TINY_LABEL, Torque.SIZE_SMALL_LABEL, Torque.SIZE_MEDIUM_LABEL, Torque.SIZE_LARGE_LABEL, Torque.SIZE_LARGER_LABEL, Torque.SIZE_EXTRA_LARGE_LABEL});
      list.setAdapter(adapter);
      list.setOnItemClickListener(new SizeSelectListener(adapter, displayType, context, host, index, dialog));
      // FLAG_FULLSCREEN
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      LinearLayout layout = new LinearLayout(context);
      Helpers.addListToLayout(-1, -1, layout, list);
      dialog.setContentView(layout);
      dialog.show();
   }

   /**
    * Returns the given scale unless the pid is 12 and the vehicle profile has a nonzero
    * scaleOverride, which then replaces it. With no profile or a zero override, the input comes
    * back unchanged. Example: pid 12, scale 1, override 4 gives 4.
    */
   public static final float overrideValue(int pid, float scale) {
      VehicleProfile profile = AppState.vehicleProfile;
      if(profile != null && pid == 12) {
         int scaleOverride = profile.scaleOverride;
         if(scaleOverride != 0) {
            scale = scaleOverride;
         }
      }

      return scale;
   }

   /**
    * Reverses typeToIndicatorCode together with applyDisplayScale. Code 7 is tiny at scale 0.5,
    * else small; 11 is medium; 8 is extra large at 2.0, larger at 1.5, else large; any other code
    * falls back to small. Scales are compared exactly, so 0.51 reads as the base size.
    */
   public static final String sizeLabelFor(Indicator indicator) {
      if("7".equals(indicator.sizeCode)) {
         if(indicator.displayScale == 0.5F) {
            return Torque.SIZE_TINY_LABEL;
         }
         return Torque.SIZE_SMALL_LABEL;
      }

      if("11".equals(indicator.sizeCode)) {
         return Torque.SIZE_MEDIUM_LABEL;
      }

      if("8".equals(indicator.sizeCode)) {
         float scale = indicator.displayScale;
         if(scale == 2.0F) {
            return Torque.SIZE_EXTRA_LARGE_LABEL;
         }
         if(scale == 1.5F) {
            return Torque.SIZE_LARGER_LABEL;
         }
         return Torque.SIZE_LARGE_LABEL;
      }

      return Torque.SIZE_SMALL_LABEL;
   }

   /**
    * Clones entries under the lock only when a change has cleared the cache, then returns that
    * same list to every caller. This lets callers iterate without the lock while the live list
    * changes. The clone is shallow, so the DisplayEntry objects are shared.
    */
   public static final List snapshotEntries() {
      List snapshot;
      synchronized(entries) {
         if(entriesSnapshot == null) {
            entriesSnapshot = (List)entries.clone();
         }
         snapshot = entriesSnapshot;
      }

      return snapshot;
   }

   /**
    * Maps a size label to a widget size code. Medium gives 11; large, larger and extra large give
    * 8; small, tiny and any unknown label give 7. A null label throws NullPointerException.
    */
   public static String typeToIndicatorCode(String sizeLabel) {
      String code = "7";
      if(!sizeLabel.equals(Torque.SIZE_SMALL_LABEL)) {
         if(sizeLabel.equals(Torque.SIZE_MEDIUM_LABEL)) {
            code = "11";
         } else if(sizeLabel.equals(Torque.SIZE_LARGE_LABEL) || sizeLabel.equals(Torque.SIZE_LARGER_LABEL) || sizeLabel.equals(Torque.SIZE_EXTRA_LARGE_LABEL)) {
            code = "8";
         }
      }

      return code;
   }

   /**
    * Full-screen list of 27 display type labels, paired with 27 preview drawables listed in the
    * same order; drive cycle and emission monitors share one image. A pick goes to
    * TypeSelectListener and a cancel to TypeCancelListener.
    */
   public static final void showTypeDialog(DisplayHost host, Context context, int index) {
      Dialog dialog = new Dialog(context);
      applyOverlayType(host, dialog);
      dialog.setTitle(Translator.translate("Select type of display"));
      dialog.setOnCancelListener(new TypeCancelListener(dialog, index, host));
      ListView list = new ListView(context);
      list.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      TorqueListAdapter adapter = new TorqueListAdapter(context,
            new String[]{Torque.DIAL_NEEDLE_LABEL, Torque.DIAL_METER_LABEL, Torque.HALF_DIAL_METER_LABEL, Torque.HALF_DIAL_NEEDLE_LABEL,
            Torque.BAR_DISPLAY_LABEL, Torque.GRAPH_LABEL, Torque.DIGITAL_DISPLAY_LABEL, Torque.DIGITAL_DISPLAY_GRAPH_LABEL,
            Torque.ACCELERATION_WIDGET_LABEL, Torque.COMPASS_BEARING_LABEL, Torque.COMPASS_ROTATING_LABEL, Torque.HISTOGRAM_LABEL, Torque.FUEL_STATUS_LABEL,
            Torque.SECONDARY_AIR_LABEL, Torque.FUEL_AIR_LABEL, Torque.MAP_LABEL, Torque.ECO_WARRIOR_LABEL, Torque.RAW_DATA_LABEL, Torque.DRIVE_CYCLE_LABEL,
            Torque.EMISSION_MONITORS_LABEL, Torque.GPS_POSITIONING_LABEL, Torque.CLOCK_LABEL, Torque.ROLL_METER_LABEL, Torque.PITCH_METER_LABEL,
            Torque.ON_OFF_DISPLAY_LABEL, Torque.INDICATOR_DISPLAY_LABEL, Torque.PUSH_BUTTON_LABEL},
            new int[]{R.drawable.pdial1, R.drawable.pdial2, R.drawable.hdial, R.drawable.phalfneedle,
            R.drawable.pbar, R.drawable.pgraph, R.drawable.preadout, R.drawable.preadoutgraph, R.drawable.paccel,
            R.drawable.pcompass, R.drawable.pcompassrotate, R.drawable.phistogram, R.drawable.pfuel,
            R.drawable.pair, R.drawable.pairfuel, R.drawable.pmap, R.drawable.peco, R.drawable.praw,
            R.drawable.pcycle, R.drawable.pcycle, R.drawable.pgps, R.drawable.pclock, R.drawable.proll,
            R.drawable.ppitch, R.drawable.ponoff, R.drawable.wovl_brake, R.drawable.psend});
      list.setAdapter(adapter);
      list.setOnItemClickListener(new TypeSelectListener(adapter, host, context, index, dialog));
      // FLAG_FULLSCREEN
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      LinearLayout layout = new LinearLayout(context);
      Helpers.addListToLayout(-1, -1, layout, list);
      dialog.setContentView(layout);
      dialog.show();
   }

   /**
    * Removes every entry with the given id, iterating over a clone so the removal doesn't disturb
    * the loop. The window itself is not closed here. An unknown id leaves both the list and the
    * snapshot untouched.
    */
   public static final void removeEntry(int id) {
      synchronized(entries) {
         for(DisplayEntry entry : (LinkedList<DisplayEntry>)entries.clone()) {
            if(entry.id == id) {
               entries.remove(entry);
               entriesSnapshot = null;
            }
         }
      }
   }

   /**
    * Asks StandOut to close each listed FloatingDisplay window by its id, then empties the list.
    * clearEntries takes the same lock again, which Java's reentrant monitors allow.
    */
   public static final void closeAll() {
      synchronized(entries) {
         for(DisplayEntry entry : (LinkedList<DisplayEntry>)entries) {
            StandOutWindow.close(AndroidUtils.appContext, FloatingDisplay.class, entry.id);
         }

         clearEntries();
      }
   }

   /**
    * Resets the scale to 1.0, then sets it by label: tiny 0.5, larger 1.5, extra large 2.0. Small,
    * medium, large and unknown labels stay at 1.0.
    */
   public static final void applyDisplayScale(Widget widget, String sizeLabel) {
      widget.displayScale = 1.0F;
      if(sizeLabel.equals(Torque.SIZE_TINY_LABEL)) {
         widget.displayScale = 0.5F;
      }

      if(sizeLabel.equals(Torque.SIZE_LARGER_LABEL)) {
         widget.displayScale = 1.5F;
      }

      if(sizeLabel.equals(Torque.SIZE_EXTRA_LARGE_LABEL)) {
         widget.displayScale = 2.0F;
      }
   }

   @Override
   public final void onDisplayChanged(Widget widget) {
   }

   /**
    * Always 0 here, whatever entries holds; SensorPickListener passes this value to setRotation.
    */
   @Override
   public final int getDisplayCount() {
      return 0;
   }

   /**
    * Opens a FloatingDisplay window under the current AppState.floatingWindowId and sends the
    * widget's settings to that same id, including its class name. The id is then incremented, so
    * the next display gets its own window. The class lock keeps show, send and increment together,
    * and onTaskChanged takes ids under the same lock.
    */
   @Override
   public final void addDisplay(Context context, Widget widget, boolean persist) {
      synchronized(FloatingDisplayManager.class) {
         StandOutWindow.show(context, FloatingDisplay.class, AppState.floatingWindowId);
         Bundle bundle = new Bundle();
         bundle.putString("class", widget.getClass().getName());
         bundle.putInt("pid", widget.pidCode);
         bundle.putString("type", widget.getSizeCode());
         bundle.putString("label", widget.getLabel());
         bundle.putDouble("min", widget.minValue);
         bundle.putDouble("max", widget.maxValue);
         bundle.putString("pidkey", widget.pidKey);
         bundle.putFloat("scale", widget.getScale());
         bundle.putString("unit", widget.getUnit());
         bundle.putFloat("forcedmax", widget.fixedMax);
         bundle.putFloat("forcedmin", widget.fixedMin);
         bundle.putDouble("highflash", widget.highFlash);
         bundle.putDouble("lowflash", widget.lowFlash);
         bundle.putFloat("displayscale", widget.displayScale);
         bundle.putInt("numberDecimals", widget.decimalPlaces);
         bundle.putLong("graphUpdateTime", widget.graphUpdateTime);
         // Tells the receiver whether extendedPidHash and uuid follow; both are written only when
         // a PID object is attached to the widget.
         bundle.putBoolean("userPID", widget.pid != null);
         PID userPid = widget.pid;
         if(userPid != null) {
            bundle.putInt("extendedPidHash", userPid.hashCode());
            bundle.putString("uuid", widget.pid.getKey());
         }

         bundle.putInt("x", widget.getX());
         bundle.putInt("y", widget.getY());
         StandOutWindow.sendData(context, AppState.floatingWindowId, bundle);
         ++AppState.floatingWindowId;
         FrontPage.showMessage(1, 1, null, Translator.translate("You can remove the floating display from the Android notification bar"));
      }
   }

   /**
    * Copies the widgets out of the cached snapshot in list order. With no entries the result is an
    * empty array, not null.
    */
   @Override
   public final Widget[] getDisplays() {
      List entryList = snapshotEntries();
      LinkedList widgets = new LinkedList();
      Iterator iterator = entryList.iterator();

      while(iterator.hasNext()) {
         widgets.add(((DisplayEntry)iterator.next()).widget);
      }

      Widget[] empty = new Widget[0];
      return (Widget[])widgets.toArray(empty);
   }

   @Override
   public final void clearDisplays() {
   }

   @Override
   public final void publishDisplays() {
   }

   /**
    * Called with the name of the task now in front. It is synchronized on the instance, so calls
    * don't interleave.
    */
   public final synchronized void onTaskChanged(String task) {
      // configOpen replaces any open FloatingDash with a new one under a fresh id and stops there;
      // no layout is saved or loaded.
      if(task.equals("configOpen")) {
         int dashId = FloatingDash.openWindowId;
         if(dashId != -1) {
            StandOutWindow.close(AndroidUtils.appContext, FloatingDash.class, dashId);
         }

         Context context = AndroidUtils.appContext;
         int newId;
         synchronized(FloatingDisplayManager.class) {
            // Taken under the same class lock as addDisplay, so the two never hand out the same
            // id.
            newId = AppState.floatingWindowId++;
         }
         StandOutWindow.show(context, FloatingDash.class, newId);
         return;
      }

      // Tasks from this app's packages or from Android widget, view or app classes leave
      // currentTask unchanged, so the last outside app stays current.
      if(!task.contains("org.soltetec.torque-android") && !task.contains("org.soltetec.torquedashboardplugin")
            && !task.contains("-android.widget.") && !task.contains("-android.view.") && !task.contains("-android.app.")) {
         this.currentTask = task;
      }

      // A task from this app, the dashboard plugin or the system UI counts as in-app, unless it
      // contains "org.soltetec.torque-android".
      boolean inApp;
      if(!task.contains("org.soltetec.torque-") && !task.contains("org.soltetec.torquedashboardplugin")
            && !task.contains("com.android.systemui") || task.contains("org.soltetec.torque-android")) {
         inApp = false;
      } else {
         int dashId = FloatingDash.openWindowId;
         if(dashId != -1) {
            StandOutWindow.close(AndroidUtils.appContext, FloatingDash.class, dashId);
         }

         // Every in-app task shares this single name and therefore a single layout file.
         this.currentTask = "torqueInApp";
         inApp = true;
      }

      // The same outside task as the loaded layout means there is nothing to save or reload;
      // in-app tasks always continue.
      if(this.currentTask.equals(this.loadedTask) && !inApp) {
         return;
      }

      File dir = AndroidUtils.getBaseDir();
      // Spaces become underscores in the file name; for example, task "My App" maps to task_My_App
      // in the base directory.
      File previousFile = new File(dir, "task_" + this.previousTask.replace(" ", "_"));
      File currentFile = new File(dir, "task_" + this.currentTask.replace(" ", "_"));
      // Moved before the save, so the next call saves to the task being entered now.
      this.previousTask = this.currentTask;

      // save the positions of the open displays for the task being left
      try {
         if(snapshotEntries().size() > 0) {
            for(DisplayEntry entry : (List<DisplayEntry>)snapshotEntries()) {
               Widget widget = entry.widget;
               previousFile.toString();
               // Copies each window's current position into its widget, so the saved layout
               // records where each window sits.
               widget.setX(entry.window.getLayoutParams().x);
               widget.setY(entry.window.getLayoutParams().y);
            }

            // Written through this host to the file of the task being left.
            SettingsManager.saveDialLayout(this, previousFile);

            // After the save, every widget's position is set back to 0,0.
            for(DisplayEntry entry : (List<DisplayEntry>)snapshotEntries()) {
               Widget widget = entry.widget;
               widget.setX(0);
               widget.setY(0);
            }
         } else {
            // With no displays open, any layout file for the task being left is deleted, so going
            // back to that task opens none.
            previousFile.toString();
            previousFile.delete();
         }
      } catch (Throwable e) {
         // A failure while saving is only logged; the loading step below still runs.
         ErrorReporter.logThrowable(e);
      }

      // restore the displays saved for the new task
      try {
         // Every open window closes first. In-app tasks never load a file, so this app shows no
         // floating displays over itself.
         if(!this.currentTask.equals(this.loadedTask) || inApp) {
            closeAll();
            this.loadedTask = "";
            if(!inApp && currentFile.exists()) {
               SettingsManager.loadDialLayout(this, currentFile, false);
               // loadedTask is set only when a file was actually loaded; otherwise it stays empty,
               // and the next call for this task tries again.
               this.loadedTask = this.currentTask;
            }
         }
      } catch (Throwable e) {
         ErrorReporter.logThrowable(e);
      }
   }
}
