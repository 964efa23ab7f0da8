package org.soltetec.torque.benchmark;

import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.adapter.AdapterStatusActivity;

import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * The speed test, started from the adapter status screen's menu, counts the adapter stand-in's
 * replies a second and charts their average and the best rate.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchmarkActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void chartsTheAverageAndBestOfTheAdaptersReplyRates() throws Exception {
        adapter = new ConnectedAdapter();
        AdapterStatusActivity status = adapter.open(AdapterStatusActivity.class);
        UserPath.menu(status, AdapterStatusActivity.speedTestLabel);
        BenchmarkActivity benchmark = ConnectedAdapter.started(status, BenchmarkActivity.class);
        assertTrue(ConnectedAdapter.waitFor(() -> benchmark.rawValues.size() >= 3, 10000));
        // As when the screen closes: the test stops.
        benchmark.finished = true;

        // The chart: the average of the rates counted (over a first zero sample) and the gap up to
        // the best rate.
        assertTrue(benchmark.rawValues.toString(), ConnectedAdapter.waitFor(() -> {
            List<Float> rates = new ArrayList<>(benchmark.rawValues);
            double average = rates.stream().mapToDouble(rate -> rate).sum() / (rates.size() + 1);
            List<Entry> bars = benchmark.chart.getData().getDataSetByIndex(0).entries;
            return rates.stream().allMatch(rate -> rate > 0) && Math.abs(bars.get(0).value - average) < 0.01
                    && Math.abs(bars.get(1).value - (Collections.max(rates) - average)) < 0.01;
        }, 5000));
    }
}
