package unnamed;

/** Releasable bound to one host. */
public final class HostReleaser implements unnamed.Releasable {

    /**
     * Must be non-null, since release() dereferences it.
     */
    public final unnamed.FilterConfig host;

    public HostReleaser(unnamed.FilterConfig host) {
        this.host = host;
    }

    @Override
    public final void release() {
        // only verifies that the host is set
        host.getClass();
    }
}
