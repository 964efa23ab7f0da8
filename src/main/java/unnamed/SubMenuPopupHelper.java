package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows a submenu in a popup of its own, at given offsets from the anchor. The popup is a
 * StandardMenuPopup made with the submenu.
 */
public final class SubMenuPopupHelper {
    public final Context context;
    public final MenuBuilder menu;
    public final View anchorView;
    public final BaseMenuPopup popup;
    public MenuPresenterCallback presenterCallback;
    public boolean forceShowIcon;
    public PopupDismissListener dismissListener;

    public SubMenuPopupHelper(int popupStyleAttr, MenuBuilder menu, Context context, View anchorView, boolean overflow) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.popup = new StandardMenuPopup(popupStyleAttr, menu, context, anchorView, overflow);
    }

    public final boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * With useOffsets the popup opens offset from the anchor by x and y, and its transitions
     * start from a 48 dp square around that point.
     */
    public final void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        popup.setForceShowIcon(forceShowIcon);
        popup.setCallback(presenterCallback);
        popup.setOnDismissListener(dismissListener);
        if (useOffsets) {
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            int half = (int) (48.0f * context.getResources().getDisplayMetrics().density / 2.0f);
            popup.epicenterBounds = new Rect(x - half, y - half, x + half, y + half);
        }
        popup.setShowTitle(showTitle);
        popup.show();
    }
}
