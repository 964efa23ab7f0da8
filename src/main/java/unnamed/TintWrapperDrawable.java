package unnamed;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;

/**
 * The tint wrapper used from API 21: it also passes on the touch hotspot and the outline.
 */
public final class TintWrapperDrawable extends LegacyWrappedDrawable {

    public TintWrapperDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void setHotspot(float x, float y) {
        drawable.setHotspot(x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }

    @Override
    public void getOutline(Outline outline) {
        drawable.getOutline(outline);
    }
}
