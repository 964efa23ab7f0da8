package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import standin.Elm327StandIn;

/** For tests: the adapter stand-in on a free port, and the app connected to it over Wi-Fi. */
public final class ConnectedAdapter {
    public final ServerSocket server;

    public ConnectedAdapter(String... codes) throws Exception {
        server = Elm327StandIn.start(0, Arrays.asList(codes));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(server.getLocalPort())).commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;
        AppState.connection = new ConnectionState();
        ConnectionState.connect(AppState.connection);
    }

    public int getLocalPort() {
        return server.getLocalPort();
    }

    public void close() throws Exception {
        AppState.connection.close();
        AppState.connection = new ConnectionState();
        server.close();
    }
}
