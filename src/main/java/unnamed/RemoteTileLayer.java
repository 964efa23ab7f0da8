/*
 * Looks a tile up in each zip archive in the tile folder, under the tile path its source gives,
 * and decodes the first entry found; zoom limits come from that source.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tiles in zip archives fetched beforehand and placed in the tile folder; an archive entry is
 * named by the source's tile path (name/zoom/x/y.ext).
 */
public final class RemoteTileLayer extends TileLayer {
    public final FileTileSource fileSource;
    public final TileSource source;

    public RemoteTileLayer(FileTileSource fileSource, TileSource source) {
        super(1);
        this.fileSource = fileSource;
        this.source = source;
    }

    @Override
    public final Drawable getTile(long tileKey) throws WrapperException {
        // Only a BaseTileSource gives tile paths and decodes them, so any other source yields no
        // tile.
        if (!(source instanceof BaseTileSource)) {
            return null;
        }
        BaseTileSource tileSource = (BaseTileSource) source;
        // The folder is listed on every call, so archives added later are found.
        File[] archives = AndroidUtils.getSharedState().getTileDir(null).listFiles((d, name) -> name.endsWith(".zip"));
        if (archives == null) {
            return null;
        }
        String entryName = tileSource.tileUrl(tileKey);
        for (File archive : archives) {
            // listFiles has no set order, so when two archives hold the same entry either may win.
            try (ZipFile zip = new ZipFile(archive)) {
                ZipEntry entry = zip.getEntry(entryName);
                if (entry != null) {
                    try (InputStream in = new BufferedInputStream(zip.getInputStream(entry))) {
                        return tileSource.decodeBitmap(in);
                    }
                }
            } catch (TileLoadException e) {
                // A decode failure ends the search and is passed up wrapped.
                throw new WrapperException(e);
            } catch (Exception e) {
                // Any other error, such as a broken archive, is logged and the next archive is
                // tried.
                ErrorReporter.logThrowable(e);
            }
        }
        return null;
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
