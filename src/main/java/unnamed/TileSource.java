package unnamed;

/**
 * A source of map tiles: its name, zoom range, tile size and where its tiles come from
 * (BaseTileSource holds them).
 */
public interface TileSource {
}
