// Stand-in for androidx's ActionBarContextView (androidx.appcompat.widget), which no registry here
// serves: the bar shown over the action bar in an action mode, built on a platform LinearLayout.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

/**
 * The action mode bar. A visibility change can run as an animation (visibilityAnim); the final
 * visibility is applied when that animation ends.
 */
public class ActionBarContextView extends LinearLayout {
    public ViewPropertyAnimator visibilityAnim;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forgets the visibility animation, which was cancelled. */
    public static void clearVisibilityAnimation(ActionBarContextView view) {
        view.visibilityAnim = null;
    }

    /** Applies the visibility the animation was heading for. */
    public static void applyVisibility(ActionBarContextView view, int visibility) {
        view.setVisibility(visibility);
    }
}
