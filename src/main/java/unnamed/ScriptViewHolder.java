package unnamed;

import android.widget.TextView;

/**
 * Holds one row's text views so a recycled row skips repeated lookups.
 */
public final class ScriptViewHolder {

    // The list position this view is currently bound to.
    public int position;

    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
    public TextView fourthLine;
    public TextView fifthLine;
}
