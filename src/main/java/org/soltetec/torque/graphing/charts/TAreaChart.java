/*
 * Streams live PID samples into an NChart area chart, one area series per PID. The constructor
 * builds and styles the NChartView with a background texture and a date-based X axis.
 * setDataIndexed must then run to create the series and their AreaSeriesDataSource feeds. After
 * that, each setData call writes the newest sample of every PID into its feed's point buffer and
 * streams the change. The series and feed arrays share one index: the PID's position in the list
 * given to both methods. Both calls must therefore receive the same PIDs in the same order.
 */
package org.soltetec.torque.graphing.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.evnezo.NChart.NChartAreaSeries;
import com.evnezo.NChart.NChartPoint;
import com.evnezo.NChart.NChartSolidColorBrush;
import com.evnezo.NChart.NChartTextureBrush;
import com.evnezo.NChart.NChartTexturePosition;
import com.evnezo.NChart.NChartView;

import java.util.ArrayList;
import java.util.Date;

import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AreaSeriesDataSource;
import unnamed.BaseChart;
import unnamed.BitmapUtils;

public class TAreaChart extends BaseChart<Object, String> {

    public final NChartView chartView;
    /**
     * Parallel to seriesFeeds and indexed by the PID's position in the list passed to
     * setDataIndexed; null until that method has run.
     */
    public NChartAreaSeries[] series;
    /**
     * Each feed owns the point buffer and write position that setData advances for the matching
     * series.
     */
    public AreaSeriesDataSource[] seriesFeeds;

    /**
     * Default constructor
     */
    public TAreaChart(Context context) {
        super(context);

        // Background image for the chart
        Bitmap backgroundBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.background, BitmapUtils.defaultConfig);

        // Set up area chart aesthetics
        chartView = new NChartView(context);
        // The license key is applied before any other chart setting or series is added.
        chartView.getChart().setLicenseKey(
                "YOUR_NCHART_LICENSE_KEY"
                       );

        chartView.getChart().setShouldAntialias(true);
        chartView.getChart().setBackground(new NChartTextureBrush(
                                                   backgroundBitmap, Color.BLACK, NChartTexturePosition.Scale));
        chartView.getChart().getCartesianSystem().setBorderColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getXAlongY().setColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getXAlongZ().setColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getYAlongZ().setColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getYAlongX().setColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getZAlongX().setColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getZAlongY().setColor(0xFF888888);
        chartView.getChart().getCartesianSystem().getXAxis().setTextColor(0xFFcccccc);
        chartView.getChart().getCartesianSystem().getYAxis().setTextColor(0xFFcccccc);
        chartView.getChart().getCartesianSystem().getZAxis().setTextColor(0xFFcccccc);
        // Turns on date labelling for the X axis, matching setData, which stores each sample's
        // timestamp with setDateX.
        chartView.getChart().getCartesianSystem().getXAxis().setHasDates(true);
        chartView.getChart().getCartesianSystem().getYAxis().setColor(0xFF888888);

    }


    @Override
    public final void setDataIndexed(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, int maximumSamplesToTakeWhenPlotting) {
        // Set up series
        series = new NChartAreaSeries[pidsChosenForGraphing.size()];
        // Both arrays are sized to the PID count, so the later loop fills every slot exactly once.
        seriesFeeds = new AreaSeriesDataSource[pidsChosenForGraphing.size()];

        int c = 0;
        for (PID p : pidsChosenForGraphing) {

            series[c] = new NChartAreaSeries();
            series[c].setBrush(new NChartSolidColorBrush(Color.argb(0xFF, 96, 204, 232)));

            // Create data feed
            AreaSeriesDataSource dataSource = new AreaSeriesDataSource(this, series[c], p.name, maximumSamplesToTakeWhenPlotting);
            seriesFeeds[c] = dataSource;

            chartView.getChart().addSeries(series[c]);

            c++;

        }

        // Streaming and incremental min/max are switched on only after every series has been
        // added; updateData then makes the chart read the new series set.
        chartView.getChart().setStreamingMode(true);
        chartView.getChart().setIncrementalMinMaxMode(true);
        chartView.getChart().updateData();
    }


    @Override
    public final void setData(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, long time) {
        // c must follow the same order as seriesFeeds, so a PID list that differs from the one
        // given to setDataIndexed writes to the wrong feed or overruns the array.
        int c = 0;
        for (PID p : pidsChosenForGraphing) {
            double val = getPidValue(p);

            long timestamp = getPidTime(p);

            // skip PIDs whose timestamp hasn't changed since the last sample
            Long previousStamp = cache.get(p);
            if (previousStamp != null && timestamp == previousStamp.longValue()) {
                // c is advanced on the skip path too, so the next PID still lines up with its own
                // feed.
                c++;
                continue;
            } else {
                cache.put(p, timestamp);
            }

            // advance the feed's write position through its point buffer
            AreaSeriesDataSource feed = seriesFeeds[c];
            // The write position only grows and is wrapped by modulo. For example, with a
            // 100-point buffer, pointIndex 250 writes slot 50 and overwrites the oldest sample.
            int index = feed.pointIndex;
            feed.pointIndex = index + 1;
            NChartPoint[] feedPoints = feed.pointArray;
            NChartPoint point = feedPoints[index % feedPoints.length];
            point.getCurrentState().setDateX(new Date(timestamp));
            point.getCurrentState().setDoubleY(val);
            // streamData is called once per updated point and once more after the loop, so the
            // final call runs even when every PID was skipped.
            feed.chart.chartView.getChart().streamData();
            c++;
        }
        chartView.getChart().streamData();
    }


    @Override
    public final View createView() {
        return chartView;
    }

    @Override
    public final void onShow() {
        // Forwards the host's show and hide to the NChartView's resume and pause, so rendering
        // runs only while the chart is visible.
        chartView.onResume();
    }

    @Override
    public final void onHide() {
        chartView.onPause();
    }
}
