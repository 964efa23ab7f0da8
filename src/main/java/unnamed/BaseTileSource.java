/*
 * Base for tile sources: it holds a source's zoom range, tile size, image extension, server list
 * and limits, builds tile URLs from packed tile keys, picks a random server, and decodes image
 * streams into BitmapTile objects that reuse pooled bitmaps. Subclasses supply tilePath.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.Semaphore;

/**
 * Abstract tile source implementation.
 *
 */
public abstract class BaseTileSource implements TileSource {
    /**
     * Fair semaphore with limits.permits permits, or null when permits is zero or less, so code
     * using it must check for null.
     */
    public final Semaphore semaphore;
    public final String baseUrl;
    public final Random random = new Random();
    public final int minZoom;
    public final int maxZoom;
    public final int tileSizePixels;
    public final String imageExtension;
    public final String[] servers;
    public final TileLimits limits;

    public BaseTileSource(final int minZoom, final int maxZoom, final int tileSizePixels, final String baseUrl, final String imageExt, final String[] serverArray) {
        // Uses TileLimits(0, 0) as the limits.
        this(baseUrl, minZoom, maxZoom, tileSizePixels, imageExt, serverArray, new TileLimits(0, 0));
    }

    public BaseTileSource(final String baseUrl, final int minZoom, final int maxZoom, final int tileSizePixels,
                       final String imageExtension, final String[] servers, final TileLimits limits) {
        this.baseUrl = baseUrl;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSizePixels = tileSizePixels;
        this.imageExtension = imageExtension;
        this.servers = servers;
        this.limits = limits;
        if (limits.permits > 0) {
            semaphore = new Semaphore(limits.permits, true);
        } else {
            semaphore = null;
        }
    }

    public final String randomServer() {
        if (servers == null || servers.length <= 0) {
            // An empty or missing server list yields an empty string rather than an exception.
            return "";
        }
        return servers[random.nextInt(servers.length)];
    }

    public final BitmapTile decodeBitmap(InputStream inputStream) throws TileLoadException {
        try {
            Bitmap bitmap = null;
            int reuseSize = tileSizePixels;
            // When the stream can rewind, a bounds-only pass reads the image height so the pooled
            // bitmap matches the real size; reset then rewinds for the full decode, and works only
            // while that pass stays within the 1 MB mark.
            if (inputStream.markSupported()) {
                inputStream.mark(1024 * 1024);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                reuseSize = options.outHeight;
                inputStream.reset();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the pool for a square bitmap of reuseSize on each side to decode into.
            options.inBitmap = BitmapPool.instance.obtain(reuseSize, reuseSize);
            options.inSampleSize = 1;
            options.inMutable = true;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap != null) {
                return new BitmapTile(bitmap);
            }
        } catch (final OutOfMemoryError e) {
            // Out of memory triggers a collection and is rethrown as TileLoadException; other
            // exceptions are logged and fall through to return null.
            System.gc();
            throw new TileLoadException(e);
        } catch (final Exception e) {
            Log.w("OsmDroid", "#547 Error loading bitmap" + getBaseUrl(), e);
        }
        return null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public final String tileUrl(long key) {
        // The path is base URL, zoom, column and row, then the extension; the zoom is read from
        // the key's bits at 58 and above.
        return getBaseUrl() + "/" + ((int) (key >> 58)) + "/" + TorqueUtils.unpackTileX(key) + "/" + TorqueUtils.unpackTileY(key) + imageExtension;
    }

    public abstract String tilePath(long mapTileIndex);

    @Override
    public String toString() {
        return baseUrl;
    }
}
