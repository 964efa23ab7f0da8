package unnamed;

/**
 * Told by a menu presenter when its menu closes and when it opens a submenu.
 */
public interface MenuPresenterCallback {

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder subMenu);
}
