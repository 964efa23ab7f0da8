/*
 * Dispatches lifecycle events to observer methods through reflection. The constructor inverts a
 * method-to-event map into per-event lists. invokeHandlers calls the given list in reverse order,
 * passing zero, one or two arguments by each method's parameter count. A failure inside an
 * observer stops dispatch and surfaces as a RuntimeException.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventBus {
    /**
     * Kept as passed: keys are ObserverMethod objects and values are the LifecycleEvent each one
     * handles.
     */
    public final HashMap observers;
    public final HashMap handlersByType;

    public EventBus(final HashMap observers) {
        this.observers = observers;
        this.handlersByType = new HashMap<LifecycleEvent, List<ObserverMethod>>();
        // Group the observer methods by the event they handle
        for (Map.Entry entry : (Set<Map.Entry>) observers.entrySet()) {
            final LifecycleEvent event = (LifecycleEvent) entry.getValue();
            // Methods for the same event are appended in the map's iteration order.
            List existing = (List) handlersByType.get(event);

            if (existing == null) {
                existing = new ArrayList<>();
                handlersByType.put(event, existing);
            }

            existing.add((ObserverMethod) entry.getKey());
        }
    }

    public static void invokeHandlers(
            List<ObserverMethod> methods,
            ComponentOwner owner,
            LifecycleEvent event,
            EventTarget extraInfo
    ) {

        if (methods != null) {
            // Walks from the last entry to the first, so later-added methods run first.
            int i = methods.size() - 1;
            while (i >= 0) {
                final ObserverMethod observerMethod = methods.get(i);
                final Method method = observerMethod.method;

                try {
                    // The call type says which arguments the observer method takes
                    switch (observerMethod.paramCount) {
                        case 0:
                            // Methods taking no parameters get null arguments. Counts other than
                            // 0, 1 or 2 are skipped silently.
                            method.invoke(extraInfo, (Object[]) null);
                            break;
                        case 1:
                            method.invoke(extraInfo, owner);
                            break;
                        case 2:
                            method.invoke(extraInfo, owner, event);
                            break;
                        default:
                            break;
                    }
                } catch (InvocationTargetException e) {
                    // Wraps the observer's own exception, not the reflection wrapper, and stops
                    // the remaining calls.
                    throw new RuntimeException(
                            "Failed to call observer method",
                            e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                i--;
            }
        }
    }
}
