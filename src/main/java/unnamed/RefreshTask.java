/*
 * Timer task that, on each run, animates every on-screen widget and moves several DashboardScreen
 * values one small step: backdrop alpha, bottom bar height, help icon angle and scrollbar alpha.
 * The running and lastRun fields keep runs from overlapping. A run that finds another in progress
 * goes ahead only after 300 ms have passed since lastRun.
 */
package unnamed;

import android.os.SystemClock;

import java.util.TimerTask;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.widgets.Widget;

/*
 * Timer task that animates the visible widgets and the screen's fades and bars.
 */
public final class RefreshTask extends TimerTask
{
   public final DashboardScreen hud;

   public int index = 0;
   public boolean running = false;
   public long lastRun = System.currentTimeMillis();
   public long now = System.currentTimeMillis();
   public Widget current;

   public RefreshTask(DashboardScreen hud)
   {
      this.hud = hud;
   }

   @Override
   public void run()
   {
      now = System.currentTimeMillis();

      // Skips while a previous run has the flag set and less than 300 ms have passed since
      // lastRun.
      if (running && now < lastRun + 300)
         return;
      running = true;

      try {
         index = 0;
         for (Widget widget : hud.widgetArray) {
            current = widget;

            // A per-widget catch keeps one failing widget from stopping the others.
            try {
               if (hud.isWidgetOnScreen(current)) {
                  // Restore the saved title at most every 2 seconds.
                  if (current.autoRefresh && SystemClock.elapsedRealtime() > current.lastRefreshTime + 2000) {
                     current.lastRefreshTime = SystemClock.elapsedRealtime();
                     if (current.savedTitle != null)
                        current.setTitle(current.savedTitle);
                  }
                  current.animate();
               }
            } catch (Throwable t) {
               ErrorReporter.logThrowable(t);
            }
            index++;
         }

         // Increase alpha on backdrops if not full
         if (hud.backgroundBitmap != null || hud.scrolledBackground != null) {
            // Rising 4 per run and capped at 255, a fade from 0 takes 64 runs.
            if (hud.backgroundAlpha < 255)
               hud.backgroundAlpha += 4;
            if (hud.backgroundAlpha > 255)
               hud.backgroundAlpha = 255;
         }

         // Slide the bottom bar in or out.
         if (now >= hud.sleepAfterTime && FrontPage.getBooleanPref("settingHideStatus", true)) {
            if (hud.bottomBarHeight > 0) {
               hud.bottomBarHeight -= 1;
               Widget.redrawNeeded = true;
            }
         } else {
            hud.bottomBarHeight += 1;
            int maxHeight = (int) (24.0f * hud.density);
            if (hud.bottomBarHeight > maxHeight) {
               hud.bottomBarHeight = maxHeight;
            } else {
               Widget.redrawNeeded = true;
            }
         }

         // Animate help icon towards target angle
         if (hud.helpIconAngle != hud.rotation) {
            // The angle moves 2 per run toward rotation, and once within 0.5 it takes the exact
            // value.
            if (Math.abs(hud.helpIconAngle - hud.rotation) >= 0.5f) {
               if (hud.helpIconAngle < hud.rotation)
                  hud.helpIconAngle += 2;
               else
                  hud.helpIconAngle -= 2;
               hud.frameBoost = -20;
            } else {
               hud.helpIconAngle = hud.rotation;
            }
         }

         // Smooth auto-hide of scrollbar
         if (hud.scrollingHorizontally) {
            if (hud.currentAlpha < 255)
               hud.currentAlpha += 15;
            if (hud.currentAlpha > 255)
               hud.currentAlpha = 255;
         } else {
            // Fading 5 per run from 255 stops at exactly 100 after 31 runs.
            if (hud.currentAlpha > 100)
               hud.currentAlpha -= 5;
         }

      } catch (Throwable t) {
         ErrorReporter.logThrowable(t);
      }
      // Cleared and timestamped only after the whole run, so the 300 ms guard counts from the
      // run's start time.
      running = false;
      lastRun = now;
   }
}
