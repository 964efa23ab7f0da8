package unnamed;

import android.net.Uri;

/**
 * The outcome of looking up a font file: where it is and a status (0 when the file can be read,
 * 1 when it cannot be found).
 */
public final class FontEntryUri {
    public final Uri uri;
    public final int statusCode;

    public FontEntryUri(Uri uri, int statusCode) {
        this.uri = uri;
        this.statusCode = statusCode;
    }
}
