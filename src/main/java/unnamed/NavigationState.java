/*
 * Mutable holder of navigation and lifecycle fields; the two-argument constructor stores type and
 * host and sets both state fields to RESUMED.
 */
package unnamed;

public final class NavigationState {

    public LifecycleState state;

    public int scrollPosition;

    public int pageIndex;

    public int type;

    public FilterConfig host;

    public int pageCount;

    public LifecycleState lastState;

    public int flags;

    public NavigationState() {}

    public NavigationState(int type, FilterConfig data) {
        this.type = type;
        this.host = data;
        this.lastState = this.state = LifecycleState.RESUMED;
    }
}
