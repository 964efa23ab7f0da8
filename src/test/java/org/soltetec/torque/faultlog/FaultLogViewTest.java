package org.soltetec.torque.faultlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.FaultCode2;

/** A scan on the fault code screen lists the adapter's codes; "Clear faults on ECU" clears them. */
@RunWith(RobolectricTestRunner.class)
public class FaultLogViewTest {

    ServerSocket adapter;

    @After
    public void tearDown() throws Exception {
        AppState.connection.close();
        AppState.connection = new ConnectionState();
        adapter.close();
    }

    @Test
    public void scanListsTheCodesAndClearRemovesThemFromTheEcu() throws Exception {
        adapter = Elm327StandIn.start(0, Arrays.asList("P0301", "P0420"));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;
        AppState.faultStore.faultCodes.clear();
        AppState.faultStore.pendingCodes.clear();
        AppState.connection = new ConnectionState();
        ConnectionState.connect(AppState.connection);

        FaultLogView view = Robolectric.buildActivity(FaultLogView.class).setup().get();
        view.statusView.loadingView.performClick();
        for (int i = 0; i < 50 && view.querying; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        TreeSet<String> shown = new TreeSet<>();
        for (Object item : view.faultAdapter.items) shown.add(((FaultCode2) item).code);
        assertEquals("[P0301, P0420]", shown.toString());
        assertEquals("Fault Log Manager - 2 faults", view.getTitle().toString());

        view.onMenuItemSelected(0, new RoboMenuItem(view).setTitle(FaultLogView.clearMenuTitle));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, view.faultAdapter.items.size());
        assertEquals(0, AppState.connection.requestDtcs(3).length);
    }
}
