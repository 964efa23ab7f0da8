package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the app's images: from its resources, from theme files, from a stream or a content Uri,
 * each at its natural size or scaled to a width and height (a size of 0 or less keeps the natural
 * one; filter smooths the scaling). Scaled resources are kept in a cache, which a theme change
 * clears.
 */
public final class BitmapUtils {

    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    /** Scaled resource images by resource id and size. */
    public static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

    private BitmapUtils() {
    }

    public static BitmapFactory.Options options(Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return options;
    }

    /** Scales to width x height, or returns the bitmap itself when no size is given. */
    public static Bitmap scale(Bitmap bitmap, float width, float height, boolean filter) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = Math.max(1, (int) width);
        int h = Math.max(1, (int) height);
        if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, filter);
    }

    public static Bitmap decodeResource(Resources res, int id, Bitmap.Config config) {
        return BitmapFactory.decodeResource(res, id, options(config));
    }

    public static Bitmap decodeResource(Resources res, int id, Bitmap.Config config, float width, float height, boolean filter) {
        String key = id + ":" + (int) width + "x" + (int) height;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        Bitmap bitmap = scale(decodeResource(res, id, config), width, height, filter);
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /** A theme image file; null when it is missing or cannot be read. */
    public static Bitmap decodeFile(File file, Bitmap.Config config, float width, float height, boolean filter) {
        if (file == null || !file.exists()) {
            return null;
        }
        return scale(BitmapFactory.decodeFile(file.getAbsolutePath(), options(config)), width, height, filter);
    }

    public static Bitmap decodeStream(InputStream in, Bitmap.Config config, float width, float height, boolean filter) {
        return scale(BitmapFactory.decodeStream(in, null, options(config)), width, height, filter);
    }

    /** A picked image or a background by Uri; null when it cannot be opened. */
    public static Bitmap loadUri(Context context, Uri uri, Bitmap.Config config, float width, float height) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return decodeStream(in, config, width, height, true);
            } finally {
                in.close();
            }
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return null;
        }
    }

    /** Scales a background to the size of the view it fills, once that view is laid out. */
    public static Bitmap matchView(Bitmap bitmap, View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return bitmap;
        }
        return scale(bitmap, view.getWidth(), view.getHeight(), true);
    }

    /** Draws the bitmap once on the canvas (so it is ready for the screen) and returns it. */
    public static Bitmap drawOn(Bitmap bitmap, Canvas canvas) {
        if (bitmap != null && canvas != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        return bitmap;
    }

    public static void clearCache() {
        cache.clear();
    }
}
