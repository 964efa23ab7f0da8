package unnamed;

/**
 * One fragment of the app's fragment chain; it keeps the child chain of fragments it hosts.
 */
public class FilterConfig {
    public FrameFilterChain childChain;

    public final FrameFilterChain getChildChain() {
        return childChain;
    }
}
