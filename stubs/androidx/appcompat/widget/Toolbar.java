// Stand-in for androidx's Toolbar (androidx.appcompat.widget), which no registry here serves: the
// platform's own Toolbar, with the menu view the callers read.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform Toolbar (its overflow menu shows with showOverflowMenu), holding the action menu
 * view of its items in mMenuView once one is set.
 */
public class Toolbar extends android.widget.Toolbar {
    public ActionMenuView mMenuView;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
