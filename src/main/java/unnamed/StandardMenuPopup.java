/*
 * Shows a MenuBuilder's items as a modal, focusable dropdown list anchored to a view, and acts as
 * that menu's presenter. The constructor builds the item adapter, works out the width cap and
 * registers with the menu. show() wires the dismiss, layout and attach listeners to the anchor,
 * measures the width once, optionally adds a title header and then shows the list. onDismiss
 * undoes that wiring and passes the event on. A visible submenu opens in its own
 * SubMenuPopupHelper, placed at this popup's offsets and given the callback and dismiss listener.
 * Anchor, gravity and offsets must be set before show(), and an instance can't be shown again once
 * dismissed.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.soltetec.torquf.R;

public final class StandardMenuPopup
        extends BaseMenuPopup
        implements PopupWindow.OnDismissListener, View.OnKeyListener {
    public final Context context;
    public final MenuBuilder menu;
    public final MenuItemAdapter adapter;
    public final boolean overflow;
    public final int popupStyleAttr;
    public final MenuPopupHelper popup;
    /**
     * Handed over to the submenu popup in onSubMenuSelected and cleared here, so only the newest
     * open level reports the dismissal.
     */
    public PopupDismissListener dismissListener;
    public View anchorView;
    /**
     * Copy of anchorView taken in show(); onDismiss removes its listeners from this view, so a
     * later setAnchorView doesn't change which view is cleaned up.
     */
    public View attachedAnchor;
    public MenuPresenterCallback presenterCallback;
    /**
     * Non-null while the global layout listener is registered; show() checks for null to avoid
     * adding the listener twice, and onDismiss sets it back to null.
     */
    public ViewTreeObserver treeObserver;
    /**
     * Set by onDismiss and never cleared, so afterwards isShowing stays false and show() throws.
     */
    public boolean dismissed;
    /**
     * Together with measuredWidth, caches the width from measureAdapterWidth across shows until
     * updateMenuView clears it.
     */
    public boolean measured;
    public int measuredWidth;
    public boolean showTitle;
    public final int contentWidth;
    public int gravity = 0;
    public final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(3, this);
    public final AttachListener attachStateListener = new AttachListener(2, this);

    public StandardMenuPopup(
            int layoutResId, MenuBuilder menu, Context context, View anchorView, boolean isOverflow) {
        this.context = context;
        this.menu = menu;
        this.overflow = isOverflow;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.adapter = new MenuItemAdapter(menu, inflater, isOverflow, R.layout.abc_popup_menu_item_layout);
        this.popupStyleAttr = layoutResId;
        Resources res = context.getResources();
        // Width cap is half the screen width or the preferred dialog width, whichever is larger: a
        // 1080 px wide screen with a 320 px dimension gives max(540, 320) = 540.
        this.contentWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.anchorView = anchorView;
        this.popup = new MenuPopupHelper(context, this.popupStyleAttr);
        // Registering as a presenter is what lets the menu call updateMenuView and onCloseMenu
        // here.
        menu.addMenuPresenter(this, context);
    }

    @Override
    public boolean flagActionItems() {
    	return false;
    }

    @Override
    public void setCallback(MenuPresenterCallback cb) {
    	this.presenterCallback = cb;
    }

    @Override
    public void show() {
    	// Calling show() while already showing does nothing.
    	if(!this.isShowing()) {
    		if(this.dismissed || this.anchorView == null) {
    			throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
    		}
    		
			this.attachedAnchor = this.anchorView;
    		this.popup.popupWindow.setOnDismissListener(this);
    		this.popup.itemClickListener = this;
    		this.popup.modal = true;
    		this.popup.popupWindow.setFocusable(true);
    		View anchor = this.attachedAnchor;
    		// Read before treeObserver is replaced, so the global layout listener is added only if
    		// none is registered yet.
    		boolean addGlobalListener = this.treeObserver == null;
    		this.treeObserver = anchor.getViewTreeObserver();
    		if(addGlobalListener) {
    			this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
    		}

    		anchor.addOnAttachStateChangeListener(this.attachStateListener);
    		this.popup.anchorView = anchor;
    		this.popup.dropDownGravity = this.gravity;
    		// Width is measured only on the first show or after updateMenuView has marked the
    		// items stale.
    		if(!this.measured) {
    			this.measuredWidth = measureAdapterWidth(this.adapter, this.context, this.contentWidth);
    			this.measured = true;
    		}

    		this.popup.setContentWidth(this.measuredWidth);
    		this.popup.popupWindow.setInputMethodMode(2);
    		Rect bounds = this.epicenterBounds;
    		// A copy is passed, so later changes to this popup's epicenterBounds Rect don't move
    		// the shown popup.
    		this.popup.epicenterBounds = bounds != null ? new Rect(bounds) : null;
    		this.popup.show();
    		// The list view is read right after the first show call; the key listener and header
    		// are attached before the adapter is set and the popup is shown a second time.
    		MenuListView listView = this.popup.listView;
    		listView.setOnKeyListener(this);
    		// A header needs both showTitle and a non-null menu title; it is disabled and added as
    		// non-selectable, so it can't be clicked like an item.
    		if(this.showTitle && this.menu.headerTitle != null) {
    			FrameLayout titleItemView = (FrameLayout)LayoutInflater.from(this.context).inflate(R.layout.abc_popup_menu_header_item_layout, listView, false);
    			TextView titleView = (TextView)titleItemView.findViewById(android.R.id.title);
    			if(titleView != null) {
    				titleView.setText(this.menu.headerTitle);
    			}

    			titleItemView.setEnabled(false);
    			listView.addHeaderView(titleItemView, null, false);
    		}

    		this.popup.setAdapter(this.adapter);
    		this.popup.show();
    		return;
    	}
    }

    @Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

    @Override
    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return !dismissed && popup.popupWindow.isShowing();
    }

    @Override
    public void onDismiss() {
        // Marking dismissed first makes isShowing false at once, and closeMenu(true) closes every
        // level of the menu.
        dismissed = true;

        menu.closeMenu(true);
        if (treeObserver != null) {
            // An observer that is no longer alive can't be used for removal, so the anchor's
            // current observer is fetched before removing the listener.
            if (!treeObserver.isAlive()) {
                treeObserver = attachedAnchor.getViewTreeObserver();
            }
            treeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            treeObserver = null;
        }
        attachedAnchor.removeOnAttachStateChangeListener(attachStateListener);

        PopupDismissListener listener = dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void updateMenuView() {
        // Any menu item data is now stale. Don't re-measure until shown.
        measured = false;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items opens nothing and returns false.
        if (subMenu.hasVisibleItems()) {
            final SubMenuPopupHelper subPopup = new SubMenuPopupHelper(
                    popupStyleAttr, subMenu, context, attachedAnchor, overflow);
            // The callback goes both to the helper and, if it already has one, to its presenter;
            // the force-icon flag below is passed on the same way.
            MenuPresenterCallback callback = subPopup.presenterCallback = presenterCallback;
            MenuPresenter subPresenter = subPopup.popup;
            if (subPresenter != null) {
                subPresenter.setCallback(callback);
            }

            boolean forceShowIcon = subPopup.forceShowIcon = shouldShowIcons(subMenu);
            BaseMenuPopup subMenuPopup = subPopup.popup;
            if (subMenuPopup != null) {
                subMenuPopup.setForceShowIcon(forceShowIcon);
            }

            subPopup.dismissListener = dismissListener;
            dismissListener = null;

            // Close this level of submenus.
            menu.closeMenu(false);

            final int horizontalOffset = popup.horizontalOffset;
            final int verticalOffset = popup.getVerticalOffset();
            int hOffsetForNewPopup = horizontalOffset;
            int vOffsetForNewPopup = verticalOffset;

            // When gravity resolves to RIGHT for the anchor's layout direction, the submenu is
            // shifted by the anchor's width: with offset 0 and a 200 px anchor it opens at 200.
            if ((Gravity.getAbsoluteGravity(gravity,
                    ViewCompat.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                hOffsetForNewPopup += anchorView.getWidth();
            }

            // With no anchor on the submenu helper, this returns false without telling
            // presenterCallback.
            if (!subPopup.isShowing()) {
                if (subPopup.anchorView == null) {
                    return false;
                }
                subPopup.showPopup(hOffsetForNewPopup, vOffsetForNewPopup, true, true);
            }

            if (presenterCallback != null) {
                presenterCallback.onOpenSubMenu(subMenu);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Close events for other menus, such as submenus, are ignored here.
        if (menu != this.menu) {
            return;
        }

        dismiss();
        if (presenterCallback != null) {
            presenterCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void setForceShowIcon(boolean forceShow) {
    	adapter.forceIcon = forceShow;
    }

    @Override
	public void setHorizontalOffset(int horizontalOffset) {
		popup.horizontalOffset = horizontalOffset;
	}

    @Override
    public void setVerticalOffset(int verticalOffset) {
        popup.setVerticalOffset(verticalOffset);
    }

    @Override
    public void onMenuChanged(MenuBuilder menu) {
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The listener has to be a PopupDismissListener; any other PopupWindow.OnDismissListener
        // fails this cast with a ClassCastException.
        dismissListener = (PopupDismissListener) listener;
    }

    @Override
    public MenuListView getListView() {
        return popup.listView;
    }

    @Override
    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Releasing the MENU key while the list has focus dismisses the popup and consumes the
        // event.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        }
        return false;
    }
}
