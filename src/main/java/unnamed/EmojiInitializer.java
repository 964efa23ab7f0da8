package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Loads the emoji font for text views: BackgroundTask kind 8 looks the font file up (fetchFonts),
 * builds the Typeface and its emoji table (EmojiRepo) and hands the result, or the error, to
 * callback; finish() then drops the callback so it is told only once.
 */
public final class EmojiInitializer {
    public final Object lock = new Object();
    public final Context context;
    public final Uri fontUri;
    public TorqueUtils callback;

    public EmojiInitializer(Context context, Uri fontUri, TorqueUtils callback) {
        this.context = context;
        this.fontUri = fontUri;
        this.callback = callback;
    }

    /** Status 0 when the font file can be opened, 1 when it is not there. */
    public final FontEntryUri fetchFonts() {
        try {
            ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(fontUri, "r");
            if (fd == null) {
                return new FontEntryUri(fontUri, 1);
            }
            try {
                fd.close();
            } catch (Exception ignored) {
            }
            return new FontEntryUri(fontUri, 0);
        } catch (FileNotFoundException e) {
            return new FontEntryUri(fontUri, 1);
        }
    }

    public final void finish() {
        synchronized (lock) {
            callback = null;
        }
    }
}
