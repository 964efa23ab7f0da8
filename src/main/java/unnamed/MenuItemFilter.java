/*
 * Decides whether a given menu item is accepted, returning true when it is.
 */
package unnamed;

public interface MenuItemFilter {
    boolean accept(MenuItemRef menuItemRef);
}
