package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;

import standin.Elm327StandIn;

/**
 * For tests, the way README's start command runs the app: the adapter stand-in on a free port,
 * the app's own settings pointing at it over Wi-Fi, and the start page, which connects to it.
 * Set further settings in {@link #settings()} before making one.
 */
public final class ConnectedAdapter {
    public final ServerSocket server;
    public final FrontPage page;

    public ConnectedAdapter(String... codes) throws Exception {
        server = Elm327StandIn.start(0, Arrays.asList(codes));
        settings().edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(server.getLocalPort())).commit();
        page = Robolectric.buildActivity(FrontPage.class).setup().get();
        waitFor(() -> page.iconsReady && AppState.connection.isActive(), 30000);
    }

    /** The app's own settings store. */
    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Torque.class.getName(), Context.MODE_PRIVATE);
    }

    public int getLocalPort() {
        return server.getLocalPort();
    }

    /** Taps the start page's entry that opens the given screen, and starts the screen it asks for. */
    public <T extends Activity> T open(Class<T> screen) {
        page.layoutIcons(1080);
        for (int i = 0; i < page.pageEntries.size(); i++) {
            if (screen.getCanonicalName().equals(page.pageEntries.get(i).target)) {
                float x = page.iconPositions[i].x + 10;
                float y = page.iconPositions[i].y + 10;
                long now = SystemClock.uptimeMillis();
                page.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                page.onTouch(null, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return started(page, screen);
            }
        }
        throw new AssertionError("no start page entry for " + screen.getName());
    }

    /** Starts the activity that {@code from} asked for, as Android would. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return true;
    }

    public void close() throws Exception {
        AppState.connection.close();
        server.close();
    }
}
