package unnamed;

import android.content.Context;

/**
 * The home (navigation) item of a toolbar, handed to the window callback when the navigation
 * button is clicked. It belongs to a menu of its own.
 */
public final class MenuItemData extends MenuItemRef {

    public MenuItemData(Context context, CharSequence title) {
        super(new MenuBuilder(context), 0, android.R.id.home, 0, title);
    }
}
