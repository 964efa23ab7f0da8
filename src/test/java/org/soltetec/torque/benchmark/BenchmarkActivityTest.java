package org.soltetec.torque.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.soltetec.torque.adapter.AdapterStatusActivity;

import unnamed.ConnectedAdapter;

/**
 * The speed test, started from the adapter status screen's menu, measures how many replies a
 * second the adapter stand-in gives and charts their average and the best rate.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkActivityTest {

    @Test
    public void measuresTheAdaptersReplyRate() throws Exception {
        ConnectedAdapter adapter = new ConnectedAdapter();
        AdapterStatusActivity status = adapter.open(AdapterStatusActivity.class);
        RoboMenu menu = new RoboMenu(status);
        status.onCreateOptionsMenu(menu);
        status.onMenuItemSelected(0, menu.findMenuItem(AdapterStatusActivity.speedTestLabel));
        BenchmarkActivity benchmark = ConnectedAdapter.started(status, BenchmarkActivity.class);
        assertTrue(ConnectedAdapter.waitFor(() -> benchmark.rawValues.size() >= 3, 10000));
        benchmark.finished = true;
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // Each rate is replies in the window scaled to a second: the stand-in answers well over
        // ten a second on this machine.
        float sum = 0;
        for (float rate : benchmark.rawValues) {
            assertTrue(benchmark.rawValues.toString(), rate > 10);
            sum += rate;
        }
        // The chart: the average (over a first zero sample) and the gap up to the best rate.
        float average = sum / (benchmark.rawValues.size() + 1);
        float best = Collections.max(benchmark.rawValues);
        assertEquals(average, benchmark.chart.getData().getDataSetByIndex(0).entries.get(0).value, 0.01f);
        assertEquals(best - average, benchmark.chart.getData().getDataSetByIndex(0).entries.get(1).value, 0.01f);
        adapter.close();
    }
}
