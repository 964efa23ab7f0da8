/*
 * Holds one menu item's state and reports most changes to what is shown to its owning MenuBuilder
 * through onItemsChanged, so presenters redraw. invoke() is how performItemAction runs a click: it
 * passes the click along until one handler takes it. Checking an exclusive item is handed to the
 * menu, which unchecks the rest of the group. An item becomes a submenu item when
 * MenuBuilder.addSubMenu sets subMenu, and its title then also serves as the submenu header.
 * Action view expansion is a flag guarded by the expand listener.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * One item of a MenuBuilder. invoke() hands a click on: to the item's click listener, then to the
 * menu's callback, then to its intent.
 */
public class MenuItemRef implements MenuItem {
    /**
     * The owner: receives every change notification and supplies the context for strings,
     * drawables, inflation and starting the intent.
     */
    public final MenuBuilder menu;
    public final int id;
    public final int group;
    /**
     * The key MenuBuilder.addInternal sorts by; it is final, so an item keeps its place once
     * added.
     */
    public final int order;
    public CharSequence title;
    /**
     * Null means getTitleCondensed falls back to title.
     */
    public CharSequence titleCondensed;
    public Drawable icon;
    public Intent intent;
    /**
     * 0 means no shortcut, since findItemWithShortcut returns before comparing against a 0 key.
     */
    public char numericShortcut;
    /**
     * The setters store this lowercase, matching the lowercased key in findItemWithShortcut.
     */
    public char alphabeticShortcut;
    /**
     * Non-null makes this a submenu item; set by MenuBuilder.addSubMenu.
     */
    public SubMenuBuilder subMenu;
    public MenuItem.OnMenuItemClickListener clickListener;
    public MenuItem.OnActionExpandListener expandListener;
    public boolean checkable;
    public boolean checked;
    /** Checking this item unchecks the others of its group. */
    public boolean exclusive;
    public boolean visible = true;
    public boolean enabled = true;
    /**
     * flagActionItems tests the SHOW_AS_ACTION_ALWAYS bit of this value.
     */
    public int showAsAction;
    public View actionView;
    public ActionProvider actionProvider;
    /**
     * Changed only by expandActionView and collapseActionView.
     */
    public boolean actionViewExpanded;
    public ContextMenu.ContextMenuInfo menuInfo;

    public MenuItemRef(MenuBuilder menu, int group, int id, int order, CharSequence title) {
        this.menu = menu;
        this.group = group;
        this.id = id;
        this.order = order;
        this.title = title;
    }

    /** True when someone took the click. */
    public final boolean invoke() {
        // The click listener comes first; returning false from it passes the click on.
        if (clickListener != null && clickListener.onMenuItemClick(this)) {
            return true;
        }
        // Then the menu's callback, through the owning menu.
        if (menu.dispatchMenuItemSelected(menu, this)) {
            return true;
        }
        // Last, the intent, started from the menu's context.
        if (intent != null) {
            try {
                menu.context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e("MenuItemRef", "No activity handles the item's intent", e);
            }
        }
        return false;
    }

    @Override
    public int getItemId() {
        return id;
    }

    @Override
    public int getGroupId() {
        return group;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        menu.onItemsChanged();
        // Keeps the submenu's header in step with the item's title.
        if (subMenu != null) {
            subMenu.setHeaderTitle(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(menu.context.getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        return setIcon(menu.context.getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        this.numericShortcut = numericChar;
        // Lowercased so that findItemWithShortcut finds it whichever case the key was typed in.
        this.alphabeticShortcut = Character.toLowerCase(alphaChar);
        menu.onItemsChanged();
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        this.numericShortcut = numericChar;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        this.alphabeticShortcut = Character.toLowerCase(alphaChar);
        menu.onItemsChanged();
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        // Checking an exclusive item goes through the menu, which unchecks the group's other
        // exclusive items and notifies once; unchecking only clears this item.
        if (exclusive && checked) {
            menu.setExclusiveItemChecked(this);
        } else {
            this.checked = checked;
            menu.onItemsChanged();
        }
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return subMenu != null;
    }

    @Override
    public SubMenu getSubMenu() {
        return subMenu;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return menuInfo;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        this.showAsAction = actionEnum;
        menu.onItemsChanged();
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        this.actionView = view;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated without a parent and not attached to one.
        return setActionView(LayoutInflater.from(menu.context).inflate(resId, null, false));
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
        menu.onItemsChanged();
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    /** Expands the action view when there is one and the expand listener lets it. */
    @Override
    public boolean expandActionView() {
        // Nothing to expand without an action view, and a second expand returns false.
        if (actionView == null || actionViewExpanded) {
            return false;
        }
        // A listener returning false vetoes the expansion and the flag stays unset.
        if (expandListener != null && !expandListener.onMenuItemActionExpand(this)) {
            return false;
        }
        actionViewExpanded = true;
        return true;
    }

    @Override
    public boolean collapseActionView() {
        if (!actionViewExpanded) {
            return false;
        }
        // A listener returning false keeps the view expanded.
        if (expandListener != null && !expandListener.onMenuItemActionCollapse(this)) {
            return false;
        }
        actionViewExpanded = false;
        return true;
    }

    @Override
    public boolean isActionViewExpanded() {
        return actionViewExpanded;
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        this.expandListener = listener;
        return this;
    }

    @Override
    public String toString() {
        // Null when the item has no title.
        return title != null ? title.toString() : null;
    }
}
