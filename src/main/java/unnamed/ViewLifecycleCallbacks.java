package unnamed;

import android.view.View;

/**
 * Told when its host resumes and when a view is attached.
 */
public interface ViewLifecycleCallbacks {

    void onResume();

    void onViewAttached(View view);
}
