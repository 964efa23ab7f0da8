package unnamed;

import java.util.ArrayList;

/**
 * A back stack of fragments (FilterConfig): the entries that can be popped, the fragment in
 * front (activeConfig) and whether the chain runs its pending changes (active, which
 * TaskRunnable2 kind 16 switches on). FrameModeFilter pops through it.
 */
public final class FrameFilterChain {
    /** The fragment in front; its own child chain is popped first. */
    public FilterConfig activeConfig;

    /** The entries that can be popped, oldest first. */
    public final ArrayList<FilterConfig> backStack = new ArrayList<>();

    public boolean active;

    /**
     * The chain's state for the activity's saved instance: null when no entry is on the stack
     * (nothing to restore), otherwise how many entries there are. The entries themselves keep no
     * state of their own.
     */
    public final synchronized ParcelableFrameData saveState() {
        if (backStack.isEmpty()) {
            return null;
        }
        ParcelableFrameData data = new ParcelableFrameData();
        data.count = backStack.size();
        return data;
    }

    public final synchronized void setActive(boolean active) {
        this.active = active;
    }

    /** Pops the newest entry at once; false when there is none. */
    public final synchronized boolean popImmediate() {
        if (backStack.isEmpty()) {
            return false;
        }
        FilterConfig popped = backStack.remove(backStack.size() - 1);
        if (activeConfig == popped) {
            activeConfig = backStack.isEmpty() ? null : backStack.get(backStack.size() - 1);
        }
        return true;
    }

    /**
     * Collects the entries a pop takes into src (newest first) and a true for each into dst. A
     * negative mode takes the newest entry only; otherwise the entries above index mode are taken,
     * and the one at mode too when bit 1 of flags (inclusive) is set. False when nothing is taken.
     */
    public final synchronized boolean collectFrames(ArrayList src, ArrayList dst, int mode, int flags) {
        int size = backStack.size();
        if (size == 0) {
            return false;
        }
        int keep;
        if (mode < 0) {
            keep = size - 1;
        } else {
            if (mode >= size) {
                return false;
            }
            keep = (flags & 1) != 0 ? mode : mode + 1;
        }
        if (keep >= size) {
            return false;
        }
        for (int i = size - 1; i >= keep; i--) {
            src.add(backStack.get(i));
            dst.add(Boolean.TRUE);
        }
        return true;
    }
}
