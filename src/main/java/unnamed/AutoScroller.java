package unnamed;

import android.view.View;

/**
 * Scrolls a menu list on its own while a drag rests near its edge: TaskRunnable2 kind 2 runs one
 * step per animation frame while running, moving the list by the animator's ramp.
 */
public final class AutoScroller {
    public final View view;
    public final MenuListView list;
    public final ScrollAnimator animator = new ScrollAnimator();
    public boolean running;
    /** Set when a new scroll starts, so the next step restarts the ramp. */
    public boolean needsReset;
    /** Set when a scroll starts, so the view's touch gesture is cancelled once. */
    public boolean needsCancel;

    public AutoScroller(MenuListView list) {
        this.view = list;
        this.list = list;
    }

    /** True while the list can still move in the animator's direction. */
    public final boolean shouldAnimate() {
        int direction = (int) Math.signum(animator.velocityY);
        return direction != 0 && list.canScrollList(direction);
    }
}
