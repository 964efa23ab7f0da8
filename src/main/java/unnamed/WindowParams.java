package unnamed;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import wei.mark.standout.StandOutWindow;

/**
 * Window manager layout of a floating window: an overlay of the given size at x, y from the top
 * left of the screen, which takes no key focus until touched. A position of AUTO_POSITION centres
 * the window on that axis.
 */
public final class WindowParams extends WindowManager.LayoutParams {
    public static final int AUTO_POSITION = Integer.MIN_VALUE + 1;

    public WindowParams(StandOutWindow service, int id, int width, int height, int x, int y) {
        super(width, height, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                FLAG_NOT_FOCUSABLE | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_TOUCH_MODAL, android.graphics.PixelFormat.TRANSLUCENT);
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        this.gravity = Gravity.TOP | Gravity.LEFT;
        this.x = x == AUTO_POSITION ? (metrics.widthPixels - width) / 2 : x;
        this.y = y == AUTO_POSITION ? (metrics.heightPixels - height) / 2 : y;
    }
}
