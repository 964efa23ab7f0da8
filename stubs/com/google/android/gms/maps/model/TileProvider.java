// Stand-in for Google Play services maps' TileProvider (com.google.android.gms.maps.model), which
// no registry here serves: the source of an overlay's tiles.
package com.google.android.gms.maps.model;

/**
 * Gives the tile image at x, y and zoom.
 */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
