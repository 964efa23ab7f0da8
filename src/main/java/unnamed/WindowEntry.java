package unnamed;

/**
 * A floating window as StandOutWindow's cache keeps it: its id, its view and whether that view is
 * on the screen (shown) or hidden.
 */
public final class WindowEntry {
    public final int id;
    public final FloatingWindow window;
    public boolean shown;

    public WindowEntry(int id, FloatingWindow window) {
        this.id = id;
        this.window = window;
    }
}
