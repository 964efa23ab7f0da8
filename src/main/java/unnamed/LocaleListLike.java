/*
 * Exposes a locale list's first locale and the underlying raw list object.
 */
package unnamed;

import java.util.Locale;

public interface LocaleListLike {
    Locale getLocale();
    Object getRaw();
}
