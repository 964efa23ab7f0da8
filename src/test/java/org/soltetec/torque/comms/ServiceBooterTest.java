package org.soltetec.torque.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectedAdapter;

/** With "start on boot" on, the phone's boot starts the service, which connects to the adapter. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBooterTest {

    @Test
    public void bootStartsTheServiceWhichConnects() throws Exception {
        ServerSocket adapter = Elm327StandIn.start(0, Collections.<String>emptyList());
        // commit writes the values synchronously, using the keys the Settings test also reads
        // (portb for the port); the broadcast comes after it.
        ConnectedAdapter.settings().edit().putBoolean("startOnBootPref", true).putString("connection", "WiFi")
                .putString("ip", "127.0.0.1").putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        assertTrue(ConnectedAdapter.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 8000));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TqService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the service start, so the service is built from that intent and
        // run with flags 0 and start id 1.
        Robolectric.buildService(TqService.class, started).create().startCommand(0, 1);
        assertTrue(ConnectedAdapter.waitFor(() -> AppState.connection.isActive(), 20000));
        AppState.connection.close();
        adapter.close();
    }
}
