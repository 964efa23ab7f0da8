package unnamed;

import android.widget.PopupWindow;

/**
 * Told when a menu popup has closed.
 */
public interface PopupDismissListener extends PopupWindow.OnDismissListener {
}
