package unnamed;

/**
 * A floating window as StandOutWindow's cache keeps it: its id and its view.
 */
public final class WindowEntry {
    public final int id;
    public final FloatingWindow window;

    public WindowEntry(int id, FloatingWindow window) {
        this.id = id;
        this.window = window;
    }
}
