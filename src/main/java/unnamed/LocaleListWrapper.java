/*
 * Adapts android.os.LocaleList to LocaleListLike. Equality, hashing and text come from the wrapped
 * list, and the first locale comes from LocaleLocationCompat.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListLike {

    public final LocaleList list;

    public LocaleListWrapper(LocaleList list) {
        this.list = list;
    }

    @Override
    public final boolean equals(Object o) {
        return list.equals(((LocaleListLike) o).getRaw());
    }

    @Override
    public final int hashCode() {
        return list.hashCode();
    }

    @Override
    public final String toString() {
        return list.toString();
    }

    @Override
    public final Locale getLocale() {
        return LocaleLocationCompat.getFirstLocale(list);
    }

    @Override
    public final Object getRaw() {
        return list;
    }
}
