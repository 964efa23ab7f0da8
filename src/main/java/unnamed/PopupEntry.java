package unnamed;

import wei.mark.standout.StandOutWindow;

/**
 * The drop-down menu of one floating window: the window service that builds it and the id of
 * the window it belongs to.
 */
public final class PopupEntry {
    public final StandOutWindow builder;
    public final int position;

    public PopupEntry(StandOutWindow builder, int position) {
        this.builder = builder;
        this.position = position;
    }
}
