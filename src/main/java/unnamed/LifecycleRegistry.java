package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lifecycle of one owner: handleLifecycleEvent moves it to the state after the event, and
 * each observer is walked there one event at a time, its OnLifecycleEvent methods called on the way.
 */
public final class LifecycleRegistry extends Lifecycle {
    public final ComponentOwner owner;
    public LifecycleState state = LifecycleState.INITIALIZED;
    /** One ObserverEntry per observer, in the order they were added. */
    public final ArrayList observers = new ArrayList();

    public LifecycleRegistry(ComponentOwner owner) {
        this.owner = owner;
    }

    /**
     * The observer is brought up to the current state at once, so it sees the events it missed.
     */
    @Override
    public final void addObserver(EventTarget observer) {
        HashMap handlers = new HashMap();
        for (Method method : observer.getClass().getDeclaredMethods()) {
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation != null) {
                handlers.put(new ObserverMethod(method.getParameterTypes().length, method), annotation.value());
            }
        }
        ObserverEntry entry = new ObserverEntry(observer, new EventBus(handlers));
        observers.add(entry);
        sync(entry);
    }

    public final void handleLifecycleEvent(LifecycleEvent event) {
        state = stateAfter(event);
        for (Object entry : observers.toArray()) {
            sync((ObserverEntry) entry);
        }
    }

    /** Moves one observer up or down to the registry's state, one event per step. */
    public final void sync(ObserverEntry entry) {
        while (entry.state.compareTo(state) < 0) {
            LifecycleEvent up = upFrom(entry.state);
            entry.state = stateAfter(up);
            dispatch(entry, up);
        }
        while (entry.state.compareTo(state) > 0) {
            LifecycleEvent down = downFrom(entry.state);
            entry.state = stateAfter(down);
            dispatch(entry, down);
        }
    }

    public final void dispatch(ObserverEntry entry, LifecycleEvent event) {
        EventBus bus = entry.bus;
        EventBus.invokeHandlers((java.util.List) bus.handlersByType.get(event), owner, event, entry.observer);
        EventBus.invokeHandlers((java.util.List) bus.handlersByType.get(LifecycleEvent.ON_ANY), owner, event, entry.observer);
    }

    public static LifecycleState stateAfter(LifecycleEvent event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return LifecycleState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return LifecycleState.STARTED;
            case ON_RESUME:
                return LifecycleState.RESUMED;
            case ON_DESTROY:
                return LifecycleState.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    /** The event that leaves state for the next higher one; from DESTROYED it is ON_CREATE too. */
    public static LifecycleEvent upFrom(LifecycleState state) {
        switch (state) {
            case CREATED:
                return LifecycleEvent.ON_START;
            case STARTED:
                return LifecycleEvent.ON_RESUME;
            default:
                return LifecycleEvent.ON_CREATE;
        }
    }

    public static LifecycleEvent downFrom(LifecycleState state) {
        switch (state) {
            case RESUMED:
                return LifecycleEvent.ON_PAUSE;
            case STARTED:
                return LifecycleEvent.ON_STOP;
            default:
                return LifecycleEvent.ON_DESTROY;
        }
    }

    /** An observer, its handlers by event, and the state it has been told of. */
    public static final class ObserverEntry {
        public final EventTarget observer;
        public final EventBus bus;
        public LifecycleState state = LifecycleState.INITIALIZED;

        public ObserverEntry(EventTarget observer, EventBus bus) {
            this.observer = observer;
            this.bus = bus;
        }
    }
}
