package unnamed;

/**
 * Content handed to a view that receives content (pasted or dropped clips): wraps the content
 * details that receivers read.
 */
public final class Tile2 {
    public final ContentListener compat;

    public Tile2(ContentListener compat) {
        this.compat = compat;
    }
}
