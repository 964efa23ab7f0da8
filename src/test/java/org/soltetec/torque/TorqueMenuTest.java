package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.TrackLogger;
import unnamed.UserPath;

/**
 * The dashboard's menu: trip reset and calibration zero their readings, HUD mode mirrors the
 * dashboard and its screenshot is shared, and logging records a log that is then emailed and
 * cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorqueMenuTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** The phone's GPS reports a fix this many 100 m steps north. */
    static void fix(int step) throws InterruptedException {
        Location l = new Location("gps");
        l.setLatitude(52.5 + step * 0.0009);
        l.setLongitude(13.4);
        l.setAccuracy(5);
        shadowOf(AppState.gpsTracker.locationManager).simulateLocation(l);
        ConnectedAdapter.waitFor(() -> false, 500);
    }

    /** The phone's accelerometer reads the phone tilted 20 degrees to the side. */
    static void tilted(Sensor accelerometer) throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 3.35f, 9.22f}).setTimestamp(System.nanoTime()).build());
            ConnectedAdapter.waitFor(() -> false, 150);
        }
    }

    @Test
    public void tripResetAndCalibrationZeroTheirReadings() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        ConnectedAdapter.waitFor(() -> AppState.gpsTracker.connected, 10000);
        int step = 0;
        while (step < 15 && !(AppState.getPidValue(16716292) instanceof Double && (Double) AppState.getPidValue(16716292) > 0)) {
            fix(step++);
        }
        assertTrue(step < 15);
        UserPath.menu(torque, Torque.MENU_RESET_TRIP_COUNTERS);
        assertEquals(0.0, (Double) AppState.getPidValue(16716292), 0);
        fix(step);   // the trip counts on from the last fix: 100 m more
        assertEquals(0.1, (Double) AppState.getPidValue(16716292), 0.002);

        tilted(accelerometer);
        assertEquals(-19.96, (Double) AppState.getPidValue(16716363), 0.1);   // the roll angle
        UserPath.menu(torque, Torque.MENU_CALIBRATE_ACCELEROMETER);
        tilted(accelerometer);
        assertEquals(0.0, (Double) AppState.getPidValue(16716363), 0.01);
    }

    static Bitmap frame(Torque torque) {
        Bitmap frame = Bitmap.createBitmap(320, 414, Bitmap.Config.ARGB_8888);
        torque.dashboard.onDraw(new Canvas(frame));
        return frame;
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    @Test
    public void hudModeMirrorsTheDashboardAndAScreenshotIsShared() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        Bitmap plain = frame(torque);
        UserPath.menu(torque, Torque.MENU_TOGGLE_HUD);
        Bitmap hud = frame(torque);
        int lit = 0, mirrored = 0, unmoved = 0;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 414; y++) {
                int p = hud.getPixel(x, y);
                if ((p & 0xffffff) != 0) {
                    lit++;
                    mirrored += near(p, plain.getPixel(319 - x, y)) ? 1 : 0;
                    unmoved += near(p, plain.getPixel(x, y)) ? 1 : 0;
                }
            }
        }
        // The needles move between the two frames.
        assertTrue(mirrored + " of " + lit, mirrored > lit * 0.9);
        assertTrue(unmoved + " of " + lit, unmoved < lit * 0.8);

        UserPath.menu(torque, Torque.SHARE_SCREENSHOT_LABEL);
        ConnectedAdapter.waitFor(() -> shadowOf(torque).peekNextStartedActivity() != null, 5000);
        Intent send = shadowOf(torque).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Bitmap shot = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(torque.dashboard.surface.getWidth(), shot.getWidth());
        assertEquals(torque.dashboard.surface.getHeight(), shot.getHeight());
    }

    static File log() {
        File[] logs = TrackLogger.logDir.listFiles((dir, name) -> name.endsWith(".csv"));
        return logs.length == 0 ? null : logs[0];
    }

    static int rows() {
        try {
            return log() == null ? 0 : Files.readAllLines(log().toPath()).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggingRecordsALogThatIsEmailedAndCleared() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        UserPath.menu(torque, Torque.MENU_START_LOGGING);
        // The header and two rows, a second apart.
        assertTrue(ConnectedAdapter.waitFor(() -> rows() >= 3, 5000));
        UserPath.menu(torque, Torque.MENU_STOP_LOGGING);
        int rows = rows();
        ConnectedAdapter.waitFor(() -> false, 1100);
        assertEquals(rows, rows());
        String header = Files.readAllLines(log().toPath()).get(0);
        assertTrue(header, header.startsWith("GPS Time, Device Time, Longitude, Latitude"));

        UserPath.menu(torque, Torque.MENU_EMAIL_LOGS);
        UserPath.tapInDialog(log().getName());
        UserPath.tapInDialog(TrackLogger.formatCsv);
        Intent send = shadowOf(torque).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (ZipFile zip = new ZipFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals(Files.readString(log().toPath()),
                    new String(zip.getInputStream(zip.getEntry("data/" + log().getName())).readAllBytes()));
        }

        File recorded = log();
        UserPath.menu(torque, Torque.MENU_CLEAR_LOGS);
        UserPath.tapInDialog(recorded.getName());
        assertFalse(recorded.exists());
    }
}
