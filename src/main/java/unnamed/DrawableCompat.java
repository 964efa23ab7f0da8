/*
 * Static helpers that pass each call unchanged to the matching platform method on the Drawable,
 * ConstantState, Theme or CheckedTextView. No argument is checked, so a null target throws
 * NullPointerException.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public abstract class DrawableCompat {
    public static boolean canApplyTheme(Drawable.ConstantState constantState) {
        return     constantState.canApplyTheme();
    }


    public static void getOutline(Drawable drawable, Outline outline) {

        drawable.getOutline(outline);
    }

    public static Resources getResources(Resources.Theme theme) {
        return theme.getResources();
    }



    public static void   setCheckMarkTintList(android.widget.CheckedTextView  view, ColorStateList tint) {
        view.setCheckMarkTintList (tint);
    }

    public static void   setCheckMarkTintMode(android.widget.CheckedTextView view, PorterDuff.Mode tintMode) {

        view.setCheckMarkTintMode (tintMode);
    }
}
