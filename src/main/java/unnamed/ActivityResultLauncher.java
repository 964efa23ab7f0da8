package unnamed;

import android.content.Intent;

/**
 * Starts an activity for the result registered under key; the registry delivers the result to
 * the key's callback when the activity answers with request code rc.
 */
public final class ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final String key;
    public final int requestCode;
    public final TorqueUtils contract;

    public ActivityResultLauncher(ActivityResultRegistry registry, String key, int requestCode, TorqueUtils contract) {
        this.registry = registry;
        this.key = key;
        this.requestCode = requestCode;
        this.contract = contract;
    }

    public final void launch(Intent intent) {
        registry.launchedKeys.add(key);
        registry.host.startActivityForResult(intent, requestCode);
    }
}
