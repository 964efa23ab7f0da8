/*
 * Resolves colours from a Context's current theme, including a derived colour for the disabled
 * state. getDisabledColor first tries the attribute as a ColorStateList via resolveColorStateList.
 * When that list has no state variants, it falls back to resolveColor plus the theme's
 * disabledAlpha. Both resolvers write the attribute id into the shared tempAttr array before
 * calling obtainStyledAttributes, and they recycle the TypedArray on every path.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColors {
    /**
     * Holds one reusable TypedValue per thread, created lazily in getDisabledColor.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal<>();
    public static final int[]
            STATE_DISABLED = {-android.R.attr.state_enabled},
            STATE_FOCUSED = {android.R.attr.state_focused},
            STATE_PRESSED = {android.R.attr.state_pressed},
            STATE_CHECKED = {android.R.attr.state_checked},
            EMPTY_STATE = new int[0],
            tempAttr = new int[1];

    public static void verifyViewStyle(View view, Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(AlertStyleable.attrs);
        try {
            if (!obtainStyledAttributes.hasValue(117)) {
                view.getClass().toString();
            }
            obtainStyledAttributes.recycle();
        } catch (Throwable th) {
            obtainStyledAttributes.recycle();
            throw th;
        }
    }

    public static int getDisabledColor(Context context, int i) {
        ColorStateList resolveColorStateList = resolveColorStateList(context, i);
        if (resolveColorStateList != null && resolveColorStateList.isStateful()) {
            // A stateful list answers for STATE_DISABLED directly, and its default colour is
            // returned when no entry matches that state.
            return resolveColorStateList.getColorForState(STATE_DISABLED, resolveColorStateList.getDefaultColor());
        }
        TypedValue typedValue = (TypedValue) typedValueCache.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            typedValueCache.set(typedValue);
        }
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
        float disabledAlpha = typedValue.getFloat();
        int color = resolveColor(context, i);
        // Only the alpha byte changes: for colour 0xFF336699 and disabledAlpha 0.5, round(255 ×
        // 0.5) = 128, so the result is 0x80336699. A disabledAlpha above 1 can push the alpha past
        // 255 and make this throw.
        int alpha = Math.round(Color.alpha(color) * disabledAlpha);
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return color & 0xffffff | alpha << 24;
    }

    public static int resolveColor(Context context, int i) {
        int[] iArr = tempAttr;
        iArr[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, iArr);
        try {
            // Yields 0, which is fully transparent, when the theme does not define the attribute.
            return obtainStyledAttributes.getColor(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static ColorStateList resolveColorStateList(Context context, int themeAttributeId) {
        int[] array = tempAttr;
        array[0] = themeAttributeId;
        TypedArray array2 = context.obtainStyledAttributes(null, array);
        try {
            if (array2.hasValue(0)) {
                int resourceId = array2.getResourceId(0, 0);
                ColorStateList state;
                // A referenced resource is loaded through AndroidUtils.getColorStateList first. A
                // zero id or a null result falls through to the TypedArray's own conversion.
                if (resourceId != 0 && (state = AndroidUtils.getColorStateList(context, resourceId)) != null) {
                    return state;
                }
            }
            return array2.getColorStateList(0);
        } finally {
            array2.recycle();
        }
    }
}
