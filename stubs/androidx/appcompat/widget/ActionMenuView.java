// Stand-in for androidx's ActionMenuView (androidx.appcompat.widget), which no registry here
// serves: the platform's own ActionMenuView, with the presenter the callers read.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ActionMenuPresenter;

/**
 * The platform ActionMenuView, with the presenter that shows and hides its overflow menu.
 */
public class ActionMenuView extends android.widget.ActionMenuView {
    public ActionMenuPresenter presenter;

    public ActionMenuView(Context context) {
        super(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
