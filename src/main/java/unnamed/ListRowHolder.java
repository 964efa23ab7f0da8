/*
 * Holds references to a list row's button and its three text lines.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

public final class ListRowHolder {

    public Button button;
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
}
