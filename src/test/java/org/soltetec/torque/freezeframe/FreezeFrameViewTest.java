package org.soltetec.torque.freezeframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;

/** The freeze frame screen lists the values the ECU kept with its stored fault code (mode 02). */
@RunWith(RobolectricTestRunner.class)
public class FreezeFrameViewTest {

    ServerSocket adapter;

    @After
    public void tearDown() throws Exception {
        AppState.connection.close();
        AppState.connection = new ConnectionState();
        adapter.close();
    }

    @Test
    public void listsTheFrameValuesWithTheirSensorNames() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301"));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;
        AppState.connection = new ConnectionState();
        ConnectionState.connect(AppState.connection);

        FreezeFrameView view = Robolectric.buildActivity(FreezeFrameView.class).setup().get();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50 && !rows.toString().contains("Engine RPM"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rows.clear();
            for (int row = 0; row < view.adapter.getCount(); row++) {
                rows.add(((TextView) view.adapter.getView(row, null, view.getListView())).getText().toString());
            }
        }
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("Engine RPM = [0-9.,]+ rpm")));
    }
}
