/*
 * Touch handling for the dashboard surface, working on state kept in DashboardScreen. A press with
 * no widget selected arms hud.actionRunnable to run after one second; moving more than 30 dp or
 * lifting the finger cancels it. While a widget is selected, each event moves the widget so its
 * centre follows the finger, snapped to hud.snapMode's grid and averaged over recent samples;
 * lifting releases it. Other touches go to the gesture detector, and on lift the screen snaps to
 * the nearest page once any scroll has finished.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.Scroller;

import org.soltetec.torque.widgets.Widget;

/*
 * Surface that lets the user drag the selected widget around, snapping it to
 * the grid and smoothing its movement; other touches go to the screen's
 * gesture detector.
 */
public final class DragSurfaceView extends SurfaceView
{
   public final DashboardScreen hud;

   public DragSurfaceView(DashboardScreen hud, Context context)
   {
      super(context);
      this.hud = hud;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      hud.frameBoost = -120;

      // Manhattan distance from the touch-down point.
      float dragDelta = Math.abs(hud.touchStartX - event.getX()) + Math.abs(hud.touchStartY - event.getY());

      // Errors from posting or removing callbacks are logged so the rest of the touch is still
      // handled.
      try {
         if (hud.selectedWidget == null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // If the finger stays put for 1000 ms, actionRunnable runs; lines below remove it on a
            // large move or on lift.
            hud.torque.handler.postDelayed(hud.actionRunnable, 1000L);
            hud.touchStartX = event.getX();
            hud.touchStartY = event.getY();
         }
         // The threshold is density*30 px of summed x and y distance; at density 2 a move beyond
         // 60 px cancels the pending action.
         if ((event.getAction() == MotionEvent.ACTION_MOVE && dragDelta > hud.density * 30.0f) || event.getAction() == MotionEvent.ACTION_UP) {
            hud.torque.handler.removeCallbacks(hud.actionRunnable);
         }
      } catch (Throwable t) {
         ErrorReporter.logThrowable(t);
      }

      // Remember the page under the centre of the screen while touching.
      if (event.getAction() != MotionEvent.ACTION_UP && hud.snapPage == null) {
         if (DashboardScreen.scrollOffset >= 0.0f) {
            // The page index is floor((width/2 + offset)/width); with width 800 and offset 1000
            // that is floor(1400/800) = 1. A non-null snapPage means the page is already recorded
            // for this touch.
            hud.snapPage = (int) Math.floor((hud.screenWidth / 2.0f + DashboardScreen.scrollOffset)
                  / hud.screenWidth);
         } else {
            hud.snapPage = (int) Math.floor((hud.screenWidth / 2.0f + DashboardScreen.scrollOffset)
                  / hud.screenWidth);
         }
      }

      // Finger up: release selected widget.
      if (event.getAction() == MotionEvent.ACTION_UP && hud.selectedWidget != null) {
         hud.selectedWidget.setHighlighted(false);
         // Records when the widget was released.
         hud.lastLongPressTime = System.currentTimeMillis();
         hud.selectedWidget = null;
         // Restores the -9999 sentinel so the next drag starts its smoothing from scratch.
         startX = -9999.0F;
         sampleCount = 0;
      }

      // If a widget is selected, move it with the finger.
      if (hud.selectedWidget != null) {
         Widget.redrawNeeded = true;
         // With rotation 90 the axes are swapped: x becomes screenWidth minus the raw y, and y
         // becomes the raw x.
         if (hud.rotation == 90) {
            this.touchX = (-event.getY()) + hud.screenWidth;
            this.touchY = event.getX();
         } else {
            this.touchX = event.getX();
            this.touchY = event.getY();
         }
         float rawX = this.touchX;
         Widget selected = hud.selectedWidget;
         float selectedWidth = selected.getWidth() * selected.displayScale;
         // Subtracting half the scaled width centres the widget under the finger, and subtracting
         // scrollOffset turns screen x into page x.
         int xPos = (int) (rawX - (selectedWidth / 2.0f) - DashboardScreen.scrollOffset);
         float rawY = this.touchY;
         float selectedHeight = selected.getHeight() * hud.selectedWidget.displayScale;
         int yPos = (int) (rawY - (selectedHeight / 2.0f));

         // Snap to grid if enabled.
         if ("fine".equals(hud.snapMode)) {
            // Removing the remainder rounds toward zero to a multiple of the step. With density 2
            // the fine step is 20, so 57 becomes 40 and -57 becomes -40, because Java's % keeps
            // the sign of the dividend.
            xPos = xPos - (xPos % ((int) (hud.density * 10.0f)));
            yPos = yPos - (yPos % ((int) (hud.density * 10.0f)));
         } else if ("medium".equals(hud.snapMode)) {
            xPos = xPos - (xPos % ((int) (hud.density * 20.0f)));
            yPos = yPos - (yPos % ((int) (hud.density * 20.0f)));
         } else if ("coarse".equals(hud.snapMode)) {
            xPos = xPos - (xPos % ((int) (hud.density * 30.0f)));
            yPos = yPos - (yPos % ((int) (hud.density * 30.0f)));
         }

         // Average the recent positions to get rid of jitter.
         if (startX == -9999.0F) {
            startX = 0.0f;
            startY = 0.0f;
            sampleCount = 0;
         } else {
            // sampleCount is at least 1 before the division below. For positions 30, 60, 90: the
            // third sum of 180 is trimmed by 180/3 to 120 with the count back at 2, giving 60. So
            // the average keeps a weight of about two samples.
            sampleCount += 1;
            startX = startX + xPos;
            startY = startY + yPos;
            if (sampleCount > 2) {
               startX = startX - (startX / sampleCount);
               startY = startY - (startY / sampleCount);
               sampleCount -= 1;
            }
            xPos = (int) (startX / sampleCount);
            yPos = (int) (startY / sampleCount);
         }

         // Re-snap after smoothing (coordinates changed).
         if ("fine".equals(hud.snapMode)) {
            xPos = xPos - (xPos % ((int) (hud.density * 10.0f)));
            yPos = yPos - (yPos % ((int) (hud.density * 10.0f)));
         } else if ("medium".equals(hud.snapMode)) {
            xPos = xPos - (xPos % ((int) (hud.density * 20.0f)));
            yPos = yPos - (yPos % ((int) (hud.density * 20.0f)));
         } else if ("coarse".equals(hud.snapMode)) {
            xPos = xPos - (xPos % ((int) (hud.density * 30.0f)));
            yPos = yPos - (yPos % ((int) (hud.density * 30.0f)));
         }

         hud.selectedWidget.setX(xPos);
         hud.selectedWidget.setY(yPos);
         // Returning here keeps the drag away from the gesture detector.
         return true;
      }

      // Otherwise let the gesture detector handle the touch.
      boolean consumed = hud.gestureDetector.onTouchEvent(event);

      // Finger up: forget the page and snap once any fling has finished.
      if (event.getAction() == MotionEvent.ACTION_UP) {
         // Cleared so the next touch records its page afresh.
         hud.snapPage = null;

         Scroller scroller = hud.scroller;
         // A scroll still in progress is left to finish; a null scroller counts as idle.
         if (scroller == null || scroller.isFinished())
            hud.snapToNearestPage();
      }

      return consumed;
   }

   /**
    * -9999 is the sentinel for "no smoothing samples yet".
    */
   public float startX = -9999F;
   public float startY = -9999F;
   public int sampleCount = 0;

   /**
    * Hold the last finger position after rotation, in screen coordinates.
    */
   public float touchX = 0F;
   public float touchY = 0F;
}
