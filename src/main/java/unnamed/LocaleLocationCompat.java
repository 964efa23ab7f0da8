/*
 * Static helpers that read the first entry of a LocaleList and register a GNSS status callback
 * that runs on a given handler.
 */
package unnamed;

import android.location.LocationManager;
import android.os.Handler;
import android.os.LocaleList;

import java.util.Locale;

/** Compatibility helpers for locale and location operations */
public abstract class LocaleLocationCompat {

    public static Locale getFirstLocale(LocaleList list) {
        // Index 0 is the most preferred locale in the list.
        return list.get(0);
    }

    public static void registerGnssStatusCallback(LocationManager manager, GnssStatusCallback callback, Handler mainHandler) {
        manager.registerGnssStatusCallback(callback, mainHandler);
    }
}
