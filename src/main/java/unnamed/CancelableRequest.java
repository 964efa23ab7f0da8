package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * {@link Cancellable} that, when cancelled, removes its callback from the dispatcher's
 * queue and removes itself from the callback's own list.
 */
public final class CancelableRequest implements Cancellable {
    public final OnBackPressedDispatcher owner;
    public final ListenerRegistry call;

    public CancelableRequest(OnBackPressedDispatcher owner, ListenerRegistry call) {
        this.owner = owner;
        this.call = call;
    }

    @Override
    public final void cancel() {
        this.owner.mOnBackPressedCallbacks.remove(this.call);
        this.call.listeners.remove(this);
    }
}
