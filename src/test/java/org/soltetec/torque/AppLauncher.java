/*
 * Runs the app under Robolectric from its real launch intent, against an adapter server on this
 * machine. A free port is found, the server class is started on it on its own thread, and the
 * app's preferences are pointed at it before any activity is built. Time moves in 100 ms ticks
 * that both sleep and advance the main looper, and services the app starts are created at each
 * tick. Surface views get a Screen holder swapped in by reflection, so their posted frames land in
 * bitmaps that are laid over the view tree in each saved PNG.
 */
package org.soltetec.torque;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the program here as Android would, under Robolectric: the adapter stand-in listens on a
 * free port of this machine, the app's Wi-Fi preferences point at it, and the manifest's launcher
 * activity (or the one named by -Dactivity) runs for -Dseconds. Surfaces draw into bitmaps of this
 * class. Every second the screen is written to target/screens as PNG; at the end the screen's text
 * (text views, and the text drawn on the surfaces in their last frame) is printed.
 *
 *   mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dseconds=20 [-Dactivity=CLASS]
 *       [-Dcodes="P0301 P0420"]   (the fault codes the adapter stand-in holds)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port;
        // Port 0 lets the system choose a free port; the socket closes at the end of the try so
        // the server can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // The server starts before the preferences are written and any activity is built, so the
        // app's first connection finds a listener.
        startAdapter(port);
        // commit writes synchronously, so these values are in place before the activity below
        // reads them.
        context.getSharedPreferences("org.soltetec.torque.Torque", Context.MODE_PRIVATE).edit()
                .putString("connection", "WiFi")
                .putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(port))
                .commit();

        // The user comes in through the launcher activity, which connects to the adapter; another
        // activity is then opened from it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = System.getProperty("activity");
        // With -Dactivity, the launcher activity runs for 3 seconds so it can connect, and then an
        // explicit intent for the named class replaces the launch intent.
        if (name != null && !name.isEmpty()) {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            run(3);
            intent = new Intent().setClassName(context, name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs the posted layout work so views have sizes; attachSurfaces skips any surface
        // view that is still 0 by 0.
        shadowOf(Looper.getMainLooper()).idle();
        List<Screen> surfaces = new ArrayList<>();
        // Surface views are collected only here, so any added later get no Screen and appear in no
        // PNG.
        attachSurfaces(activity.getWindow().getDecorView(), surfaces);

        File dir = new File("target/screens");
        dir.mkdirs();
        // Defaults to 10; each pass runs one second and then saves, so -Dseconds=20 writes
        // Type-1.png to Type-20.png.
        long seconds = Long.parseLong(System.getProperty("seconds", "10"));
        for (int second = 1; second <= seconds; second++) {
            run(1);
            save(activity.getWindow().getDecorView(), surfaces, new File(dir, type.getSimpleName() + "-" + second + ".png"));
        }
        System.out.println("Screen text of " + type.getName() + ":");
        printText(activity.getWindow().getDecorView(), "  ");
        for (Screen surface : surfaces) {
            for (String text : surface.lastTexts()) {
                System.out.println("  " + text);
            }
        }
        System.out.println("Screens written to " + dir.getAbsolutePath());
    }

    /** Runs the adapter stand-in's main on its own thread. */
    private static void startAdapter(int port) throws Exception {
        Class<?> server = Class.forName(System.getProperty("adapter", "standin.Elm327StandIn"));
        Thread thread = new Thread(() -> {
            try {
                // The port comes first and the codes after it; trim drops the trailing space when
                // no codes are given, so "5000 " becomes ["5000"], while codes "P0301 P0420" give
                // ["5000","P0301","P0420"].
                String codes = Integer.toString(port) + " " + System.getProperty("codes", "");
                // The cast makes the array the single argument of main rather than letting invoke
                // spread it as varargs.
                server.getMethod("main", String[].class).invoke(null, (Object) codes.trim().split("\\s+"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon thread, the server does not keep the JVM alive after the test ends.
        thread.setDaemon(true);
        thread.start();
        // Gives the server 300 ms to bind before the app connects; nothing confirms that it did.
        Thread.sleep(300);
    }

    /** Lets the app run: the main looper and the services it starts. */
    private static void run(int seconds) throws Exception {
        // Each second is 10 ticks; the sleep gives real time to other threads such as the server,
        // and idleFor advances the looper clock by the same 100 ms.
        for (int tick = 0; tick < seconds * 10; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startServices();
        }
    }

    /** Creates and starts each service the app asked for, as Android would. */
    private static void startServices() throws Exception {
        Intent started;
        // Drains the queue, so a service started from another service's startCommand is also
        // created in this tick.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // buildService makes a new instance for each request, and each one gets flags 0 and
            // start id 1.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
    }

    /** Hands each surface view a holder of ours, as Android does when its surface is made. */
    private static void attachSurfaces(View view, List<Screen> surfaces) {
        if (view instanceof SurfaceView && view.getWidth() > 0 && view.getHeight() > 0) {
            Screen screen = new Screen(view);
            surfaces.add(screen);
            // The callbacks are copied from the original holder before it is replaced, since
            // Screen.addCallback keeps nothing and later registrations are lost.
            List<SurfaceHolder.Callback> callbacks = new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks());
            // Code that asks the view for its holder (getHolder) gets this one too.
            try {
                // Reads a private field of ShadowSurfaceView by name; if it is not found, the run
                // stops with an IllegalStateException.
                Field holder = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
                holder.setAccessible(true);
                holder.set(shadowOf((SurfaceView) view), screen);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (SurfaceHolder.Callback callback : callbacks) {
                // Created, then changed with the view's size in RGBA_8888, in the order a real
                // holder reports them.
                callback.surfaceCreated(screen);
                callback.surfaceChanged(screen, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachSurfaces(group.getChildAt(i), surfaces);
            }
        }
    }

    /**
     * Draws the view tree, then each surface's last posted frame at its window position over it; a
     * decor view of size 0 writes no file for that second.
     */
    private static void save(View view, List<Screen> surfaces, File file) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        for (Screen surface : surfaces) {
            int[] at = new int[2];
            surface.view.getLocationInWindow(at);
            // Locks the Screen because unlockCanvasAndPost, which is synchronized on it, copies
            // into shown from whichever thread posts.
            synchronized (surface) {
                canvas.drawBitmap(surface.shown, at[0], at[1], null);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printText(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree; the indent stays the same at every
        // depth.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), indent);
            }
        }
    }

    /** A surface's holder: frames are drawn into a bitmap, and the text of each frame is kept. */
    private static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        final View view;
        /**
         * frame takes drawing between lock and post, and shown holds the last posted frame, both
         * at the view's size when attached.
         */
        final Bitmap frame;
        final Bitmap shown;
        /**
         * texts gathers the text of the frame being drawn, and shownTexts holds the text of the
         * last posted frame.
         */
        List<String> texts = new ArrayList<>();
        List<String> shownTexts = new ArrayList<>();

        Screen(View view) {
            this.view = view;
            frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }

        /**
         * Copies under the lock, so the caller never sees a list swapped by a concurrent post.
         */
        synchronized List<String> lastTexts() {
            return new ArrayList<>(shownTexts);
        }

        @Override
        public Canvas lockCanvas() {
            // A new list for each frame keeps the posted list intact, but the frame bitmap is not
            // cleared, so pixels a frame does not redraw stay from earlier frames.
            texts = new ArrayList<>();
            return new Canvas(frame) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    // Only these three drawText overloads record text; other text-drawing calls
                    // draw without being recorded.
                    texts.add(text);
                    super.drawText(text, x, y, paint);
                }

                @Override
                public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                    texts.add(text.subSequence(start, end).toString());
                    super.drawText(text, start, end, x, y, paint);
                }

                @Override
                public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                    texts.add(text.substring(start, end));
                    super.drawText(text, start, end, x, y, paint);
                }
            };
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored, and the whole frame is drawable.
            return lockCanvas();
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            // drawBitmap with no paint blends source-over, so transparent pixels in frame leave
            // the earlier shown pixels visible.
            new Canvas(shown).drawBitmap(frame, 0, 0, null);
            // The list itself is handed over; the next lockCanvas starts a fresh one, so this list
            // is not changed after posting.
            shownTexts = texts;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, frame.getWidth(), frame.getHeight());
        }

        @Override
        public Surface getSurface() {
            // No real Surface exists, so callers asking for one get null.
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Ignored, so only the callbacks copied in attachSurfaces hear about this holder.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
