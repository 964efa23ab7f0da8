/*
 * Turns the animator's rising 0 to 1 value into a falling visibility fraction on HintAnimator and
 * requests a redraw; once the owner is stopped, it cancels the animator instead.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final HintAnimator owner;

    public ProgressUpdater(HintAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        if (owner.stopped) {
            owner.animator.cancel();
            return;
        }
        
        // Example: an animated value of 0.25 gives a fraction of 0.75.
        owner.fraction = (float) (1.0f - ((Float) animator.getAnimatedValue()).floatValue());
        if (!owner.stopped) {
            owner.view.postInvalidate();
        }
    }
}
