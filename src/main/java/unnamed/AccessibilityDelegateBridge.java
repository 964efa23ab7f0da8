/*
 * Adapts the platform View.AccessibilityDelegate to an AccessibilityDelegateCompat. Each of the
 * three overridden callbacks forwards to the compat; node info is first wrapped in an
 * AccessibilityNodeHolder.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The platform delegate set on a view: it hands the view's accessibility calls to its
 * AccessibilityDelegateCompat.
 */
public final class AccessibilityDelegateBridge extends View.AccessibilityDelegate {
    /**
     * AccessibilityViewProperty.setValue reads this back when a view's delegate is already a
     * bridge, so the existing compat is reused instead of being wrapped a second time.
     */
    public final AccessibilityDelegateCompat compat;

    public AccessibilityDelegateBridge(AccessibilityDelegateCompat compat) {
        this.compat = compat;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        compat.dispatchInitializeAccessibilityEvent(host, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        compat.initializeAccessibilityNodeInfo(host, new AccessibilityNodeHolder(info));
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        return compat.dispatchPerformAccessibilityAction(host, action, args);
    }
}
