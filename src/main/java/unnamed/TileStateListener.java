package unnamed;

/**
 * Told about tiles the cache may drop: a tile still being fetched is kept.
 */
public interface TileStateListener {
    boolean hasPendingTile(long tileKey);
}
