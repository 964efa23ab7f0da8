/*
 * Contract for a holder of display widgets: add, count, list, clear and publish them, and report
 * changes.
 */
package unnamed;

import android.content.Context;

import org.soltetec.torque.widgets.Widget;

public interface DisplayHost {
   void onDisplayChanged(Widget widget);

   int getDisplayCount();

   void addDisplay(Context context, Widget widget, boolean persist);

   Widget[] getDisplays();

   void clearDisplays();

   void publishDisplays();
}
