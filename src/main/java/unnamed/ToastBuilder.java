/*
 * Builds a custom toast view in code rather than from a layout. A horizontal panel gets a rounded,
 * coloured background, an optional icon and the message text, and all sizes are given in dp and
 * turned into pixels with the screen density before use.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Makes the app's styled toasts: the message on a rounded panel of the given colour, with the
 * icon before it when withIcon is set.
 */
public final class ToastBuilder {

    private ToastBuilder() {
    }

    public static Toast make(Context context, String message, Drawable icon, int backgroundColor, int textColor, int duration, boolean withIcon) {
        // All sizes below scale with this, e.g. at density 2 the padding is 24 px across and 12 px
        // down, the corners 16 px and the icon 48 px square.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        // The vertical padding is half the horizontal one.
        panel.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        // An icon is shown only when both the flag is set and a drawable is given; either alone
        // adds nothing.
        if (withIcon && icon != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(icon);
            panel.addView(image, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        // The gap between icon and text is half the padding and appears only when the icon was
        // added, so a text-only toast starts at the panel's own padding.
        text.setPadding(withIcon && icon != null ? pad / 2 : 0, 0, 0, 0);
        panel.addView(text);
        // The toast is returned unshown; the caller decides when to show it.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(panel);
        return toast;
    }
}
