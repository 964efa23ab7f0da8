package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.soltetec.torque.widgets.Widget;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.DashboardScreen;

/**
 * The Realtime Information dashboard builds its default dials from the predefined sensors, and
 * with the adapter stand-in connected over Wi-Fi its engine speed dial shows the live value.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueDashboardTest {

    @Test
    public void theDefaultDashboardShowsLiveEngineSpeed() throws Exception {
        ServerSocket adapter = Elm327StandIn.start(0, Collections.<String>emptyList());
        try {
            Context app = RuntimeEnvironment.getApplication();
            SharedPreferences prefs = app.getSharedPreferences(Torque.class.getName(), Context.MODE_PRIVATE);
            prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                    .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
            AppState.preferences = prefs;
            AppState.connection = new ConnectionState();
            ConnectionState.connect(AppState.connection);

            ActivityController<Torque> screen = Robolectric.buildActivity(Torque.class).setup();
            DashboardScreen dashboard = screen.get().dashboard;
            Widget revs = null;
            long end = System.currentTimeMillis() + 20000;
            while ((revs == null || revs.valueTime == 0) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                for (Widget w : dashboard.widgetArray) {
                    if (w.pidCode == 0x0c) {
                        revs = w;
                    }
                }
            }
            assertEquals("Revs", revs.getLabel());
            assertTrue("rpm " + revs.value, revs.valueTime > 0 && revs.value >= 800 && revs.value <= 2600);
            screen.pause().stop().destroy();
            AppState.connection.closeStreams();
        } finally {
            adapter.close();
        }
    }
}
