package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tells the cache's tile loader that new kept areas were published. While pending is set the
 * loader is still busy and the areas are not republished.
 */
public final class UpdateNotifier {
    public final AtomicBoolean pending = new AtomicBoolean();
    public Runnable task;

    /**
     * Runs task, if one is set, on its own thread; pending stays set until it ends.
     */
    public final void dispatch() {
        final Runnable work = task;
        if (work == null || !pending.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } finally {
                pending.set(false);
            }
        });
        thread.setName("TileLoader");
        thread.start();
    }
}
