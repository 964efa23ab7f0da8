package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;

/**
 * The adapter settings write the connection type, IP address and port to the app's preferences
 * when the screen is left, and the connection then reaches the adapter there.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueSettingsTest {

    @Test
    public void adapterSettingsPointTheConnectionAtTheAdapter() throws Exception {
        ServerSocket adapter = Elm327StandIn.start(0, Collections.<String>emptyList());
        ActivityController<TorqueSettings> screen = Robolectric.buildActivity(TorqueSettings.class).setup();
        TorqueSettings settings = screen.get();
        settings.connectionTypePref.setValue("WiFi");
        settings.ipAddressPref.setText("127.0.0.1");
        settings.portPref.setText(Integer.toString(adapter.getLocalPort()));
        screen.pause();

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Torque.class.getName(), Context.MODE_PRIVATE);
        assertEquals("WiFi", prefs.getString("connection", null));
        assertEquals("127.0.0.1", prefs.getString("ip", null));
        assertEquals(Integer.toString(adapter.getLocalPort()), prefs.getString("portb", null));

        AppState.preferences = prefs;
        ConnectionState st = new ConnectionState();
        try {
            ConnectionState.connect(st);
            assertTrue(st.lastError, st.isConnected());
        } finally {
            st.close();
            adapter.close();
        }
    }
}
