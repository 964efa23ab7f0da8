package org.soltetec.torque.pid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;
import unnamed.PidRegistry;

/**
 * A custom PID made in the editor (request 010D, equation A+1000) is polled from the adapter
 * stand-in and its equation is applied to the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class PIDEditorTest {

    @Test
    public void customPidEquationIsAppliedToTheAdaptersReply() throws Exception {
        ServerSocket adapter = Elm327StandIn.start(0, Collections.<String>emptyList());
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;

        PIDEditor editor = Robolectric.buildActivity(PIDEditor.class).setup().get();
        editor.fullNameField.setText("Speed plus 1000");
        editor.shortNameField.setText("Spd");
        editor.pidField.setText("010D");
        editor.equationField.setText("A+1000");
        editor.minValField.setText("0");
        editor.maxValField.setText("2000");
        editor.minRefreshDelayField.setText("0");
        PID pid = editor.buildPidFromForm();
        PidRegistry.addPid(pid);

        ConnectionState st = new ConnectionState();
        try {
            ConnectionState.connect(st);
            for (int i = 0; i < 50 && pid.getValue(true) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(pid.getValue(true));
            double value = pid.getValue(true);
            // The stand-in's speed is 0 to 72 km/h.
            assertTrue("value " + value, value >= 1000 && value <= 1072);
        } finally {
            PidRegistry.removePid(pid);
            st.close();
            adapter.close();
        }
    }
}
