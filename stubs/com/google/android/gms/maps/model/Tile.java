// Stand-in for Google Play services maps' Tile (com.google.android.gms.maps.model), which no
// registry here serves: one encoded tile image.
package com.google.android.gms.maps.model;

/**
 * A tile's size in pixels and its image bytes (PNG).
 */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
