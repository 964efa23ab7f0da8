/*
 * Abstract HorizontalScrollView that also listens for AdapterView item selection; subclasses must
 * supply the selection callbacks.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SelectableHorizontalScroller extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected SelectableHorizontalScroller() {
        super(null);
    }
}
