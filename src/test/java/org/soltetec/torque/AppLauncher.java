package org.soltetec.torque;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program here as Android would, under Robolectric: the adapter stand-in listens on a
 * free port of this machine, the app's Wi-Fi preferences point at it, and the manifest's launcher
 * activity (or the one named by -Dactivity) runs for -Dseconds. Every second the screen is written
 * to target/screens as PNG; at the end the screen's text is printed.
 *
 *   mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dseconds=20 [-Dactivity=CLASS]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        startAdapter(port);
        context.getSharedPreferences("org.soltetec.torque.Torque", Context.MODE_PRIVATE).edit()
                .putString("connection", "WiFi")
                .putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(port))
                .commit();

        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        File dir = new File("target/screens");
        dir.mkdirs();
        long seconds = Long.parseLong(System.getProperty("seconds", "10"));
        for (int second = 1; second <= seconds; second++) {
            for (int tick = 0; tick < 10; tick++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            save(activity.getWindow().getDecorView(), new File(dir, type.getSimpleName() + "-" + second + ".png"));
        }
        System.out.println("Screen text of " + type.getName() + ":");
        printText(activity.getWindow().getDecorView(), "  ");
        System.out.println("Screens written to " + dir.getAbsolutePath());
    }

    /** Runs the adapter stand-in's main on its own thread. */
    private static void startAdapter(int port) throws Exception {
        Class<?> server = Class.forName(System.getProperty("adapter", "standin.Elm327StandIn"));
        Thread thread = new Thread(() -> {
            try {
                server.getMethod("main", String[].class).invoke(null, (Object) new String[] {Integer.toString(port)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.setDaemon(true);
        thread.start();
        Thread.sleep(300);
    }

    private static void save(View view, File file) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printText(View view, String indent) {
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
}
