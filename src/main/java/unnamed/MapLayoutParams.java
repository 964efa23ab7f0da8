/*
 * Layout parameters for a child view pinned to a geographic point, with an alignment code.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class MapLayoutParams extends ViewGroup.LayoutParams {
    public GeoPoint geoPoint;
    public int alignment;

    public MapLayoutParams() {
        // -2 is WRAP_CONTENT for width and height; the point starts at 0,0 and alignment at 8.
        super(-2, -2);
        this.geoPoint = new GeoPoint(0.0d, 0.0d);
        this.alignment = 8;
    }

    public MapLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.geoPoint = new GeoPoint(0.0d, 0.0d);
        this.alignment = 8;
    }

    public MapLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Copying from plain layout params sets only the size, leaving geoPoint null and alignment
        // 0.
        super(layoutParams);
    }
}
