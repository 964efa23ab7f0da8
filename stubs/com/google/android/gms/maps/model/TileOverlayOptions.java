// Stand-in for Google Play services maps' TileOverlayOptions (com.google.android.gms.maps.model),
// which no registry here serves: the provider and flags of a tile overlay to add.
package com.google.android.gms.maps.model;

/**
 * A tile overlay's settings.
 */
public final class TileOverlayOptions {
    public TileProvider tileProvider;
    public boolean fadeIn = true;
    public boolean visible = true;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
