/*
 * Pairs a reflected method with how many arguments it is called with. Equality and hashCode use
 * only that count and the method name, so overloads or same-named methods on different classes
 * count as equal.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ObserverMethod {
    public final int paramCount;
    public final Method method;

    public ObserverMethod(final int paramCount, final Method method) {
        this.paramCount = paramCount;
        this.method = method;
        // Made accessible at construction, so non-public methods can be invoked later. This call
        // can throw if access is denied.
        this.method.setAccessible(true);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ObserverMethod)) {
            return false;
        } else {
            final ObserverMethod other = (ObserverMethod) o;
            return this.paramCount == other.paramCount && this.method.getName().equals(other.method.getName());
        }
    }

    @Override
    public final int hashCode() {
        return this.paramCount * 31 + this.method.getName().hashCode();
    }
}
