/*
 * A menu opened from one item of a parent MenuBuilder. Each header setter stores its value and
 * calls onItemsChanged, so a shown menu is refreshed. The icon setters change the item in the
 * parent, not the header.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * The menu that an item of a parent MenuBuilder opens. Clicks it does not take itself go on to
 * the parent's callback.
 */
public final class SubMenuBuilder extends MenuBuilder implements SubMenu {
    public final MenuBuilder parentMenu;
    public final MenuItemRef item;
    public Drawable headerIcon;
    public View headerView;

    public SubMenuBuilder(Context context, MenuBuilder parentMenu, MenuItemRef item) {
        super(context);
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public boolean dispatchMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // || stops early, so the parent sees the click only when this menu's own handling returns
        // false. It receives the same menu and item.
        return super.dispatchMenuItemSelected(menu, item) || parentMenu.dispatchMenuItemSelected(menu, item);
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        // A resource id is turned into text and passed to the text overload, so both paths store
        // the title and refresh the menu.
        return setHeaderTitle(context.getString(titleRes));
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        headerTitle = title;
        onItemsChanged();
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        return setHeaderIcon(context.getDrawable(iconRes));
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        headerIcon = icon;
        onItemsChanged();
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        headerView = view;
        onItemsChanged();
        return this;
    }

    @Override
    public void clearHeader() {
        // All three header parts are cleared, then the menu is refreshed once.
        headerTitle = null;
        headerIcon = null;
        headerView = null;
        onItemsChanged();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        // The icon goes to the item that opens this menu, as it appears in the parent.
        item.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        item.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        return item;
    }
}
