/*
 * Holds the three text lines and the button of one list row.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

public final class FaultRowHolder {
	public TextView firstLine;
	public TextView secondLine;
	public TextView thirdLine;
	public Button button;
}
