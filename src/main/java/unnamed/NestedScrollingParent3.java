package unnamed;

import android.view.View;

/**
 * A nested-scrolling parent that reports how much of the child's leftover scroll it took.
 */
public interface NestedScrollingParent3 extends NestedScrollingParent2 {

    /** Adds the part of the unconsumed distances it scrolled to consumed. */
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
            int[] consumed);
}
