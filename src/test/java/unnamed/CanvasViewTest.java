package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tileserver.TileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void drawsThePlaceholderThenTheServersTileInItsPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidUtils.appContext = context;
        AndroidUtils.getSharedState().tileDir = folder.getRoot();
        TileServer server = TileServer.start(0);
        try {
            ConnectedAdapter.settings().edit()
                    .putString(DefaultTileSource.SERVER_SETTING, "http://127.0.0.1:" + server.getPort()).commit();
            CanvasView view = new CanvasView(context);
            view.setTileSource(DefaultTileSource.create());
            view.setTilesScaledToDpi(false);
            view.layout(0, 0, 256, 256);
            view.setZoomLevel(1);
            view.setExpectedCenter(new GeoPoint(0, 0));
            Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            // Zoom 1 centred on 0,0: tile (1, 1) starts at the view's centre.
            view.draw(new Canvas(bitmap));
            assertEquals(Color.rgb(216, 208, 208), bitmap.getPixel(140, 140));
            MapTileManagerTest.awaitTile(view.getTileProvider(), TorqueUtils.packTileKey(1, 1, 1));
            view.draw(new Canvas(bitmap));
            assertEquals(Color.rgb(215, 215, 215), bitmap.getPixel(140, 140));
            // Tile (0, 0) is up and left of the centre, in its own shade.
            MapTileManagerTest.awaitTile(view.getTileProvider(), TorqueUtils.packTileKey(1, 0, 0));
            view.draw(new Canvas(bitmap));
            assertEquals(Color.rgb(207, 207, 207), bitmap.getPixel(100, 100));
        } finally {
            server.stop();
        }
    }
}
