/*
 * List adapter that shows a menu's items, either the non-action items or all visible ones, and
 * hides the expanded item. selectedIndex holds that item's position among the non-action items. It
 * is recomputed at construction and before each notifyDataSetChanged. getCount and getItem both
 * shift around it so the hidden row is skipped.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final int itemLayout;
    public final MenuBuilder menu;
    public final boolean useActionItems;
    public boolean forceIcon;
    /**
     * -1 means no item is hidden, so positions map straight onto the list.
     */
    public int selectedIndex = -1;

    public MenuItemAdapter(MenuBuilder menuBuilder, LayoutInflater layoutInflater, boolean z, int i) {
        this.useActionItems = z;
        this.inflater = layoutInflater;
        this.menu = menuBuilder;
        this.itemLayout = i;
        updateSelectedIndex();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        MenuBuilder menuBuilder = this.menu;
        ArrayList items;
        if (this.useActionItems) {
            // flagActionItems runs before mNonActionItems is read, in both getCount and getItem.
            menuBuilder.flagActionItems();
            items = menuBuilder.mNonActionItems;
        } else {
            items = menuBuilder.getVisibleItems();
        }
        // One row fewer whenever an item is hidden.
        return this.selectedIndex < 0 ? items.size() : items.size() - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup parent) {
        boolean z = false;
        View view2 = view;
        if (view == null) {
            view2 = this.inflater.inflate(this.itemLayout, parent, false);
        }
        int i2 = getItem(i).group;
        // A divider appears only where a row's group differs from the previous row's; row 0 is
        // compared with itself, so it never gets one.
        int i3 = i - 1;
        int i4 = i2;
        if (i3 >= 0) {
            i4 = getItem(i3).group;
        }
        ListMenuItemView listMenuItemView = (ListMenuItemView) view2;
        if (this.menu.isGroupDividerEnabled() && i2 != i4) {
            z = true;
        }
        listMenuItemView.setGroupDividerEnabled(z);
        // The same view is cast to two types, so the inflated layout must provide a view that is
        // both.
        MenuItemView menuItemView = (MenuItemView) view2;
        if (this.forceIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        menuItemView.setItemData(getItem(i));
        return view2;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // The hidden index is refreshed before listeners are told, so a count they read matches
        // the new menu.
        updateSelectedIndex();
        super.notifyDataSetChanged();
    }

    public final void updateSelectedIndex() {
        MenuBuilder menuBuilder = this.menu;
        MenuItemRef menuItemRef = menuBuilder.mExpandedItem;
        if (menuItemRef != null) {
            menuBuilder.flagActionItems();
            ArrayList nonActionItems = menuBuilder.mNonActionItems;
            int size = nonActionItems.size();
            for (int i = 0; i < size; i++) {
                // Items are matched by identity, not equality.
                if (((MenuItemRef) nonActionItems.get(i)) == menuItemRef) {
                    this.selectedIndex = i;
                    return;
                }
            }
        }
        this.selectedIndex = -1;
    }

    @Override // android.widget.Adapter
    public final MenuItemRef getItem(int i) {
        MenuBuilder menuBuilder = this.menu;
        ArrayList items;
        if (this.useActionItems) {
            menuBuilder.flagActionItems();
            items = menuBuilder.mNonActionItems;
        } else {
            items = menuBuilder.getVisibleItems();
        }
        // Positions at or past the hidden index shift by one: with selectedIndex 2, positions 0
        // and 1 map to 0 and 1, and position 2 maps to 3.
        return (MenuItemRef) items.get(this.selectedIndex >= 0 && i >= this.selectedIndex ? i + 1 : i);
    }
}
