package unnamed;

public class ChunkSource {
}
