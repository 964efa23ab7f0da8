package unnamed;

/**
 * A block of tiles at one zoom level: width columns from x and height rows from y, wrapping
 * around the world's span (2^zoom tiles) at its edges.
 */
public final class TileArea {
    public int zoom;
    public int x;
    public int y;
    public int width;
    public int height;
    public int span;

    /**
     * Right and bottom are the last column and row inside the area; both may have wrapped past
     * the world's edge, e.g. columns 6 to 1 at span 8 cover 6, 7, 0 and 1.
     */
    public final void set(int zoom, int left, int top, int right, int bottom) {
        this.zoom = zoom;
        this.span = 1 << zoom;
        this.width = Math.min(span, Math.floorMod(right - left, span) + 1);
        this.height = Math.min(span, Math.floorMod(bottom - top, span) + 1);
        this.x = Math.floorMod(left, span);
        this.y = Math.floorMod(top, span);
    }

    public final int size() {
        return width * height;
    }

    /**
     * Whether the tile key lies in the area.
     */
    public final boolean contains(long tileKey) {
        if ((int) (tileKey >> 58) != zoom || size() == 0) {
            return false;
        }
        return Math.floorMod(TorqueUtils.unpackTileX(tileKey) - x, span) < width
                && Math.floorMod(TorqueUtils.unpackTileY(tileKey) - y, span) < height;
    }
}
