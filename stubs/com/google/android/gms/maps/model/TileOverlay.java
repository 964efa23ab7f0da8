// Stand-in for Google Play services maps' TileOverlay (com.google.android.gms.maps.model), which no
// registry here serves: an overlay of tiles on the map.
package com.google.android.gms.maps.model;

/**
 * A tile overlay added to a GoogleMap. clearTileCache makes the map ask its provider again;
 * cacheClears counts those calls.
 */
public final class TileOverlay {
    public final TileOverlayOptions options;
    public int cacheClears;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public void clearTileCache() {
        cacheClears++;
    }
}
