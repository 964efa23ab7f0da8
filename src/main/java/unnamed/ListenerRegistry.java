package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Listener list bound to one chain. */
public final class ListenerRegistry {

    /**
     * Chain this registry belongs to.
     */
    public final unnamed.FrameFilterChain chain;

    /** Registered listeners. */
    public final CopyOnWriteArrayList listeners;

    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean active;

    public ListenerRegistry(unnamed.FrameFilterChain chain) {
        this.chain = chain;
        // Copy-on-write list, so iterating listeners while another thread adds or removes one
        // never throws.
        this.listeners = new CopyOnWriteArrayList();
        this.active = false;
    }
}
