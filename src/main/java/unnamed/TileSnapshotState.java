package unnamed;

/**
 * The kept-area snapshot of a tile cache, with the notifier told when it changes.
 */
public final class TileSnapshotState {
    public final TileCache cache;
    public final TileAreaList areaList = new TileAreaList();
    public final UpdateNotifier notifier = new UpdateNotifier();
    public volatile TileAreaSnapshot snapshot;

    public TileSnapshotState(TileCache cache) {
        this.cache = cache;
    }
}
