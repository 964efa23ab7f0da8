package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import org.xmlpull.v1.XmlPullParser;

/**
 * A pathInterpolator element of an interpolator resource: its control points or path data, read
 * from the element's attributes, give the curve.
 */
public final class XmlPathInterpolator implements Interpolator {
    public final PathInterpolator curve;

    public XmlPathInterpolator(Context context, AttributeSet attrs, XmlPullParser parser) {
        this.curve = new PathInterpolator(context, attrs);
    }

    @Override
    public final float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
