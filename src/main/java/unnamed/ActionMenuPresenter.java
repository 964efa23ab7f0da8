package unnamed;

import androidx.appcompat.widget.ActionMenuView;

/**
 * Presents a toolbar's menu in its action menu view and keeps the overflow popup: the popup
 * showing (positioner), or the task posted to open it once the view is attached (pendingTask,
 * TaskRunnable kind 0, which stores the popup and clears pendingTask when it runs).
 */
public final class ActionMenuPresenter {
    public MenuBuilder state;
    public ActionMenuView view;
    public SubMenuPopupHelper positioner;
    public Runnable pendingTask;

    /**
     * Cancels an overflow popup still waiting to open, or else dismisses the one showing. False
     * when there was neither.
     */
    public boolean hideOverflowMenu() {
        if (pendingTask != null && view != null) {
            view.removeCallbacks(pendingTask);
            pendingTask = null;
            return true;
        }
        SubMenuPopupHelper popup = positioner;
        if (popup != null) {
            popup.popup.dismiss();
            positioner = null;
            return true;
        }
        return false;
    }
}
