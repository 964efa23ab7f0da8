package unnamed;

import com.google.maps.android.geometry.Point;

/**
 * A pixel position inside one map tile, worked out from a projected world point.
 */
public final class ScreenPoint {
    public final int kind;
    public double x;
    public double y;

    public ScreenPoint(int kind) {
        this.kind = kind;
    }

    /**
     * The world point (0..256 across the world at zoom 0) times scale, less the tile's origin:
     * tile (xTile, yTile) spans tileSize pixels.
     */
    public final void set(Point point, float scale, int xTile, int yTile, int tileSize) {
        this.x = point.x * scale - (double) xTile * tileSize;
        this.y = point.y * scale - (double) yTile * tileSize;
    }
}
