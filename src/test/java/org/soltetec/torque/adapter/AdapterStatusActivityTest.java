package org.soltetec.torque.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;

/** Adapter Status fills its rows from the connection to the adapter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdapterStatusActivityTest {

    ServerSocket adapter;

    @After
    public void tearDown() throws Exception {
        AppState.connection.close();
        AppState.connection = new ConnectionState();
        adapter.close();
    }

    @Test
    public void rowsShowTheLinkProtocolEcuAndVin() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301"));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;
        AppState.connection = new ConnectionState();
        ConnectionState.connect(AppState.connection);

        AdapterStatusActivity status = Robolectric.buildActivity(AdapterStatusActivity.class).setup().get();
        for (int i = 0; i < 20 && status.vinStatus.detail.equals("Unknown"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(status.connectionStatus.detail, status.connectionStatus.detail.contains("127.0.0.1:" + adapter.getLocalPort()));
        assertEquals("ISO 15765-4 CAN (11 bit ID, 500 Kbaud)", status.protocolStatus.detail);
        assertEquals("7e8", status.ecuStatus.detail);
        assertEquals("1SIM0000000000042", status.vinStatus.detail);
    }
}
