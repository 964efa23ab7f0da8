package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A popup that shows a menu as a list: StandardMenuPopup shows one level at a time,
 * CascadingMenuPopup stacks submenus beside their parents. A click on a row performs that item's
 * action on its menu.
 */
public abstract class BaseMenuPopup implements MenuPresenter, AdapterView.OnItemClickListener {
    /** Where the popup's enter and exit transitions start from; null means the anchor. */
    public Rect epicenterBounds;

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    public abstract MenuListView getListView();

    public abstract void setAnchorView(View anchor);

    public abstract void setGravity(int gravity);

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void setHorizontalOffset(int xOffset);

    public abstract void setVerticalOffset(int yOffset);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    /** A popup that holds only the menu it was made with takes no other. */
    public void addMenu(MenuBuilder menu) {
    }

    public boolean isForceShowIcon() {
        return false;
    }

    /** Popups show no item as an action. */
    @Override
    public boolean flagActionItems() {
        return false;
    }

    public void onMenuChanged(MenuBuilder menu) {
    }

    /**
     * A cascade keeps the menu open while the clicked item's submenu opens beside it; a standard
     * popup closes it and shows the submenu in its place.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ListAdapter outer = (ListAdapter) parent.getAdapter();
        MenuItemAdapter adapter = outer instanceof HeaderViewListAdapter
                ? (MenuItemAdapter) ((HeaderViewListAdapter) outer).getWrappedAdapter()
                : (MenuItemAdapter) outer;
        int flags = this instanceof CascadingMenuPopup ? MenuBuilder.FLAG_KEEP_OPEN_ON_SUBMENU_OPENED : 0;
        adapter.menu.performItemAction((MenuItem) outer.getItem(position), this, flags);
    }

    /**
     * The widest row of the adapter, measured unconstrained, but never more than maxWidth.
     */
    public static int measureAdapterWidth(ListAdapter adapter, Context context, int maxWidth) {
        int width = 0;
        View itemView = null;
        int itemType = 0;
        ViewGroup parent = new FrameLayout(context);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(spec, spec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth >= maxWidth) {
                return maxWidth;
            }
            width = Math.max(width, itemWidth);
        }
        return width;
    }

    /** True when some visible item of the menu has an icon, so the rows leave room for icons. */
    public static boolean shouldShowIcons(MenuBuilder menu) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }
}
