/*
 * Static forwarders to PopupWindow's overlap-anchor flag and window layout type, members the
 * platform added at API level 23; each call passes its argument or result straight through.
 */
package unnamed;

import android.widget.PopupWindow;

public abstract class PopupWindowApi23 {
    public static boolean getOverlapAnchor(PopupWindow popupWindow) {
        return popupWindow.getOverlapAnchor();
    }

    public static int getWindowLayoutType(PopupWindow popupWindow) {
        return popupWindow.getWindowLayoutType();
    }

    public static void setOverlapAnchor(PopupWindow popupWindow, boolean param) {
        popupWindow.setOverlapAnchor(param);
    }

    public static void setWindowLayoutType(PopupWindow popupWindow, int param) {
        popupWindow.setWindowLayoutType(param);
    }
}
