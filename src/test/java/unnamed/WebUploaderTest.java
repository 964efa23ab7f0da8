package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.pid.PID;

import standin.Elm327StandIn;
import uploadserver.UploadServer;

/**
 * Logging to a web server: with uploadToServer on and uploadUrl pointing at the upload server on
 * this machine, the engine speed read from the adapter stand-in is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUploaderTest {

    ServerSocket adapter;
    UploadServer server;
    ConnectionState st;
    WebUploader uploader;

    @Before
    public void setUp() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301"));
        server = UploadServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort()))
                .putBoolean("uploadToServer", true)
                .putString("uploadUrl", "http://127.0.0.1:" + server.getPort() + "/upload.php")
                .commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;
        st = new ConnectionState();
    }

    @After
    public void tearDown() throws Exception {
        uploader.stop();
        PidRegistry.clearSecondaryPids();
        AppState.clearStoredValue(16715781);
        AppState.clearStoredValue(16715782);
        AppState.connection = new ConnectionState();
        st.close();
        adapter.close();
        server.stop();
    }

    @Test
    public void engineSpeedReachesTheUploadServer() throws Exception {
        ConnectionState.connect(st);
        AppState.connection = st;
        // Uploads wait for a GPS position: a fix as the GPS tracker stores it.
        AppState.setPidValue(16715781, 51.5);
        AppState.setPidValue(16715782, -0.12);
        // Engine speed on the list of logged PIDs, as the settings load it (not a user PID).
        PID rpm = new PID(0x0c);
        rpm.setName("Engine RPM");
        rpm.setEnabled(false);
        PidRegistry.addSecondaryPid(rpm);
        uploader = new WebUploader();
        uploader.setEnabled(true);
        for (int i = 0; i < 100 && server.values.get("kc") == null; i++) {
            st.requestPid(0x0c);
            Thread.sleep(100);
        }
        String uploaded = server.values.get("kc");
        assertNotNull(uploaded);
        double value = Double.parseDouble(uploaded);
        assertTrue("rpm " + value, value >= 800 && value <= 2600);
        assertNotNull(server.sessions.get(0));
    }
}
