/*
 * Runnable with two actions selected by kind. Kind 0 calls hud.releaseResources and logs any
 * failure. Every other kind picks an editing response: in mirrored mode it shows a message; with
 * the layout locked it passes pressedWidget, when there is one, to onDisplayChanged; otherwise it
 * opens the item menu.
 */
package unnamed;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.widgets.Widget;

/*
 * Runnables for various DashboardScreen actions.
 */
public final class ScreenActionRunnable implements Runnable {
   public final int kind;
   public final DashboardScreen hud;

   public ScreenActionRunnable(DashboardScreen hud, int kind) {
      this.kind = kind;
      this.hud = hud;
   }

   @Override
   public void run() {
      switch (kind) {
         case 0: {
            try {
               DashboardScreen hud = this.hud;
               Torque t = hud.torque;
               hud.releaseResources();
            } catch (Throwable t) {
               ErrorReporter.logThrowable(t);
            }
            break;
         }
         default: {
            if (this.hud.mirrored) {
               FrontPage.showMessage(1, 1, null, "Turn HUD mode off to edit the display");
            } else if (this.hud.layoutLocked) {
               Widget pressed = this.hud.pressedWidget;
               if (pressed != null) {
                  this.hud.onDisplayChanged(pressed);
               }
            } else {
               this.hud.showItemMenu();
            }
            break;
         }
      }
   }
}
