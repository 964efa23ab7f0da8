// Stand-in for androidx's OnBackPressedDispatcher (androidx.activity), which no registry here
// serves: the callbacks a back press goes to.
package androidx.activity;

import java.util.ArrayDeque;

/**
 * Holds the callbacks registered for back presses, newest last.
 */
public class OnBackPressedDispatcher {
    public final ArrayDeque<Object> mOnBackPressedCallbacks = new ArrayDeque<>();
}
