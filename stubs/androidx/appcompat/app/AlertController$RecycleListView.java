// Stand-in for androidx's AlertController.RecycleListView (androidx.appcompat.app), which no
// registry here serves: the list of an alert dialog, a platform ListView.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of an alert dialog's items (the callers import it under its binary name).
 */
public class AlertController$RecycleListView extends ListView {

    public AlertController$RecycleListView(Context context) {
        super(context);
    }

    public AlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
