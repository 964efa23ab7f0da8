package unnamed;

/**
 * One entry of a floating window's title bar menu: icon, text and the action run when picked.
 */
public final class MenuEntry {
    public final int icon;
    public final String text;
    public final Runnable action;

    public MenuEntry(int icon, String text, Runnable action) {
        this.icon = icon;
        this.text = text;
        this.action = action;
    }
}
