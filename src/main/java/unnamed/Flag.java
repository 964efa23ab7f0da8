package unnamed;

public interface Flag {
    Tile2 onReceiveContent(android.view.View view, Tile2 payload);
}
