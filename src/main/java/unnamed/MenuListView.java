package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * The list a menu popup shows its rows in.
 */
public final class MenuListView extends ListView {
    /** Posted while a hover is being resolved; drawable state is not refreshed until it ran. */
    public Runnable pendingState;

    public MenuListView(Context context) {
        super(context, null, android.R.attr.dropDownListViewStyle);
        setCacheColorHint(0);
    }

    @Override
    public void drawableStateChanged() {
        if (pendingState != null) {
            return;
        }
        super.drawableStateChanged();
    }
}
