package unnamed;

/**
 * A source of map tiles: its name, zoom range, tile size and where its tiles come from
 * (TileSource2 holds them).
 */
public interface TileSource {
}
