/*
 * Runnable that sets one level on widgetArray entries 0 through count-1. The loop counter is
 * DashboardScreen.touchCount, reset to 0 and incremented per widget, so progress shows in that
 * shared field and any other writer to it changes which widgets get updated.
 */
package unnamed;

/*
 * Applies a level to the first count widgets, waiting 700 ms first unless delayed is set.
 */
public final class WidgetUpdateRunnable implements Runnable {
   public final DashboardScreen hud;
   public final boolean delayed;
   public final int count;
   public final int level;

   @Override
   public void run() {
      try {
         if (!this.delayed) {
            try {
               // An interrupted sleep is swallowed and the update proceeds at once.
               Thread.sleep(700L);
            } catch (InterruptedException e) {}
         }
         this.hud.touchCount = 0;
         while (true) {
            DashboardScreen hud = this.hud;
            int index = hud.touchCount;
            // A count larger than the array throws after the earlier widgets are set, and the
            // exception is logged.
            if (index >= this.count) {
               return;
            }
            hud.widgetArray[index].setLevel(this.level);
            this.hud.touchCount++;
         }
      } catch (Throwable t) {
         ErrorReporter.logThrowable(t);
      }
   }

   public WidgetUpdateRunnable(DashboardScreen hud, boolean delayed, int count, int level) {
      super();
      this.hud = hud;
      this.delayed = delayed;
      this.count = count;
      this.level = level;
   }
}
