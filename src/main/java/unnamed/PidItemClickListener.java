/*
 * Toggles the check mark of a tapped row. The row view's tag must be a PidRowHolder whose
 * secondLine is a CheckedTextView. The adapter passed to the constructor is not stored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

public final class PidItemClickListener implements AdapterView.OnItemClickListener {
    public PidItemClickListener(PidListAdapter pidListAdapter) {
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        CheckedTextView secondLine = (CheckedTextView) ((PidRowHolder) view.getTag()).secondLine;
        secondLine.toggle();
    }
}
