package unnamed;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.landing.FrontPage;

import standin.Elm327StandIn;

/**
 * The Wi-Fi connection (settings connection = WiFi, ip and portb) to an adapter that is not up
 * when the app starts: the refused connect is tried again until the adapter answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAdapterTest {

    ServerSocket adapter;

    @After
    public void tearDown() throws Exception {
        AppState.connection.close();
        adapter.close();
    }

    @Test
    public void anAdapterStartedAfterTheAppIsFoundAndConnectedTo() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ConnectedAdapter.settings().edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(port)).commit();
        Robolectric.buildActivity(FrontPage.class).setup();
        assertTrue(ConnectedAdapter.waitFor(() -> AppState.connection.lastError.contains("refused"), 10000));

        adapter = Elm327StandIn.start(port, Collections.<String>emptyList());
        assertTrue(ConnectedAdapter.waitFor(() -> AppState.connection.isActive(), 10000));
    }
}
