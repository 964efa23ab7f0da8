/*
 * Holds one open level of a cascading menu: its popup, its menu, and the direction (1 or 0) used
 * when it opened.
 */
package unnamed;

public final class CascadeEntry {
    public final MenuPopupHelper popup;
    public final MenuBuilder menu;
    public final int position;

    public CascadeEntry(MenuPopupHelper menuPopupHelper, MenuBuilder menuBuilder, int i) {
        this.popup = menuPopupHelper;
        this.menu = menuBuilder;
        this.position = i;
    }
}
