package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * One popup window showing a list below an anchor view: the window a menu popup shows each
 * level of its menu in.
 */
public final class MenuPopupHelper {
    /** PopupWindow.setTouchModal, reached by reflection before API 29; null when absent. */
    public static Method touchModalMethod;

    static {
        try {
            touchModalMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
        } catch (NoSuchMethodException e) {
            touchModalMethod = null;
        }
    }

    public final Context context;
    public final PopupWindow popupWindow;
    /** Made on the first show(), dropped on dismiss(). */
    public MenuListView listView;
    public ListAdapter adapter;
    public AdapterObserver observer;
    public AdapterView.OnItemClickListener itemClickListener;
    /** The menu item hover listener of a cascade; held for it. */
    public Object dismissAction;
    /** A modal popup takes the focus and the keys; a touch outside any popup dismisses it. */
    public boolean modal;
    public View anchorView;
    public int dropDownGravity;
    public int horizontalOffset;
    public int verticalOffset;
    public boolean verticalOffsetSet;
    public boolean overlapAnchor;
    public boolean overlapAnchorSet;
    public Rect epicenterBounds;
    public int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public MenuPopupHelper(Context context, int styleAttr) {
        this.context = context;
        this.popupWindow = new PopupWindow(context, null, styleAttr);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /** The list follows the adapter's changes while shown; see AdapterObserver. */
    public final void setAdapter(ListAdapter adapter) {
        if (observer == null) {
            observer = new AdapterObserver(1, this);
        } else if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /** The window is as wide as the content plus its background's padding. */
    public final void setContentWidth(int width) {
        Drawable background = popupWindow.getBackground();
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            width += padding.left + padding.right;
        }
        contentWidth = width;
    }

    public final int getVerticalOffset() {
        return verticalOffsetSet ? verticalOffset : 0;
    }

    public final void setVerticalOffset(int offset) {
        verticalOffset = offset;
        verticalOffsetSet = true;
    }

    /** Shows the window below the anchor, or moves it there when it is already up. */
    public final void show() {
        if (listView == null) {
            listView = new MenuListView(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            popupWindow.setContentView(listView);
        }
        popupWindow.setWidth(contentWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(modal);
        popupWindow.setOutsideTouchable(true);
        if (overlapAnchorSet) {
            popupWindow.setOverlapAnchor(overlapAnchor);
        }
        popupWindow.setEpicenterBounds(epicenterBounds);
        if (popupWindow.isShowing()) {
            popupWindow.update(anchorView, horizontalOffset, getVerticalOffset(), contentWidth, -1);
        } else {
            popupWindow.showAsDropDown(anchorView, horizontalOffset, getVerticalOffset(), dropDownGravity);
        }
    }

    public final void dismiss() {
        popupWindow.dismiss();
        popupWindow.setContentView(null);
        listView = null;
    }
}
