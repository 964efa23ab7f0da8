/*
 * Serves map tiles that are already on the device. In mode 1, set by the constructor that takes an
 * AssetManager, the source's tile URL for a key is opened as an asset and decoded. In mode 2 the
 * tile comes from the file tile cache held by the file source. Sources that are not a
 * BaseTileSource give no tile, and zoom limits come from the source.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tiles already on the device: in the app's assets (under the source's tile path), or, in mode 2,
 * in the tile files written by the network layer.
 */
public final class LocalTileLayer extends TileLayer {
    public final FileTileSource fileSource;
    public final AssetManager assets;
    public final TileSource source;
    public final int mode;

    public LocalTileLayer(FileTileSource fileSource, AssetManager assets, TileSource source) {
        super(1);
        this.fileSource = fileSource;
        this.assets = assets;
        this.source = source;
        this.mode = 1;
    }

    public LocalTileLayer(FileTileSource fileSource, TileSource source, int mode) {
        super(2);
        this.fileSource = fileSource;
        this.assets = null;
        this.source = source;
        this.mode = mode;
    }

    @Override
    public final Drawable getTile(long tileKey) throws WrapperException {
        if (!(source instanceof BaseTileSource)) {
            return null;
        }
        BaseTileSource tileSource = (BaseTileSource) source;
        try {
            if (mode == 2) {
                FileTileCache files = fileSource.handle;
                // The cache handle can be null, for example when no file cache is open, and then
                // there is no tile.
                return files == null ? null : files.loadTile(tileSource, tileKey);
            }
            try (InputStream in = new BufferedInputStream(assets.open(tileSource.tileUrl(tileKey)))) {
                return tileSource.decodeBitmap(in);
            } catch (IOException e) {
                // No such asset.
                return null;
            }
        } catch (TileLoadException e) {
            // Load failures are passed up wrapped in WrapperException, the only checked exception
            // getTile declares.
            throw new WrapperException(e);
        }
    }

    @Override
    public final int minZoom() {
        return minZoomOf(source);
    }

    @Override
    public final int maxZoom() {
        return maxZoomOf(source);
    }
}
