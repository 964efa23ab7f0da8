/*
 * Caches one list row's four text lines and status icon, kept as that row's view tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class TidViewHolder {
    public TextView firstLine;
    public ImageView icon;
    public TextView secondLine;
    public TextView thirdLine;
    public TextView fourthLine;
}
