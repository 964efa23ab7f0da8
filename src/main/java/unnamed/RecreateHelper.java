package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The framework's methods that stop an activity before it is recreated, looked up once on
 * android.app.ActivityThread: recreateMethod takes the activity token, the save-state flag and a
 * reason; fallbackMethod, on releases without the reason, only the first two. Either is null when
 * that release lacks it.
 */
public final class RecreateHelper {

    public static final Method recreateMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method fallbackMethod = find(IBinder.class, boolean.class);

    private RecreateHelper() {
    }

    public static Method find(Class... parameters) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
