package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * View helpers that the menu popups and the accessibility code call: each forwards to the
 * platform View.
 */
public final class ViewCompat {

    /** 0 is left-to-right, 1 right-to-left. */
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        return view.getAccessibilityDelegate();
    }

    /**
     * Tells accessibility services that the view's state changed; changeTypes is a mask of
     * AccessibilityEvent.CONTENT_CHANGE_TYPE_* values. Nothing is sent while accessibility is off.
     */
    public static void notifyAccessibilityStateChanged(View view, int changeTypes) {
        android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                view.getContext().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled() || view.getParent() == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setContentChangeTypes(changeTypes);
        view.sendAccessibilityEventUnchecked(event);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
