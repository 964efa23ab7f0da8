package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps the platform node that an AccessibilityDelegateCompat fills in and that a clickable span
 * performs its action on.
 */
public final class AccessibilityNodeHolder {
    public final AccessibilityNodeInfo info;

    public AccessibilityNodeHolder(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
