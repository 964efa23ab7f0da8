/*
 * Stores a tile on disk the way a download would, then has a fresh MapTileManager fetch it with no
 * server running. It checks that a 256-pixel bitmap comes back; awaitTile polls the manager's
 * cache until the request completes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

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
public class MapTileManagerTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadedTileIsReadBackFromDiskWithoutTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidUtils.appContext = context;
        // Points the tile directory at the temporary folder, so the saved tile and the manager's
        // lookup share it and nothing outlives the test.
        AndroidUtils.getSharedState().tileDir = folder.getRoot();
        long key = TorqueUtils.packTileKey(3, 4, 2);
        // Kept as a download keeps it; no server runs.
        NetworkTileLayer.saveTile(DefaultTileSource.create(), key, TileServer.tile(3, 4, 2));

        MapTileManager offline = new MapTileManager(context, DefaultTileSource.create());
        Drawable fromDisk = awaitTile(offline, key);
        assertEquals(256, ((BitmapDrawable) fromDisk).getBitmap().getWidth());
        offline.destroy();
    }

    /**
     * Asks once, then waits (up to 10 s) until the layers have delivered the tile and the request
     * has left the chain.
     */
    public static Drawable awaitTile(MapTileManager manager, long key) throws InterruptedException {
        // The tile is requested only once; after this the loop only watches the manager.
        manager.getTile(key);
        long deadline = System.currentTimeMillis() + 10000;
        // Both conditions matter, since a tile can be cached while its request is still passing
        // through the layers. The loop checks every 20 ms, and after 10 s the assertion below
        // fails instead of the test hanging.
        while ((manager.tileCache.get(key) == null || manager.hasPendingTile(key))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Drawable tile = manager.tileCache.get(key);
        assertNotNull(tile);
        return tile;
    }
}
