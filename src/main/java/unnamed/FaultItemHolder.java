/*
 * Caches the three text lines and icon of one fault list row so a recycled row skips the view
 * lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class FaultItemHolder {
	public TextView firstLine;
	public TextView secondLine;
	public TextView thirdLine;
	public ImageView icon;
}
