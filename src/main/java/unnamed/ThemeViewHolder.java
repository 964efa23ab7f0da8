/*
 * Plain holder of three TextView fields and one ImageView field, all mutable and initially null.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ThemeViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public ImageView iconView;
}
