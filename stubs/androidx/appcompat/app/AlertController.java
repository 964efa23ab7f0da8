// Stand-in for androidx's AlertController (androidx.appcompat.app), which no registry here serves:
// only its RecycleListView, the list of an alert dialog, a platform ListView.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController {

    /**
     * The list view of an alert dialog's items.
     */
    public static class RecycleListView extends ListView {

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
