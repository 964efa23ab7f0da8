package unnamed;

/**
 * The kept areas as published after a draw pass, for work that runs off the drawing thread.
 */
public final class TileAreaSnapshot {
    public final TileAreaList areaList;

    public TileAreaSnapshot(TileAreaList areaList) {
        this.areaList = areaList;
    }
}
