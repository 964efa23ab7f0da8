package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Delegate that uses the most efficient method of getting and setting information to and from
 * AccessibilityDelegate, depending on the API level.
 */
public abstract class AccessibilityViewProperty {
    public int tagKey;
    public Object tagClass;
    public int tagLength;
    public int tagOffset;

    public AccessibilityViewProperty() {
        if (ConnectionManager.instance == null) {
            ConnectionManager.instance = new ConnectionManager(17);
        }
    }

    public AccessibilityViewProperty(int tagKey, Class<?> tagType, int minApi, int maxApi) {
        this.tagKey = tagKey;
        this.tagClass = tagType;
        this.tagLength = minApi;
        this.tagOffset = maxApi;
    }

    public int getShort(int offset) {
        return (offset < tagLength) ? ((ByteBuffer) tagClass).getShort(offset + tagOffset) : 0;
    }

    /**
     * Check if the old and new values of the tag differ.
     *
     * @param oldValue The current (or old, if being changed) value.
     * @param newValue The new value.
     * @return True if the value has changed.
     */
    public abstract boolean isValueChanged(Object oldValue, Object newValue);

    /**
     * Set the tag based on the android version.
     *
     * @param view The view to set tag.
     * @param value The value of tag.
     */
    @SuppressWarnings("unchecked")
    public abstract void setTagValue(View view, Object value);

    /**
     * Get the tag based on the android version.
     *
     * @param view The view to get tag.
     * @see View#getTag
     */
    @SuppressWarnings("unchecked")
    public abstract Object getTagValue(View view);

    /**
     * Sets the tag's value. If the new value is not equal to the current value then the hosting
     * view's delegate is replaced with a new {@link AccessibilityDelegateBridge} if necessary and
     * a call is made to notify the accessibility manager that the state of the host view has
     * changed.
     *
     * @param view The view whose tag is being set.
     * @param value The value.
     */
    public void setValue(View view, Object value) {
        if (Build.VERSION.SDK_INT >= tagOffset) {
            // Framework implementation
            setTagValue(view, value);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Manually store the tag ourselves on API 19 and up.
            Object oldValue = null;
            if (Build.VERSION.SDK_INT >= tagOffset) {
                oldValue = getTagValue(view);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                oldValue = view.getTag(tagKey);
                if (!((Class<?>) tagClass).isInstance(oldValue)) {
                    oldValue = null;
                }
            }
            if (isValueChanged(oldValue, value)) {
                View.AccessibilityDelegate assigned = ViewCompat.getAccessibilityDelegate(view);
                AccessibilityDelegateCompat d = null;
                if (assigned != null) {
                    d = (assigned instanceof AccessibilityDelegateBridge) ? ((AccessibilityDelegateBridge) assigned).compat : new AccessibilityDelegateCompat(assigned);
                }
                if (d == null) {
                    d = new AccessibilityDelegateCompat();
                }
                view.setAccessibilityDelegate(d.bridge);
                view.setTag(tagKey, value);
                ViewCompat.notifyAccessibilityStateChanged(view, tagLength);
            }
        }
    }

}
