/*
 * Keeps a list's up and down scroll indicators in step by calling
 * AlertController.updateScrollArrows on every scroll callback; scroll state changes are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollArrowListener implements AbsListView.OnScrollListener
{
    public final View upperView;

    @Override
    public final void onScrollStateChanged(AbsListView l, int i)
    {
    }

    @Override
    public final void onScroll(AbsListView l, int i, int j, int k)
    {
        AlertController.updateScrollArrows(l, upperView, lowerView);
    }

    public final View lowerView;

    public ScrollArrowListener(View view, View view1)
    {
        upperView = view;
        lowerView = view1;
    }
}
