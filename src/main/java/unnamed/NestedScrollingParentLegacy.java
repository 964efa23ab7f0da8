package unnamed;

import android.view.View;

/**
 * A nested-scrolling parent on platforms before API 21, where ViewParent lacks these calls.
 */
public interface NestedScrollingParentLegacy {

    boolean onNestedPreFling(View target, float velocityX, float velocityY);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);
}
