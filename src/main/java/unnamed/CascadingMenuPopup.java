/*
 * Shows a menu and its submenus as a chain of popup windows, each submenu placed beside the row
 * that opened it. Menus added before show() wait in pendingMenus. show() and later addMenu calls
 * build one popup per menu through showMenu and push a CascadeEntry onto showingEntries, whose
 * last element is the deepest open level. Closing a menu comes back through onCloseMenu. It closes
 * deeper levels first and dismisses that popup. Once no level is left, it notifies the callback,
 * unhooks the anchor listeners and fires the dismiss listener. dropDirection carries the side
 * chosen for the latest level on to the next one.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.soltetec.torquf.R;

public final class CascadingMenuPopup extends BaseMenuPopup implements View.OnKeyListener, PopupWindow.OnDismissListener {
    public final Context context;
    /**
     * Menus added while nothing is showing; show() opens them in order and then clears the list.
     */
    public final ArrayList pendingMenus = new ArrayList<>();
    /**
     * Open levels, root first: the entry after index i is the submenu opened from level i, and the
     * last entry is the one getListView returns and new submenus attach to.
     */
    public final ArrayList showingEntries = new ArrayList<>();
    public boolean showTitle;
    public MenuPresenterCallback callback;
    public ViewTreeObserver observer;
    public PopupDismissListener dismissListener;
    /**
     * Set by MenuActionTask only around a closeMenu call, so that onCloseMenu strips the exit
     * transition and animation from the popup it removes.
     */
    public boolean animateTransition;
    /**
     * layoutListener and attachListener go on the anchor in show() and come off in onCloseMenu
     * when the last level closes; dismissTask is handed to every MenuPopupHelper.
     */
    public final GlobalLayoutListener layoutListener = new GlobalLayoutListener(2, this);
    public final AttachListener attachListener = new AttachListener(0, this);
    public final CompatHelper dismissTask = new CompatHelper(3, this);
    public final int popupStyle;
    public final boolean overflowOnly;
    public final Handler handler;
    public View shownAnchor;
    public boolean hasXOffset;
    public boolean hasYOffset;
    public int xOffset;
    public int yOffset;
    public boolean forceShowIcon;
    /**
     * 1 places the next submenu to the right of its parent and 0 to the left, as the room checks
     * in showMenu against displayFrame.right and x=0 show.
     */
    public int dropDirection;
    public int gravity = 0;
    public View anchorView;
    /**
     * gravity converted by TorqueUtils.getAbsoluteGravityCompat for the anchor's layout direction;
     * it is recomputed only when the gravity or the anchor changes.
     */
    public int resolvedGravity = 0;
    public final int popupWidth;

    public CascadingMenuPopup(Context context, View view, int popupStyle, boolean overflowOnly) {
        this.context = context;
        anchorView = view;
        this.popupStyle = popupStyle;
        this.overflowOnly = overflowOnly;
        forceShowIcon = false;
        // Starting side is 1 unless ViewCompat reports layout direction 1 for the anchor;
        // onCloseMenu applies the same rule once no level is left.
        dropDirection = ViewCompat.getLayoutDirection(view) != 1 ? 1 : 0;
        Resources resources = context.getResources();
        // Limit passed to measureAdapterWidth for every level: half the screen width, but not less
        // than the abc_config_prefDialogWidth dimension. For example, a 1080-px screen with a
        // 580-px dimension gives max(540, 580) = 580.
        popupWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
                resources.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        handler = new Handler();
    }

    @Override
    public final void dismiss() {
        int size = showingEntries.size();
        if (size > 0) {
            // Walks an array copy, deepest level first, because dismissing a popup can lead back
            // into onCloseMenu, which removes entries from showingEntries during the loop.
            CascadeEntry[] entries = (CascadeEntry[]) showingEntries.toArray(new CascadeEntry[size]);
            int i = size - 1;
            while (i >= 0) {
                CascadeEntry entry = entries[i];
                if (entry.popup.popupWindow.isShowing()) {
                    entry.popup.dismiss();
                }
                i--;
            }
        }
    }

    @Override
    public final void onDismiss() {
        // Runs when any level's window goes away. The shallowest entry whose window no longer
        // shows has its menu closed with false; if every window still shows, nothing happens.
        CascadeEntry entry = null;
        int size = showingEntries.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            } else if (!((CascadeEntry) showingEntries.get(i)).popup.popupWindow.isShowing()) {
                entry = (CascadeEntry) showingEntries.get(i);
                break;
            } else {
                i++;
            }
        }
        if (entry != null) {
            entry.menu.closeMenu(false);
        }
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent event) {
        // Only key-up of the Menu key dismisses the whole cascade and consumes the
        // event.
        if (event.getAction() != KeyEvent.ACTION_UP || i != KeyEvent.KEYCODE_MENU) return false;
        dismiss();
        return true;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        // Finds the level showing menuBuilder; a menu that is not on the stack is ignored.
        int size = showingEntries.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menuBuilder == ((CascadeEntry) showingEntries.get(i)).menu) break;
            else i++;
        }
        if (i < 0) return;
        int i2 = i + 1;
        // Closes the direct child before removing this level, so deeper levels are torn down
        // first.
        if (i2 < showingEntries.size()) {
            ((CascadeEntry) showingEntries.get(i2)).menu.closeMenu(false);
        }
        CascadeEntry e = (CascadeEntry) showingEntries.remove(i);
        e.menu.removeMenuPresenter(this);
        // The removed popup then vanishes without an exit transition or animation while
        // MenuActionTask swaps levels.
        if (animateTransition) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                e.popup.popupWindow.setExitTransition(null);
            }
            e.popup.popupWindow.setAnimationStyle(0);
        }
        e.popup.dismiss();
        int size2 = showingEntries.size();
        // The next submenu opens on the side recorded for the new deepest level, or on the
        // layout-direction default when none is left. If levels remain and z is true, the root
        // menu is closed too.
        dropDirection = size2 > 0 ? ((CascadeEntry) showingEntries.get(size2 - 1)).position :
                ViewCompat.getLayoutDirection(anchorView) == 1 ? 0 : 1;
        // The last level is gone, so the whole popup closes. The callback hears a full close, and
        // the listeners show() put on the anchor are removed.
        if (size2 == 0) {
            dismiss();
            if (callback != null) {
                callback.onCloseMenu(menuBuilder, true);
            }
            ViewTreeObserver viewTreeObserver = observer;
            if (viewTreeObserver != null) {
                // Removing a listener from an observer that is no longer alive throws, so removal
                // happens only while it is alive. The field is cleared either way, so the next
                // show() registers again.
                if (viewTreeObserver.isAlive()) {
                    observer.removeGlobalOnLayoutListener(layoutListener);
                }
                observer = null;
            }
            shownAnchor.removeOnAttachStateChangeListener(attachListener);
            dismissListener.onDismiss();
        } else if (z) {
            ((CascadeEntry) showingEntries.get(0)).menu.closeMenu(false);
        }
    }

    @Override
    public final boolean isShowing() {
        // Only the root window decides; an empty stack counts as not showing.
        return (showingEntries.size() > 0) && ((CascadeEntry) showingEntries.get(0)).popup.popupWindow.isShowing();
    }

    @Override
    public final boolean isForceShowIcon() {
        return false;
    }

    @Override
    public final void setCallback(MenuPresenterCallback menuPresenterCallback) {
        callback = menuPresenterCallback;
    }

    @Override
    public final void show() {
        // Repeated calls while the root is visible are ignored.
        if (isShowing()) return;
        ArrayList list = pendingMenus;
        int s = list.size();
        // After the first pending menu opens, isShowing() is true, so later menus in this loop
        // take the submenu path in showMenu for icon choice and parent-row lookup.
        for (int i = 0; i < s; i++) {
            MenuBuilder b = (MenuBuilder) list.get(i);
            showMenu(b);
        }
        list.clear();
        View anchor = anchorView;
        shownAnchor = anchor;
        if (anchor != null) {
            // The layout listener is added only when no observer is held, so show() after a full
            // close registers it once; the observer reference is refreshed every time.
            boolean addListener = observer == null;
            observer = shownAnchor.getViewTreeObserver();
            if (addListener) {
                observer.addOnGlobalLayoutListener(layoutListener);
            }
            shownAnchor.addOnAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public final void updateMenuView() {
        for (CascadeEntry e : (ArrayList<CascadeEntry>) showingEntries) {
            // A list with a title header wraps its MenuItemAdapter in a HeaderViewListAdapter, so
            // the adapter is unwrapped before being told its data changed.
            ListAdapter adapter = e.popup.listView.getAdapter();
            MenuItemAdapter a = adapter instanceof HeaderViewListAdapter ?
                    (MenuItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() :
                    (MenuItemAdapter) adapter;
            a.notifyDataSetChanged();
        }
    }

    @Override
    public final MenuListView getListView() {
        return showingEntries.isEmpty() ? null :
                ((CascadeEntry) showingEntries.get(showingEntries.size() - 1)).popup.listView;
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder menuBuilder) {
        // A submenu already on the stack only gets focus back; no second popup is opened.
        for (CascadeEntry e : (ArrayList<CascadeEntry>) showingEntries) {
            if (menuBuilder != e.menu) continue;
            e.popup.listView.requestFocus();
            return true;
        }
        // A submenu with no visible items opens nothing and returns false.
        if (menuBuilder.hasVisibleItems()) {
            addMenu(menuBuilder);
            if (callback != null) {
                callback.onOpenSubMenu(menuBuilder);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void addMenu(MenuBuilder menu) {
        // Registers this popup as the menu's presenter, which onCloseMenu undoes. While nothing
        // shows, the menu waits in pendingMenus for show().
        menu.addMenuPresenter(this, context);
        if (isShowing()) {
            showMenu(menu);
        } else {
            pendingMenus.add(menu);
        }
    }

    @Override
    public final void setAnchorView(View anchor) {
        if (anchorView != anchor) {
            anchorView = anchor;
            // Uses the new anchor's layout direction; passing the current anchor again skips the
            // recomputation.
            resolvedGravity = TorqueUtils.getAbsoluteGravityCompat(gravity, ViewCompat.getLayoutDirection(anchor));
        }
    }

    @Override
    public final void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    @Override
    public final void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            resolvedGravity = TorqueUtils.getAbsoluteGravityCompat(gravity, ViewCompat.getLayoutDirection(anchorView));
        }
    }

    @Override
    public final void setHorizontalOffset(int xOffset) {
        // The flag makes even an offset of 0 count as set. Set offsets apply only to a popup that
        // is not placed beside a parent row.
        hasXOffset = true;
        this.xOffset = xOffset;
    }

    @Override
    public final void setOnDismissListener(android.widget.PopupWindow.OnDismissListener onDismissListener) {
        // The cast accepts only a PopupDismissListener; any other OnDismissListener throws
        // ClassCastException. onCloseMenu calls it without a null check.
        dismissListener = (PopupDismissListener) onDismissListener;
    }

    @Override
    public final void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final void setVerticalOffset(int yOffset) {
        hasYOffset = true;
        this.yOffset = yOffset;
    }

    public final void showMenu(MenuBuilder menuBuilder) {
        Context context = this.context;
        LayoutInflater from = LayoutInflater.from(context);
        MenuItemAdapter adapter = new MenuItemAdapter(menuBuilder, from, overflowOnly, R.layout.abc_cascading_menu_item_layout);
        // At the root, icons are forced only when forceShowIcon is set; deeper levels ask
        // shouldShowIcons about their own menu.
        if (!isShowing() && forceShowIcon) {
            adapter.forceIcon = true;
        } else if (isShowing()) {
            adapter.forceIcon = shouldShowIcons(menuBuilder);
        }
        // Content width comes from measuring the adapter's items, with popupWidth passed in.
        int width = BaseMenuPopup.measureAdapterWidth(adapter, context, popupWidth);
        MenuPopupHelper popupHelper = new MenuPopupHelper(context, popupStyle);
        PopupWindow window = popupHelper.popupWindow;
        // Every level shares one dismiss action and reports item clicks and window dismissal to
        // this object, which is how onDismiss learns of each popup closing.
        popupHelper.dismissAction = this.dismissTask;
        popupHelper.itemClickListener = this;
        window.setOnDismissListener(this);
        popupHelper.anchorView = anchorView;
        popupHelper.dropDownGravity = resolvedGravity;
        popupHelper.modal = true;
        window.setFocusable(true);
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        window.setInputMethodMode(2);
        popupHelper.setAdapter(adapter);
        popupHelper.setContentWidth(width);
        popupHelper.dropDownGravity = resolvedGravity;
        // Find the visible row in the parent menu that opened this submenu
        CascadeEntry parentEntry = null;
        View child = null;
        if (showingEntries.size() > 0) {
            parentEntry = (CascadeEntry) showingEntries.get(showingEntries.size() - 1);
            MenuBuilder parentMenu = parentEntry.menu;
            int parentSize = parentMenu.menuItems.size();
            MenuItem target = null;
            // Treats the deepest open level as the parent and looks for its item whose submenu is
            // this menu. A menu opened any other way finds no target and is placed like the root.
            for (int j = 0; j < parentSize; j++) {
                MenuItem item = parentMenu.getItem(j);
                if (item.hasSubMenu() && menuBuilder == item.getSubMenu()) {
                    target = item;
                    break;
                }
            }
            if (target != null) {
                MenuListView listView = parentEntry.popup.listView;
                ListAdapter adapter2 = listView.getAdapter();
                int headerCount = 0;
                MenuItemAdapter adapter3;
                if (adapter2 instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter adapter4 = (HeaderViewListAdapter) adapter2;
                    headerCount = adapter4.getHeadersCount();
                    adapter3 = (MenuItemAdapter) adapter4.getWrappedAdapter();
                } else {
                    adapter3 = (MenuItemAdapter) adapter2;
                }
                int j2 = 0, itemCount = adapter3.getCount(), adapterIndex = -1;
                while (j2 < itemCount) {
                    if (target == adapter3.getItem(j2)) { adapterIndex = j2; break; }
                    j2++;
                }
                if (adapterIndex != -1) {
                    // Converts the adapter index into an index among on-screen children. For
                    // example, item 3 with 1 header while row 2 is first visible gives child 2,
                    // used only if below getChildCount(). A scrolled-off row leaves child null, so
                    // root placement is used.
                    int listPos = adapterIndex + headerCount - listView.getFirstVisiblePosition();
                    if (listPos >= 0 && listPos < listView.getChildCount()) {
                        child = listView.getChildAt(listPos);
                    }
                }
            }
        }
        if (child != null) {
            // Turns touch-modal off for the submenu window: up to Android P through the reflected
            // method, where a failure is swallowed, and above that through
            // WindowAndNotificationCompat.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Method m = MenuPopupHelper.touchModalMethod;
                if (m != null) {
                    try {
                        m.invoke(window, Boolean.FALSE);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                WindowAndNotificationCompat.disableTouchModal(window);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M) {
                window.setEnterTransition(null);
            }
            View parentView = ((CascadeEntry) showingEntries.get(showingEntries.size() - 1)).popup.listView;
            int[] parentLocation = new int[2];
            parentView.getLocationOnScreen(parentLocation);
            Rect displayFrame = new Rect();
            shownAnchor.getWindowVisibleDisplayFrame(displayFrame);
            // Open the submenu on the side of the parent where it fits
            int nextDirection;
            if (dropDirection == 1) {
                // Example: parent at x=600, 300 wide, with a 300-px popup gives 600+300+300=1200,
                // past a right edge of 1080, so it flips to 0. Going left, it flips to 1 only when
                // the popup would start before x=0.
                nextDirection = parentView.getWidth() + parentLocation[0] + width > displayFrame.right ? 0 : 1;
            } else {
                nextDirection = parentLocation[0] - width >= 0 ? 0 : 1;
            }
            boolean atEnd = nextDirection == 1;
            // Stored so the next deeper level keeps the same direction until it runs out of room.
            dropDirection = nextDirection;
            int offsetY;
            int offsetX;
            // From O the parent row itself becomes the anchor, so the base offsets are zero.
            // Earlier versions measure the row's screen position relative to anchorView, comparing
            // right edges when the horizontal gravity bits (mask 7) equal Gravity.RIGHT (5).
            if (sdkInt >= Build.VERSION_CODES.O) {
                popupHelper.anchorView = child;
                offsetY = 0;
                offsetX = 0;
            } else {
                int[] anchorLocation = new int[2];
                anchorView.getLocationOnScreen(anchorLocation);
                int[] childLocation = new int[2];
                child.getLocationOnScreen(childLocation);
                if ((resolvedGravity & 7) == 5) {
                    anchorLocation[0] = anchorView.getWidth() + anchorLocation[0];
                    childLocation[0] = child.getWidth() + childLocation[0];
                }
                offsetX = childLocation[0] - anchorLocation[0];
                offsetY = childLocation[1] - anchorLocation[1];
            }
            // With bits 5 set, going right adds the popup width and going left subtracts the row
            // width; otherwise going right adds the row width and going left subtracts the popup
            // width. For example, left gravity, offsetX 0, a 400-px row and a 300-px popup give
            // 400 to the right and -300 to the left.
            popupHelper.horizontalOffset = (resolvedGravity & 5) == 5
                    ? (atEnd ? offsetX + width : offsetX - child.getWidth())
                    : (atEnd ? offsetX + child.getWidth() : offsetX - width);
            // Overlapping the anchor lets offsetY line the popup up with the row instead of
            // dropping below it.
            popupHelper.overlapAnchor = true;
            popupHelper.overlapAnchorSet = true;
            popupHelper.setVerticalOffset(offsetY);
        } else {
            if (hasXOffset) {
                popupHelper.horizontalOffset = xOffset;
            }
            if (hasYOffset) {
                popupHelper.setVerticalOffset(yOffset);
            }
            Rect bounds = epicenterBounds;
            // Root-style placement applies only offsets that were explicitly set, and copies
            // epicenterBounds into a new Rect, or null when it is unset.
            popupHelper.epicenterBounds = bounds != null ? new Rect(bounds) : null;
        }
        // Pushed before show(), recording this level's direction so onCloseMenu can restore it
        // when deeper levels close.
        showingEntries.add(new CascadeEntry(popupHelper, menuBuilder, dropDirection));
        popupHelper.show();
        MenuListView menuListView = popupHelper.listView;
        menuListView.setOnKeyListener(this);
        // Only the root gets a title row. It is a disabled, non-selectable header, which makes the
        // list wrap its adapter, as updateMenuView and the row lookup above expect. show() runs
        // again once the header is in place.
        if (parentEntry == null && showTitle && menuBuilder.headerTitle != null) {
            FrameLayout titleFrame = (FrameLayout) from.inflate(R.layout.abc_popup_menu_header_item_layout, menuListView, false);
            TextView titleTxt = (TextView) titleFrame.findViewById(android.R.id.title);
            titleFrame.setEnabled(false);
            titleTxt.setText(menuBuilder.headerTitle);
            menuListView.addHeaderView(titleFrame, null, false);
            popupHelper.show();
        }
    }
}
