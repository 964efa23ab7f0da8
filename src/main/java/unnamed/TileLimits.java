package unnamed;

/**
 * Use limits of a tile source. Bit 2 of flags keeps the tile loader off the network; permits above 0
 * bound the downloads running at once.
 */
public final class TileLimits {
    public final int flags;
    public final int permits;

    public TileLimits(int flags, int permits) {
        this.flags = flags;
        this.permits = permits;
    }
}
