/*
 * Listens to a visibility animation on an ActionBarContextView. When the animation ends after a
 * start with no cancel in between, it clears the running animation and applies the stored
 * visibility. A cancel also clears it, but resets the flag so the later end call does nothing.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionBarCloseListener implements AnimationListener {
    public final ActionBarContextView actionBarView;
    public boolean animating;
    /**
     * Visibility handed to applyVisibility at the end of the animation; it is not assigned
     * anywhere in this class.
     */
    public int visibility;

    public ActionBarCloseListener(ActionBarContextView view) {
        this.actionBarView = view;
        animating = false;
    }

    @Override
    public void onAnimationCancel() {
        ActionBarContextView.clearVisibilityAnimation(actionBarView);
        animating = false;
    }

    @Override
    public void onAnimationEnd() {
        // Acts only while the flag is set: after a start was seen and no cancel reset
        // it.
        if (animating) {
            ActionBarContextView view = actionBarView;
            view.visibilityAnim = null;
            ActionBarContextView.applyVisibility(view, visibility);
        }
    }

    @Override
    public void onAnimationStart(View view) {
        animating = true;
    }
}
