package unnamed;

/**
 * Shows a MenuBuilder's items and hears from the menu when they change, when a submenu is
 * chosen, and when the menu closes.
 */
public interface MenuPresenter {

    void setCallback(MenuPresenterCallback callback);

    /** True if the presenter shows some items as actions; popups show none. */
    boolean flagActionItems();

    void updateMenuView();

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
