package unnamed;

/**
 * Says which tiles around the shown area the cache keeps: type 0 a one-tile margin around it, any
 * other type the same area one zoom level out.
 */
public final class TileGridListener {
    public final int type;

    public TileGridListener(int type) {
        this.type = type;
    }
}
