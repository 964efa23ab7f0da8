package unnamed;

public interface Transformer {
    Tile2 transform(Tile2 localizer);
}
