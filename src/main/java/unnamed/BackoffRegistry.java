/*
 * Keeps one Backoff tracker per string identifier in a shared map, each built from the fixed delay
 * table. touch creates a tracker on first sight and advances it on every later call, and
 * unregister drops it so the next touch starts a fresh one.
 */
package unnamed;

import java.util.HashMap;

public final class BackoffRegistry {

    /**
     * Delay steps in milliseconds, from 5 seconds up to 5 minutes, passed to every new tracker.
     */
    public static final long[] DELAYS_MS = new long[] {
            5000L,
            15000L,
            60000L,
            120000L,
            300000L
    };

    public final HashMap timers;

    public BackoffRegistry(int kind) {
        switch (kind) {
            case 1:
                this.timers = new HashMap();
                return;
            default:
                this.timers = new HashMap();
                return;
        }
    }

    public void touch(String identifier) {
        Backoff tracker;
        synchronized (timers) {
            tracker = (Backoff) timers.get(identifier);
            if (tracker == null) {
                Backoff newTracker = new Backoff(DELAYS_MS);
                timers.put(identifier, newTracker);
            }
        }

        // A tracker created by this call is not advanced, so the first touch only registers.
        // advance runs after the synchronized block, so the map lock is not held while it runs.
        if (tracker != null) {
            tracker.advance();
        }
    }

    public void unregister(String identifier) {
        synchronized (timers) {
            Backoff removed = (Backoff) timers.remove(identifier);
        }
    }
}
