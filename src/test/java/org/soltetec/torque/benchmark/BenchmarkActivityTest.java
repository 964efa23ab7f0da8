package org.soltetec.torque.benchmark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConnectedAdapter;

/** The speed test measures the adapter stand-in's replies per second and charts them. */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void measuresTheAdaptersReplyRate() throws Exception {
        adapter = new ConnectedAdapter();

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
