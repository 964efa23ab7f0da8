package unnamed;

/**
 * The lock a tile loader holds while it takes the next key.
 */
public final class TileMonitor {
}
