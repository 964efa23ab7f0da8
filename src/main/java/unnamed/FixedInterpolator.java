/*
 * Picks one platform PathInterpolator by kind, once, in the constructor, and forwards every
 * getInterpolation call to it. This lets the chosen curve be handed anywhere an Interpolator is
 * expected.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The three material motion curves: kind 0 fast-out-linear-in, 1 fast-out-slow-in, 2
 * linear-out-slow-in, each a cubic curve from (0,0) to (1,1).
 */
public final class FixedInterpolator implements Interpolator {
    public final int kind;
    public final PathInterpolator curve;

    public FixedInterpolator(int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                curve = new PathInterpolator(0.4f, 0.0f, 1.0f, 1.0f);
                break;
            case 1:
                curve = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
                break;
            // Any kind other than 0 or 1, negatives included, falls through to linear-out-slow-in.
            default:
                curve = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);
        }
    }

    @Override
    public final float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
