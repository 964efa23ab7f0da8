/*
 * Shows a PopupWindow as a drop-down below an anchor view, passing the x and y offsets and the
 * gravity through unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupHelper {
    public static void showAsDropDown(PopupWindow popupWindow, View parent, int x, int y, int gravity) {
        popupWindow.showAsDropDown(parent, x, y, gravity);
    }
}
