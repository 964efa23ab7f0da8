/*
 * Supplies a Bundle of state to save under one registry key.
 */
package unnamed;

import android.os.Bundle;

public interface SavedStateProvider {

    Bundle saveState();
}
