package unnamed;

import android.graphics.Rect;

/**
 * Static tile and coordinate helpers shared through subclasses; the class itself is never
 * instantiated.
 */
public abstract class TileMath {

    /**
     * Size of a tile in pixels.
     */
    public static int TILE_SIZE;

    /**
     * Maximum map zoom level.
     */
    public static int MAX_ZOOM;

    static {
        // Base tile edge in pixels; TilesOverlay.draw scales it by the fractional zoom.
        TILE_SIZE = 256;
        MAX_ZOOM = 29;
    }

    /**
     * Returns a value within min/max range inclusively.
     */
    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Returns the floor of a tile coordinate value.
     *
     * @param value tile coordinate value.
     * @param side  size of the world tile matrix at a zoom level.
     * @param limit flag indicating if values need to be limited to given side.
     */
    public static long floorToTile(double value, double side, boolean limit) {
        // The cast truncates toward zero, so -0.5 becomes 0, which is above the value; the
        // decrement then gives the floor, -1.
        long tile = (long) value;
        if (!(tile <= value)) tile--;   // Fix rounding errors for negative numbers.
        if (!limit) return tile;

        // With a limit, results stay in 0..side-1; zero and negatives both map to tile 0.
        if (tile <= 0) {
            return 0L;
        } else if (tile >= side) {
            // side is a double; for side 8 the last valid tile is 7.
            tile = (long) (side - 1d);
            // Do the same double rounding thing.
            return !(tile <= side - 1d) ? tile - 1 : tile;
        }
        return tile; // within 0 < tile < side
    }

    /**
     * Returns normalized longitude value within [-180,180].
     */
    public static double wrapLongitude(double lon) {
        // rotate the carousel to within (-180 degrees to 180 degrees) of longitude.
        while (lon < -180d) lon += 360d;
        while (lon > 180d) lon -= 360d;
        // The loops bring the value into range, so 190 becomes -170 and -540 stops at -180.
        return clamp(lon, -180d, 180d);
    }

    /**
     * Translates a longitude value on the earth into world grid tile X coordinate,
     * according to the given grid tile that has a width expressed by the <i>world</i> parameter.
     *
     * @param lon       longitude, in degrees (rotation of 360degs max).
     * @param worldSize world size, in tiles (2<sup>zoom</sup>).
     * @param limit     flag indicating if values need to be limited to the world.
     */
    public static long lonToTileX(double lon, double worldSize, boolean limit) {
        // Example: lon 0 with worldSize 4 gives fx 0.5 and tile 2; lon 180 gives 4, which the
        // limit turns into 3.
        if (limit) lon = clamp(lon, -180d, 180d);

        double fx = (lon + 180d) / 360d;
        if (limit) fx = clamp(fx, 0d, 1d);
        return floorToTile(fx * worldSize, worldSize, limit);
    }

    /**
     * Translates a latitude value on the earth into world grid tile Y coordinate,
     * according to the given grid tile that has a height expressed by the <i>world</i> parameter.
     *
     * @param lat       latitude, in degrees.
     * @param worldSize world size, in tiles (2<sup>zoom</sup>).
     * @param limit     flag indicating if values need to be limited to given world.
     */
    public static long latToTileY(double lat, double worldSize, boolean limit) {
        // Use Mercator projection formulas.
        if (limit) lat = clamp(lat, -85.05112877980658, 85.05112877980658);
        // Tile Y grows southward: lat 0 gives fy 0.5, positive latitudes give fy below 0.5.
        double latRad = (Math.PI * lat) / 180d;
        // Clamping latitude to about 85.05 degrees keeps fy within 0..1 for the square Mercator
        // world.
        double fy = .5d - (Math.log((1 + Math.sin(latRad)) / (1 - (Math.sin(latRad)))) / (4 * Math.PI));
        if (limit) fy = clamp(fy, 0d, 1d);
        return floorToTile(fy * worldSize, worldSize, limit);
    }

    /**
     * Gets the tile boundaries of the given map area.
     *
     * @param area     map area, in pixels.
     * @param tileSize size of a tile, in pixels.
     * @param reuse    optional value instance to be reused for output.
     */
    public static Rect computeTileRect(TileBounds area, double tileSize, Rect reuse) {

        // The result is written into out, which is also returned.
        Rect out = reuse != null ? reuse : new Rect();

        // Pixel edges are divided into tile units, e.g. 600 / 256 = 2.34 before conversion to int.
        out.left = TorqueUtils.floorToInt(area.left / tileSize);
        out.top = TorqueUtils.floorToInt(area.top / tileSize);
        out.right = TorqueUtils.floorToInt(area.right / tileSize);
        out.bottom = TorqueUtils.floorToInt(area.bottom / tileSize);
        return out;
    }

    /**
     * Saturates instead of wrapping: 3,000,000,000 becomes Integer.MAX_VALUE rather than a
     * negative int.
     */
    public static int clampToInt(long d) {
        return ((int) Math.max(Math.min(d, Integer.MAX_VALUE), Integer.MIN_VALUE));
    }
}
