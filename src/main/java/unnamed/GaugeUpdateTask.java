/*
 * Timer task that, on each run, pushes current sensor values into the DashboardScreen widgets that
 * are at least partly visible. A value comes from the widget's attached PID, or from AppState by
 * pidCode. A widget that names a pidKey but has no PID triggers a search of PidRegistry that
 * attaches the match and sets sleepMode. Setting sleepMode puts the search on hold for 2 s, during
 * which such widgets read AppState instead. A widget is written only when its value timestamp
 * changes.
 */
package unnamed;

import android.os.Looper;

import java.util.TimerTask;

import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Widget;

/*
 * Timer task that feeds the latest PID or sensor values into the visible gauges.
 */
public final class GaugeUpdateTask extends TimerTask {
   public final DashboardScreen hud;
   public boolean looperReady = false;
   public double lastValue;
   public boolean firstPass = true;

   public GaugeUpdateTask(DashboardScreen hud) {
      this.hud = hud;
   }

   @Override
   public void run() {
      // Returns at once; the timer's period alone sets how often paused runs are checked.
      if (this.hud.paused) {
         return;
      }
      // Looper.prepare throws if called twice on one thread, so the flag limits it to the first
      // run.
      if (!this.looperReady) {
         Looper.prepare();
         this.looperReady = true;
      }
      // While the dashboard is inactive, each run sleeps 1 s on the timer thread.
      if (!this.hud.torque.dashboardActive) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {}
      } else {
         try {
            DashboardScreen hud = this.hud;
            hud.updateHeaderIcons();
            for (Widget w : this.hud.widgetArray) {
               if (this.firstPass) {
                  w.setValue(0.0, 0L);
               }
               // 10 dp must be on screen to bother.
               int checkSize = (int) (this.hud.density * 10.0f);
               float r = w.getWidth() * w.displayScale + w.getX();
               // Page x visible on screen spans -scrollOffset to -scrollOffset+screenWidth, and at
               // least 10 dp of the widget must overlap it. With density 2, offset -800 and width
               // 800, a widget at x 1590 fails because 1610 is not below 1600.
               if (r - checkSize > (-DashboardScreen.scrollOffset)
                     && w.getX() + checkSize < (-DashboardScreen.scrollOffset) + this.hud.screenWidth) {
                  Object val;
                  long vt;
                  PID pid = w.pid;
                  if (pid == null) {
                     if (w.pidKey == null || System.currentTimeMillis() <= this.hud.lastEventTime) {
                        // A shown sensor is asked for, so the connection polls it.
                        AppState.requestPid(w.pidCode);
                        val = AppState.getPidValue(w.pidCode);
                        vt = AppState.getValueTime(w.pidCode);
                     } else {
                        this.hud.sleepMode = true;
                        String targetKey = w.pidKey;
                        // Keys are name/mode. A match copies units, limits, category and scale
                        // into the widget and attaches the PID, so later runs take the pid branch;
                        // this pass yields no value.
                        for (PID p : PidRegistry.getFullPids()) {
                           String key = p.name + "/" + p.mode;
                           if (targetKey.equals(key)) {
                              w.setTitle(p.units);
                              w.minValue = w.defaultMin = p.minValue;
                              w.maxValue = w.defaultMax = p.maxValue;
                              w.setCategory(p.category);
                              w.setScale(p.getScale());
                              w.attachPid(p);
                              break;
                           }
                        }
                        vt = 0L;
                        val = null;
                     }
                  } else {
                     val = pid.getValue(true);
                     vt = pid.valueTime;
                  }
                  // An unchanged timestamp means no new reading, so the widget keeps what it
                  // shows.
                  if (vt != w.lastValueTime) {
                     w.lastValueTime = vt;
                     if (val == null) {
                        w.setValue(0.0, 0L);
                     } else {
                        this.lastValue = ((Number) val).doubleValue();
                        if (Double.isNaN(this.lastValue)) {
                           w.setValue(0.0, 0L);
                        } else {
                           double v = this.lastValue;
                           // The literal is Float.MAX_VALUE widened to double; a reading equal to
                           // it flags the widget unavailable and shows 0.
                           if (v == 3.4028234663852886E38d) {
                              w.unavailable = true;
                              w.setValue(0.0, 0L);
                           } else {
                              w.unavailable = false;
                              w.setValue(v, vt);
                           }
                        }
                     }
                  }
               }
               this.firstPass = false;
            }
            System.currentTimeMillis();
            // Set only when a registry search ran in this pass; lastEventTime moves 2000 ms ahead.
            if (this.hud.sleepMode) {
               this.hud.lastEventTime = System.currentTimeMillis() + 2000;
               this.hud.sleepMode = false;
            }
         } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
         }
      }
   }
}
