package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;
import org.soltetec.torque.log.LogManagementTest;

import uploadserver.UploadServer;

/**
 * Logging to a web server: with uploadToServer on and uploadUrl at the upload stand-in, the open
 * dashboard uploads the session with the GPS position and the logged PIDs' live values.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUploaderTest {

    UploadServer server;
    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
        server.stop();
    }

    /** Hands the phone's location service, as the GPS tracker listens to it, a GPS fix. */
    public static void fix(double latitude, double longitude) throws InterruptedException {
        ConnectedAdapter.waitFor(() -> AppState.gpsTracker.connected, 5000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setAccuracy(5);
        shadowOf(AppState.gpsTracker.locationManager).simulateLocation(location);
    }

    @Test
    public void theDashboardUploadsGpsAndLoggedValues() throws Exception {
        server = UploadServer.start(0);
        ConnectedAdapter.settings().edit().putBoolean("uploadToServer", true)
                .putString("uploadUrl", "http://127.0.0.1:" + server.getPort() + "/upload.php").commit();
        adapter = new ConnectedAdapter();
        LogManagementTest.logPids(adapter.page, "Engine RPM", "Speed (OBD)");
        adapter.open(Torque.class);
        // The tracker publishes the position from the third fix on.
        for (int i = 0; i < 3; i++) {
            fix(51.5 + i * 0.001, -0.12 + i * 0.001);
        }

        Predicate<Map<String, String>> full = u -> u.containsKey("kc") && u.containsKey("kd") && u.containsKey("kff1006");
        assertTrue(ConnectedAdapter.waitFor(() -> server.uploads.stream().anyMatch(full), 10000));
        Map<String, String> upload = server.uploads.stream().filter(full).findFirst().get();
        assertEquals(AppState.sessionId, upload.get("session"));
        assertEquals(51.502, Double.parseDouble(upload.get("kff1006")), 1e-9);
        assertEquals(-0.118, Double.parseDouble(upload.get("kff1005")), 1e-9);
        double rpm = Double.parseDouble(upload.get("kc"));
        assertTrue("rpm " + rpm, rpm >= 800 && rpm <= 2600);
        double speed = Double.parseDouble(upload.get("kd"));
        assertTrue("speed " + speed, speed > 0 && speed <= 255);
    }
}
