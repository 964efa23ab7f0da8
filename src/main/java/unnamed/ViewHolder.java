/*
 * Caches one device-list row's views and bound position, so recycled rows skip view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
        public TextView firstLine;
        public ImageView icon;
        public int position;
        public TextView secondLine;
        public TextView thirdLine;
    }
