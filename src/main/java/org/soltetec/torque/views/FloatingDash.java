/*
 * Runs a small floating "Dash setup" window as a StandOutWindow service, with an empty body and a
 * drop-down menu offering "Add display" and "Help". createAndAttachView records the new window's
 * id in the static openWindowId and refreshes density, which getParams also refreshes before
 * sizing the window. The hidden notification reopens the same window id, while the persistent
 * notification opens one past the highest id in use. getShowAnimation slides a window in if
 * StandOutWindow already caches it for this class and id, and fades it in otherwise.
 */
package org.soltetec.torque.views;

import android.content.Intent;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.MenuAction;
import unnamed.MenuEntry;
import unnamed.ThemeHelper;
import unnamed.WindowEntry;
import unnamed.WindowParams;

import wei.mark.standout.StandOutWindow;

public class FloatingDash extends StandOutWindow {
   /**
    * Stays -1 until the first createAndAttachView call; each later call overwrites it with that
    * call's id.
    */
   public static int openWindowId = -1;
   /**
    * Starts at 1.0 and is replaced with the display density whenever createAndAttachView or
    * getParams runs.
    */
   public float density = 1.0F;

   @Override
   public final void createAndAttachView(int id, FrameLayout frame) {
      openWindowId = id;
      this.density = this.getResources().getDisplayMetrics().density;
      LinearLayout layout = new LinearLayout(this);
      // The layout gets 0 by 0 params, so it adds no content size to the frame.
      layout.setLayoutParams(new RadioGroup.LayoutParams(0, 0));
      frame.addView(layout);
   }

   @Override
   public final int getAppIcon() {
      return android.R.drawable.ic_menu_add;
   }

   @Override
   public final String getAppName() {
      return "Dash setup";
   }

   @Override
   public final List getDropDownItems() {
      ArrayList items = new ArrayList<>();
      // Both actions are bound to this service; the second MenuAction argument, 0 here and 1 for
      // Help, is what tells the two entries apart.
      items.add(new MenuEntry(android.R.drawable.ic_menu_preferences, "Add display", new MenuAction(this, 0)));
      items.add(new MenuEntry(android.R.drawable.ic_menu_help, "Help", new MenuAction(this, 1)));
      return items;
   }

   @Override
   public final int getFlags() {
      // Combines the plain bit 1 with the ThemeHelper flags by bitwise OR, so any flag not listed
      // here is off for this window.
      return 1 | ThemeHelper.FLAG_MOVE | ThemeHelper.FLAG_HIDE | ThemeHelper.FLAG_BRING_TO_FRONT | ThemeHelper.FLAG_FOCUS | ThemeHelper.FLAG_EDGE_LIMITS;
   }

   @Override
   public final int getHiddenIcon() {
      return android.R.drawable.ic_menu_info_details;
   }

   @Override
   public final Intent getHiddenNotificationIntent(int id) {
      // Targets the same id as the hidden window, so tapping the notification restores that window
      // instead of creating another.
      return StandOutWindow.getShowIntent(this, this.getClass(), id);
   }

   @Override
   public final String getHiddenNotificationMessage() {
      return "Click to restore dashboard setup";
   }

   @Override
   public final String getHiddenNotificationTitle() {
      return "Dash setup Hidden";
   }

   @Override
   public final Animation getCloseAnimation() {
      return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
   }

   @Override
   public final WindowParams getParams(int id) {
      this.density = this.getResources().getDisplayMetrics().density;
      float scale = this.density;
      // The cast truncates, so 220 by 42 becomes 440 by 84 pixels at density 2.0 and 330 by 63 at
      // density 1.5.
      return new WindowParams(this, id, (int)(220.0F * scale), (int)(scale * 42.0F), WindowParams.AUTO_POSITION, WindowParams.AUTO_POSITION);
   }

   // Uses the next id above all ids currently in use.
   @Override
   public final Intent getPersistentNotificationIntent() {
      Class windowClass = this.getClass();
      Iterator iterator = getExistingIds().iterator();
      // Starting at 0 means the intent targets id 0 when no window exists; with ids {0, 3} the
      // loop yields 4, because it keeps the maximum of id + 1.
      int nextId = 0;
      while (iterator.hasNext()) {
         nextId = Math.max(nextId, ((Integer) iterator.next()).intValue() + 1);
      }

      return StandOutWindow.getShowIntent(this, windowClass, nextId);
   }

   @Override
   public final String getPersistentNotificationMessage() {
      return "Click to close the setup";
   }

   @Override
   public final String getPersistentNotificationTitle() {
      return "Dash setup Running";
   }

   @Override
   public final Animation getShowAnimation(int id) {
      Class windowClass = this.getClass();
      SparseArray cache = (SparseArray) StandOutWindow.cache.windows.get(windowClass);
      // cache is null when no window of this class is registered yet, which counts as a first show
      // and fades in.
      if ((cache == null ? null : (WindowEntry) cache.get(id)) != null) {
         return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
      }

      return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
   }

   @Override
   public final String getTitle() {
      return "Dash setup";
   }
}
