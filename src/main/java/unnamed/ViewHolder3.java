/*
 * Holds one ImageView and two TextViews in public, mutable fields.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder3 {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
}
