package org.soltetec.torque.benchmark;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.Vector;

import org.soltetec.torquf.R;

import unnamed.ActionTask;
import unnamed.RollingAverage;
import unnamed.TaskRunnable;
import unnamed.Translator;

/**
 * The adapter speed test: ActionTask kind 3 requests engine speed (or vehicle speed) from the
 * adapter as fast as it answers, on a thread of its own, and reports replies per second through
 * updateProgress; the bar chart (TaskRunnable kind 4) shows the average and how far the best
 * rate lies above it.
 */
public final class BenchmarkActivity extends Activity {

    public final Handler handler = new Handler();
    /** Set when the screen closes; ends the test thread. */
    public volatile boolean finished;
    /** The rolling averages after each report, and the reported rates themselves. */
    public final Vector<Float> samples = new Vector<>();
    public final Vector<Float> rawValues = new Vector<>();
    public RollingAverage rollingAverage = new RollingAverage();
    public float progressValue;
    public ProgressBar progress;
    public BarChart chart;
    public BarDataSet dataSet;
    public TextView titleView;
    public TextView notesView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(Translator.translate("Adapter speed test"));
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        chart = new BarChart(this);
        notesView = new TextView(this);
        layout.addView(titleView);
        layout.addView(progress);
        layout.addView(chart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(notesView);
        setContentView(layout);
        resetBenchmark();
        new Thread(new ActionTask(3, this)).start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        finished = true;
    }

    /** Starts the chart again with no rate measured. */
    public final void resetBenchmark() {
        progressValue = 0.0F;
        handler.post(new TaskRunnable(this, buildData(0.0F, 0.0F), 4));
    }

    /**
     * Takes a rate in replies per second: it feeds the rolling average, and the bar chart and the
     * progress bar (scaled to the best rate so far) show it.
     */
    public final void updateProgress(float rate) {
        rawValues.add(rate);
        float average = rollingAverage.addSample(rate);
        samples.add(average);
        float best = 0.0F;
        for (float value : rawValues) {
            best = Math.max(best, value);
        }
        progressValue = rate;
        progress.setProgress((int) (100.0F * rate / best));
        handler.post(new TaskRunnable(this, buildData(average, best), 4));
    }

    /** The average as the first bar and the gap up to the best rate as the second. */
    public final BarData buildData(float average, float best) {
        dataSet = new BarDataSet(Translator.translate("PIDs/sec"));
        BarData data = new BarData();
        data.xVals.add(Translator.translate("Average"));
        data.xVals.add(Translator.translate("Best"));
        data.addDataSet(dataSet);
        data.addEntry(new Entry(0, average), 0);
        data.addEntry(new Entry(1, best - average), 0);
        return data;
    }
}
