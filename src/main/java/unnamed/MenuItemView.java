package unnamed;

/**
 * A row view of a popup menu, filled from one menu item.
 */
public interface MenuItemView {

    void setItemData(MenuItemRef item);
}
