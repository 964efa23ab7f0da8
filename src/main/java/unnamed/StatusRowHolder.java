/*
 * Cached view references for one StatusAdapter row, stored in the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class StatusRowHolder {
    public TextView firstLine;
    public ImageView icon;
    public TextView secondLine;
    public TextView thirdLine;
}
