package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity base the track map extends. It keeps the fragments the activity hosts, a lifecycle
 * that follows the activity's own callbacks, the registry that delivers results of activities
 * started for a result, and the saved state of both.
 */
public class ComponentHost extends Activity implements SavedStateOwner {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public final SavedStateController savedStateController = new SavedStateController(this);
    public final ActivityResultRegistry savedRegistry = new ActivityResultRegistry(this);
    public final FragmentController host = new FragmentController(new FragmentHostState(this));

    /**
     * True while the store has fragment transactions left to run. A FrameFilterChain applies each
     * change at once (popImmediate), so none is ever left waiting.
     */
    public static boolean hasPendingTransactions(FrameFilterChain store) {
        return false;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateController.registry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateController.performRestore(savedInstanceState);
        savedStateController.registry.registerProvider("android:support:activity-result", new ComponentStateSaver(this, 0));
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.performSave(outState);
    }

    /** Results of launches made through savedRegistry go to their callbacks; others pass on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!savedRegistry.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
