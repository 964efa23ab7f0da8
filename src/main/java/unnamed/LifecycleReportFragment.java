package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * An invisible fragment added to an activity before API 29, under the tag
 * "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag": its own lifecycle calls are
 * passed on as events to the activity's lifecycle.
 */
public final class LifecycleReportFragment extends Fragment {
    /** Read to make sure the class is loaded before its fragment is looked up. */
    public static int flag;
    /** The process lifecycle owner's listener for this activity, set by LifecycleCallbacks. */
    public CompatHelper listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatch(LifecycleEvent.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            ((AppLifecycleOwner) listener.value).dispatchStart();
        }
        dispatch(LifecycleEvent.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            ((AppLifecycleOwner) listener.value).dispatchResume();
        }
        dispatch(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(LifecycleEvent.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(LifecycleEvent.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(LifecycleEvent.ON_DESTROY);
        listener = null;
    }

    public final void dispatch(LifecycleEvent event) {
        Activity activity = getActivity();
        if (activity instanceof ComponentOwner) {
            Lifecycle lifecycle = ((ComponentOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
