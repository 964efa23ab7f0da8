package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.ParcelFileDescriptor;

/**
 * Builds a Typeface from font files found by a font lookup (EmojiInitializer.fetchFonts).
 */
public final class TypefaceFactory {
    public static final TypefaceFactory instance = new TypefaceFactory();

    /**
     * The first font that can be read, in the given style (Typeface.NORMAL, BOLD...); null when
     * none can. Reading a font from a file descriptor needs Android 8 (API 26); below that the
     * result is null.
     */
    public final Typeface createFromFonts(Context context, FontEntryUri[] fonts, int style) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        for (FontEntryUri font : fonts) {
            if (font == null || font.statusCode != 0) {
                continue;
            }
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(font.uri, "r")) {
                if (fd == null) {
                    continue;
                }
                Typeface typeface = new Typeface.Builder(fd.getFileDescriptor()).build();
                return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
            } catch (Exception e) {
                ErrorReporter.logThrowable(e);
            }
        }
        return null;
    }
}
