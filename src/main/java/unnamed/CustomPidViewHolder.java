package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for PID list items.
 *
 */
public final class CustomPidViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView unitView;
    public TextView valueView;
}
