package unnamed;

import org.soltetec.torque.landing.FrontPage;

/**
 * The map widget's tile source: 256 px PNG tiles, zoom 0 to 19, from the tile server whose address
 * the "mapTileServer" setting holds (this machine's port 8088 when unset), e.g.
 * http://127.0.0.1:8088/15/17600/10745.png. Tiles are cached under the name "osm".
 */
public final class DefaultTileSource extends BaseTileSource {
    public static final String SERVER_SETTING = "mapTileServer";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8088";

    public DefaultTileSource(String server) {
        super(0, 19, 256, "osm", ".png", new String[]{server});
    }

    public static DefaultTileSource create() {
        String server = FrontPage.getStringPref(SERVER_SETTING, DEFAULT_SERVER);
        // A trailing slash would double the one the tile path starts with.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return new DefaultTileSource(server);
    }

    /**
     * The tile's address on the server: server/zoom/x/y.png.
     */
    @Override
    public final String tilePath(long mapTileIndex) {
        return randomServer() + TorqueUtils.tileKeyToPath(mapTileIndex) + imageExtension;
    }
}
