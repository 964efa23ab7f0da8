/*
 * Plain holder for three text views and one image view.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class AlarmRowViews {
    public TextView nameView;
    public TextView titleView;
    public TextView valueView;
    public ImageView iconView;

}
