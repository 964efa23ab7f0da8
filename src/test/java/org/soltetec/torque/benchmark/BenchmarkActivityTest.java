package org.soltetec.torque.benchmark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectionState;

/** The speed test measures the adapter stand-in's replies per second and charts them. */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkActivityTest {

    ServerSocket adapter;

    @After
    public void tearDown() throws Exception {
        AppState.connection.close();
        AppState.connection = new ConnectionState();
        adapter.close();
    }

    @Test
    public void measuresTheAdaptersReplyRate() throws Exception {
        adapter = Elm327StandIn.start(0, Collections.<String>emptyList());
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("connection", "WiFi").putString("ip", "127.0.0.1")
                .putString("portb", Integer.toString(adapter.getLocalPort())).commit();
        AppState.initialize(app, null);
        AppState.preferences = prefs;
        AppState.connection = new ConnectionState();
        ConnectionState.connect(AppState.connection);

        BenchmarkActivity benchmark = Robolectric.buildActivity(BenchmarkActivity.class).setup().get();
        for (int i = 0; i < 50 && benchmark.rawValues.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        benchmark.finished = true;
        assertTrue(benchmark.rawValues.toString(), !benchmark.rawValues.isEmpty() && benchmark.rawValues.get(0) > 0);
        assertTrue(benchmark.chart.getData().getEntryCount() == 2);
        assertTrue(benchmark.titleView.getText().toString(), benchmark.titleView.getText().toString().startsWith("Adapter speed using:"));
    }
}
