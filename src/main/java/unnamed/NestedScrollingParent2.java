package unnamed;

import android.view.View;

/**
 * A parent view that takes part in nested scrolling of either type: 0 for a scroll the user's
 * touch drives, 1 for a fling that carries on after it.
 */
public interface NestedScrollingParent2 {

    /** Offered dx and dy before the child scrolls; the parent writes what it took into consumed. */
    void onNestedPreScroll(int dx, int dy, int[] consumed, int type);

    /** Told what the child target scrolled and what it left over. */
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
}
