/*
 * Fetches one tile over HTTP for the current source, writes its bytes to disk through saveTile,
 * then decodes them from memory for display. The source sits in an AtomicReference, so each call
 * works from one snapshot of it, and the source's optional semaphore limits how many downloads run
 * against it at once. A decode failure is thrown to the caller wrapped; other failures are logged
 * and give null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Downloads tiles from the tile server its source names (DefaultTileSource reads the address from
 * a setting) and saves each one as a tile file, where the file layer finds it next time, also
 * without the server.
 */
public final class NetworkTileLayer extends TileLayer {
    public final AtomicReference<TileSource> sourceRef;
    public final ImportTask requestQueue;
    public final NetworkMonitor networkMonitor;

    public NetworkTileLayer(TileSource source, ImportTask requestQueue, NetworkMonitor networkMonitor) {
        super(AndroidUtils.getSharedState().maxThreads);
        this.sourceRef = new AtomicReference<>(source);
        this.requestQueue = requestQueue;
        this.networkMonitor = networkMonitor;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final int minZoom() {
        return minZoomOf(sourceRef.get());
    }

    @Override
    public final int maxZoom() {
        return maxZoomOf(sourceRef.get());
    }

    /**
     * Null when offline, when the server has no such tile or cannot be reached (logged).
     */
    @Override
    public final Drawable getTile(long tileKey) throws WrapperException {
        // Read once, so a source swapped during the download cannot mix two sources in one
        // request.
        TileSource source = sourceRef.get();
        // Only a BaseTileSource builds tile addresses. A null monitor means no connectivity check
        // is made.
        if (!(source instanceof BaseTileSource) || (networkMonitor != null && !networkMonitor.isConnected())) {
            return null;
        }
        BaseTileSource tileSource = (BaseTileSource) source;
        MapCacheConfig config = AndroidUtils.getSharedState();
        HttpURLConnection connection = null;
        // Set only after acquire returns, so the finally block never releases a permit it did not
        // take, for example when acquire is interrupted.
        boolean acquired = false;
        try {
            if (tileSource.semaphore != null) {
                tileSource.semaphore.acquire();
                acquired = true;
            }
            connection = (HttpURLConnection) new URL(tileSource.tilePath(tileKey)).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            if (config.userAgent != null) {
                connection.setRequestProperty("User-Agent", config.userAgent);
            }
            // Any status other than 200 gives null, and nothing is written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
            }
            // The bytes are saved before they are decoded. If saving throws, the generic catch
            // logs it and the tile is not returned, even though it was downloaded.
            byte[] bytes = data.toByteArray();
            saveTile(tileSource, tileKey, bytes);
            return tileSource.decodeBitmap(new ByteArrayInputStream(bytes));
        } catch (TileLoadException e) {
            throw new WrapperException(e);
        } catch (Exception e) {
            ErrorReporter.logThrowable(e);
            return null;
        } finally {
            if (acquired) {
                tileSource.semaphore.release();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the tile where FileTileCache.loadTile reads it: the tile folder, the source's tile
     * path, ".tile". The file's size is added to FileTileCache.totalBytes.
     */
    public static void saveTile(BaseTileSource source, long tileKey, byte[] bytes) throws java.io.IOException {
        File file = new File(AndroidUtils.getSharedState().getTileDir(null), source.tileUrl(tileKey) + ".tile");
        file.getParentFile().mkdirs();
        // Writing to a .part file and then renaming it means no half-written .tile file is ever
        // visible. If the rename fails, the partial file is deleted and the byte total is left
        // unchanged.
        File temp = new File(file.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(bytes);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            return;
        }
        FileTileCache.totalBytes += bytes.length;
    }
}
