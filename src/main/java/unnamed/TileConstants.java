/*
 * Holds a shared AtomicInteger that starts at zero. The constructor calls
 * CanvasView.getTileSystem() and builds a BoundingBox spanning latitudes ±85.05112877980658 and
 * longitudes ±180.
 */
package unnamed;

import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class TileConstants {
    public static final AtomicInteger idCounter;

    static {
        idCounter = new AtomicInteger();
        new Rect();
    }

    public TileConstants() {
        CanvasView.getTileSystem();
        new BoundingBox(85.05112877980658d, 180.0d, -85.05112877980658d, -180.0d);
    }
}
