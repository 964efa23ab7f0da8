package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import standin.Elm327StandIn;

/**
 * The Wi-Fi connection (preference connection = WiFi, ip and portb) to the adapter stand-in on
 * this machine: start commands, engine speed, and the fault codes read and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAdapterTest {

    ServerSocket adapter;
    ConnectionState st;

    @Before
    public void setUp() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301", "P0420", "P0171"));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        AppState.initialize(app, null);
        // Another test may have left the preferences of an earlier application.
        AppState.preferences = prefs;
        AppState.faultStore.faultCodes.clear();
        AppState.faultStore.pendingCodes.clear();
        st = new ConnectionState();
    }

    @After
    public void tearDown() throws Exception {
        st.close();
        adapter.close();
    }

    @Test
    public void connectsOverWifiAndReadsEngineSpeed() {
        ConnectionState.connect(st);
        assertTrue(st.isConnected());
        assertEquals(6, st.protocol);
        assertTrue(st.isPidSupported(0x0c, 0));
        assertTrue(st.requestPid(0x0c));
        double rpm = (Double) AppState.getPidValue(0x0c);
        assertTrue("rpm " + rpm, rpm >= 800 && rpm <= 2600);
        assertTrue(AppState.getValueTime(0x0c) > 0);
    }

    @Test
    public void faultCodesAreReadIntoTheStoreAndCleared() throws Exception {
        ConnectionState.connect(st);
        st.send("03\r");
        st.send("07\r");
        st.replyHandler.finish();
        // Three codes do not fit one CAN frame: the reply comes as numbered lines.
        assertArrayEquals(new String[] {"P0301", "P0420", "P0171"}, AppState.faultStore.getFaultCodes());
        assertArrayEquals(new String[] {"P0301"}, AppState.faultStore.getPendingCodes());
        st.sendCommand("04\r");
        assertEquals(0, st.requestDtcs(3).length);
    }

    @Test
    public void aRefusedConnectionLeavesTheLinkDown() throws Exception {
        // Nothing listens on port 1 of this machine, so the connection is refused.
        AppState.preferences.edit().putString("portb", "1").commit();
        ConnectionState.connect(st);
        assertFalse(st.isConnected());
        assertTrue(st.lastError.length() > 0);
    }
}
