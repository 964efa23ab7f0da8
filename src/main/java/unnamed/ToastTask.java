/*
 * Builds and shows a coloured toast when run, from a fixed set of styles: type 1 is info, 2
 * warning, 3 error and 4 success, and any other type shows nothing. Every exception from building
 * or showing the toast is swallowed, so run never throws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import org.soltetec.torquf.R;

/**
 * Shows a styled toast; the type picks the icon and colours.
 */
public final class ToastTask implements Runnable {

    /**
     * duration goes unchanged to ToastBuilder for every style.
     */
    public final int type, duration;
    public final Context context;
    public final String message;

    public ToastTask(int type, int duration, Context context, String message) {
        this.type = type;
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        try {
            if (type == 1) {
                // The icon styles take their background from the theme colours infoColor,
                // errorColor or successColor, all with defaultTextColor text. They pass true as
                // the last builder argument, while the icon-less warning style passes false.
                ToastBuilder.make(context, message, AndroidUtils.getDrawable(context, R.drawable.ic_info_outline_white_24dp), ThemeHelper.getColor(context, R.color.infoColor), ThemeHelper.getColor(context, R.color.defaultTextColor), duration, true).show();
            } else if (type == 2) {
                // The warning style has no icon, uses a fixed orange background, and sets its text
                // colour to white.
                ToastBuilder.make(context, message, null, Color.rgb(181, 92, 0), Color.WHITE, duration, false).show();
            } else if (type == 3) {
                ToastBuilder.make(context, message, AndroidUtils.getDrawable(context, R.drawable.ic_clear_white_24dp), ThemeHelper.getColor(context, R.color.errorColor), ThemeHelper.getColor(context, R.color.defaultTextColor), duration, true).show();
            } else if (type == 4) {
                ToastBuilder.make(context, message, AndroidUtils.getDrawable(context, R.drawable.ic_check_white_24dp), ThemeHelper.getColor(context, R.color.successColor), ThemeHelper.getColor(context, R.color.defaultTextColor), duration, true).show();
            }
        } catch (Throwable ignored) {
        }
    }
}
