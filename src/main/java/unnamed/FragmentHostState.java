package unnamed;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * The fragments an activity hosts, such as the map fragment that the track map's layout declares
 * with the id R.id.map.
 */
public final class FragmentHostState {
    public final FragmentManager fragments;

    public FragmentHostState(Activity activity) {
        this.fragments = activity.getFragmentManager();
    }
}
