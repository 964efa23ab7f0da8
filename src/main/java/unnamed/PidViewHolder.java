/*
 * Holds a PID row's three text lines and its icon; LoggedPidListAdapter stores it as the row
 * view's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class PidViewHolder {
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
    public ImageView icon;
}
