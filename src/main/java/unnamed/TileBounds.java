package unnamed;

/**
 * A rectangle in map pixels (long, as the map at high zoom is wider than an int).
 */
public final class TileBounds {
    public long left;
    public long top;
    public long right;
    public long bottom;
}
