/*
 * Points the map tile setting at a local tile server, adds a map display, and redraws it until a
 * pixel off its centre turns light grey. It then checks that the server actually received tile
 * requests. Both the app's connection and the server are stopped in the finally block, even when
 * an assertion fails.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.soltetec.torque.TorqueDashboardTest.addDisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.soltetec.torque.Torque;
import org.soltetec.torque.widgets.MapWidget;

import tileserver.TileServer;

/** A map display added to the dashboard draws the tiles of the tile server its setting names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest {

    @Test
    public void theMapDisplayDrawsTheTilesOfTheServerInTheSettings() throws Exception {
        TileServer server = TileServer.start(0);
        // The setting is written before the adapter and start page are created, so the app reads
        // this server address from the start.
        ConnectedAdapter.settings().edit().putString("mapTileServer", "http://127.0.0.1:" + server.getPort()).commit();
        ConnectedAdapter adapter = new ConnectedAdapter();
        try {
            Torque torque = adapter.open(Torque.class);
            MapWidget map = (MapWidget) addDisplay(torque, Torque.MAP_LABEL, 0);
            Bitmap screen = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            // The server's tiles are grey; the one shown while a tile loads is not.
            assertTrue(ConnectedAdapter.waitFor(() -> {
                // Each poll steps the map's animation and redraws it, so tiles that arrived since
                // the previous pass get drawn.
                map.animate();
                map.draw(new Canvas(screen));
                // The sample point is 40 px right of and below the map's centre, inside the square
                // of side mapSize.
                int pixel = screen.getPixel(map.x + map.mapSize / 2 + 40, map.y + map.mapSize / 2 + 40);
                // Equal red, green and blue above 100 means a light grey pixel. A coloured pixel,
                // or a grey of 100 or less, fails the check.
                return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel) && Color.red(pixel) > 100;
            }, 10000));
            assertTrue(server.requests.get() > 0);
        } finally {
            adapter.close();
            server.stop();
        }
    }
}
