package unnamed;

/**
 * One accessibility action tagged on a view; action holds the platform
 * AccessibilityNodeInfo.AccessibilityAction.
 */
public final class AccessibilityActionCompat {
    public final Object action;

    public AccessibilityActionCompat(Object action) {
        this.action = action;
    }
}
