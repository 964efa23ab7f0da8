package unnamed;

import android.view.View;
import android.view.Window;

/**
 * The navigation button of a toolbar with a title: a click on the anchor is handed to the
 * window callback as a selection of the home item, once the menu has been prepared (showing).
 */
public final class PopupMenuHelper {
    public final View anchor;
    public final CharSequence info;
    public Window.Callback callback;
    public boolean showing;

    public PopupMenuHelper(View anchor, CharSequence info) {
        this.anchor = anchor;
        this.info = info;
        anchor.setOnClickListener(new ViewClickListener(this));
    }
}
