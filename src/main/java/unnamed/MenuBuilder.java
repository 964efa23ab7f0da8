/*
 * Keeps a menu's items in a list sorted by order and tells its presenters and callback whenever
 * the items change. Adding goes through addInternal, which inserts by order and then calls
 * onItemsChanged, and the group setters and removals notify the same way. A click, shortcut or id
 * reaches performItemAction, which invokes the item, hands any submenu to the presenters and
 * closes the menu through closeMenu. Presenters register with addMenuPresenter and are asked by
 * flagActionItems which items they show as actions; the remaining visible items go into
 * mNonActionItems.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that holds its items in order and hands clicks on: performItemAction invokes an item,
 * opens its submenu through the presenters showing the menu, and closes the menu after.
 */
public class MenuBuilder implements Menu {
    /** Flag for performItemAction: a submenu opens without this menu closing first. */
    public static final int FLAG_KEEP_OPEN_ON_SUBMENU_OPENED = 4;

    /**
     * Used to resolve title resource ids, to get the package manager for intent options, and
     * passed on to each submenu and to the items for their own lookups.
     */
    public final Context context;
    /** Every MenuItemRef, sorted by order. */
    public final ArrayList menuItems = new ArrayList();
    /** The visible items that no presenter shows as an action, set by flagActionItems. */
    public final ArrayList mNonActionItems = new ArrayList();
    /** The item whose action view is expanded, hidden from the popup list; null when none. */
    public MenuItemRef mExpandedItem;
    /**
     * addSubMenu sets this on a new submenu to the title of the item that opens it.
     */
    public CharSequence headerTitle;
    /** Told of item clicks and of changes. */
    public MenuCallback callback;
    /** The presenters showing this menu, told of changes, submenus and closing. */
    public final ArrayList presenters = new ArrayList();
    public boolean groupDividerEnabled;
    /**
     * When true, findItemWithShortcut matches alphabetic shortcuts instead of numeric ones.
     */
    public boolean qwertyMode;
    /**
     * Set while closeMenu runs, so a presenter that closes the menu again from onCloseMenu returns
     * at once instead of recursing.
     */
    public boolean isClosing;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public final void addMenuPresenter(MenuPresenter presenter, Context context) {
        // A plain list: a presenter added twice is held twice and is then notified twice per
        // change.
        presenters.add(presenter);
    }

    public final void removeMenuPresenter(MenuPresenter presenter) {
        presenters.remove(presenter);
    }

    public final ArrayList getVisibleItems() {
        // Built fresh on each call, in the same order-sorted sequence as menuItems.
        ArrayList visible = new ArrayList();
        for (Object o : menuItems) {
            if (((MenuItemRef) o).isVisible()) {
                visible.add(o);
            }
        }
        return visible;
    }

    /**
     * Asks the presenters to take items as actions; when none does, every visible item is a
     * non-action item.
     */
    public final void flagActionItems() {
        boolean flagged = false;
        for (Object p : presenters) {
            // The |= keeps the loop going after the first true, so every presenter still gets its
            // call.
            flagged |= ((MenuPresenter) p).flagActionItems();
        }
        mNonActionItems.clear();
        for (Object o : getVisibleItems()) {
            MenuItemRef item = (MenuItemRef) o;
            // Example: when some presenter returned true, an item whose showAsAction has
            // SHOW_AS_ACTION_ALWAYS is left out; when none did, that same item is kept, so it
            // stays in the popup list.
            if (!flagged || (item.showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == 0) {
                mNonActionItems.add(item);
            }
        }
    }

    public final boolean isGroupDividerEnabled() {
        return groupDividerEnabled;
    }

    @Override
    public void setGroupDividerEnabled(boolean enabled) {
        groupDividerEnabled = enabled;
    }

    public boolean dispatchMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Without a callback this returns false, which lets MenuItemRef.invoke go on to the item's
        // intent.
        return callback != null && callback.onMenuItemClicked(menu, item);
    }

    /** Tells the presenters to redraw and the callback that the menu changed. */
    public final void onItemsChanged() {
        // Iterates a copy, so a presenter that adds or removes presenters while updating does not
        // disturb the loop.
        for (Object p : presenters.toArray()) {
            ((MenuPresenter) p).updateMenuView();
        }
        if (callback != null) {
            callback.onMenuChanged(this);
        }
    }

    /**
     * Closes this menu in every presenter showing it. allMenusAreClosing tells them the whole
     * menu tree is going, not just this level.
     */
    public final void closeMenu(boolean allMenusAreClosing) {
        if (isClosing) {
            return;
        }
        isClosing = true;
        // Again a copy, since a presenter may unregister itself while closing.
        for (Object p : presenters.toArray()) {
            ((MenuPresenter) p).onCloseMenu(this, allMenusAreClosing);
        }
        // Cleared afterwards so that a later close runs in full.
        isClosing = false;
    }

    @Override
    public void close() {
        closeMenu(true);
    }

    /**
     * Invokes the item. An item with a submenu has the submenu opened by the preferred presenter
     * or, failing that, by the others; the menu closes unless flags say otherwise. Returns true
     * when the click was taken.
     */
    public final boolean performItemAction(MenuItem item, MenuPresenter preferredPresenter, int flags) {
        // A null item, as findItem gives for an unknown id, and a disabled item both return false
        // without anything being invoked or closed.
        MenuItemRef itemRef = (MenuItemRef) item;
        if (itemRef == null || !itemRef.isEnabled()) {
            return false;
        }
        // The item's own handlers run first, also for an item with a submenu; their result counts
        // as a taken click.
        boolean invoked = itemRef.invoke();
        if (itemRef.hasSubMenu()) {
            if ((flags & FLAG_KEEP_OPEN_ON_SUBMENU_OPENED) == 0) {
                // Closes only this level before the submenu opens, unless
                // FLAG_KEEP_OPEN_ON_SUBMENU_OPENED is set.
                closeMenu(false);
            }
            SubMenuBuilder subMenu = itemRef.subMenu;
            boolean opened = false;
            if (preferredPresenter != null) {
                opened = preferredPresenter.onSubMenuSelected(subMenu);
            }
            // Once one presenter opens the submenu, opened stays true and the others are skipped;
            // the preferred presenter is never asked twice.
            for (Object p : presenters.toArray()) {
                if (!opened && p != preferredPresenter) {
                    opened = ((MenuPresenter) p).onSubMenuSelected(subMenu);
                }
            }
            invoked |= opened;
            // Neither the handlers took the click nor did any presenter open the submenu, so the
            // whole menu closes.
            if (!invoked) {
                closeMenu(true);
            }
        } else if ((flags & Menu.FLAG_PERFORM_NO_CLOSE) == 0) {
            // A plain item closes the whole menu unless FLAG_PERFORM_NO_CLOSE is set.
            closeMenu(true);
        }
        return invoked;
    }

    /** Checks item and unchecks every other checkable item of its group. */
    public final void setExclusiveItemChecked(MenuItemRef item) {
        for (Object o : menuItems) {
            MenuItemRef other = (MenuItemRef) o;
            // Only exclusive, checkable items of the same group are touched; item ends checked,
            // the others unchecked, and one notification covers all of them.
            if (other.group == item.group && other.exclusive && other.checkable) {
                other.checked = other == item;
            }
        }
        onItemsChanged();
    }

    public final MenuItemRef addInternal(int group, int id, int order, CharSequence title) {
        MenuItemRef item = new MenuItemRef(this, group, id, order, title);
        int index = menuItems.size();
        // Walks back past items with a greater order, so equal orders keep their adding sequence.
        // Example: orders 0, 2, 5 and a new item of order 2 start at index 3, step past 5 to index
        // 2, stop at the existing 2, giving 0, 2, new 2, 5.
        while (index > 0 && ((MenuItemRef) menuItems.get(index - 1)).order > order) {
            index--;
        }
        menuItems.add(index, item);
        onItemsChanged();
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return addInternal(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return addInternal(0, 0, 0, context.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addInternal(groupId, itemId, order, title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return addInternal(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, context.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        MenuItemRef item = addInternal(groupId, itemId, order, title);
        // Linking item.subMenu makes hasSubMenu true, which is what lets performItemAction open
        // it.
        SubMenuBuilder subMenu = new SubMenuBuilder(context, this, item);
        subMenu.headerTitle = title;
        item.subMenu = subMenu;
        return subMenu;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, context.getString(titleRes));
    }

    /**
     * Adds one item per activity that answers intent, each starting that activity. specifics come
     * first, as PackageManager.queryIntentActivityOptions orders them.
     */
    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivityOptions(caller, specifics, intent, 0);
        if ((flags & Menu.FLAG_APPEND_TO_GROUP) == 0) {
            // Without FLAG_APPEND_TO_GROUP the group's earlier items are removed first, so calling
            // again replaces them instead of piling up duplicates.
            removeGroup(groupId);
        }
        for (int i = 0; i < found.size(); i++) {
            ResolveInfo ri = found.get(i);
            // A negative specificIndex means the activity matched the general intent; the Intent
            // copy constructor keeps setComponent from changing the caller's intents.
            Intent rintent = new Intent(ri.specificIndex < 0 ? intent : specifics[ri.specificIndex]);
            rintent.setComponent(new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name));
            MenuItem item = add(groupId, itemId, order, ri.loadLabel(pm)).setIcon(ri.loadIcon(pm)).setIntent(rintent);
            // Only slots of specifics that matched get filled; the other slots keep whatever they
            // held.
            if (outSpecificItems != null && ri.specificIndex >= 0) {
                outSpecificItems[ri.specificIndex] = item;
            }
        }
        return found.size();
    }

    @Override
    public void removeItem(int id) {
        // Removes only the first item with that id and notifies once; an unknown id changes
        // nothing and sends no notification.
        for (int i = 0; i < menuItems.size(); i++) {
            if (((MenuItemRef) menuItems.get(i)).id == id) {
                menuItems.remove(i);
                onItemsChanged();
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        boolean removed = false;
        // Walks from the end so that removing at i does not shift items not yet visited.
        for (int i = menuItems.size() - 1; i >= 0; i--) {
            if (((MenuItemRef) menuItems.get(i)).group == groupId) {
                menuItems.remove(i);
                removed = true;
            }
        }
        // Notifies only when something was removed.
        if (removed) {
            onItemsChanged();
        }
    }

    @Override
    public void clear() {
        // The expanded item is dropped with the items, since it can no longer be in the list.
        mExpandedItem = null;
        menuItems.clear();
        onItemsChanged();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (Object o : menuItems) {
            MenuItemRef item = (MenuItemRef) o;
            if (item.group == group) {
                item.exclusive = exclusive;
                item.checkable = checkable;
            }
        }
        // Notifies even when no item belongs to the group; the same holds for the visibility and
        // enabled setters below.
        onItemsChanged();
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (Object o : menuItems) {
            MenuItemRef item = (MenuItemRef) o;
            if (item.group == group) {
                item.visible = visible;
            }
        }
        onItemsChanged();
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (Object o : menuItems) {
            MenuItemRef item = (MenuItemRef) o;
            if (item.group == group) {
                item.enabled = enabled;
            }
        }
        onItemsChanged();
    }

    @Override
    public boolean hasVisibleItems() {
        for (Object o : menuItems) {
            if (((MenuItemRef) o).isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** Looks in submenus too. */
    @Override
    public MenuItem findItem(int id) {
        // Depth first: an item's submenu is searched before the next item, and the first match
        // wins.
        for (Object o : menuItems) {
            MenuItemRef item = (MenuItemRef) o;
            if (item.id == id) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem found = item.subMenu.findItem(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public int size() {
        return menuItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return (MenuItem) menuItems.get(index);
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuItemRef item = findItemWithShortcut(keyCode, event);
        // A key with no matching item returns false without invoking anything.
        return item != null && performItemAction(item, null, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return findItemWithShortcut(keyCode, event) != null;
    }

    /** The enabled item whose numeric (or, in qwerty mode, alphabetic) shortcut is the key. */
    public final MenuItemRef findItemWithShortcut(int keyCode, KeyEvent event) {
        char key = Character.toLowerCase((char) event.getUnicodeChar());
        // A key with no character gives 0; without this return it would match every item whose
        // shortcut was never set, since unset shortcuts are also 0.
        if (key == 0) {
            return null;
        }
        for (Object o : menuItems) {
            MenuItemRef item = (MenuItemRef) o;
            // The setters in MenuItemRef store alphabetic shortcuts lowercase, so the lowercased
            // key matches either case typed.
            char shortcut = qwertyMode ? item.alphabeticShortcut : item.numericShortcut;
            if (item.isEnabled() && shortcut == key) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // findItem also searches submenus, so ids of submenu items work here; an unknown id yields
        // null and so false.
        return performItemAction(findItem(id), null, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        qwertyMode = isQwerty;
        // Presenters redraw so the shown shortcuts follow the new mode.
        onItemsChanged();
    }
}
