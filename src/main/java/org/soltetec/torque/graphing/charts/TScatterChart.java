/*
 * Plots one Y PID against one X PID as a scrolling scatter chart. setDataIndexed styles the chart
 * and installs one data set, named after the first Y PID. setData then adds a point only when both
 * PIDs have new timestamps and at least one value has changed, using the X reading as the label
 * and the Y reading as the height. After each call the view is capped at 120 x positions and
 * scrolled to the newest point.
 */
package org.soltetec.torque.graphing.charts;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;

import java.util.ArrayList;

import org.soltetec.torque.pid.PID;

import unnamed.BaseChart;

public class TScatterChart extends BaseChart<PID, PID> {

    public final ScatterChart chart = new ScatterChart(context);
    /**
     * Timestamps of the last accepted pair. Both must differ from the new readings before a point
     * is considered, and both start at 0.
     */
    public long lastXTime;
    public long lastYTime;
    /**
     * Values of the last plotted pair. They start at 0.0, so a first reading of X 0 and Y 0 adds
     * no point.
     */
    public double lastXValue;
    public double lastYValue;

    public TScatterChart(Context context) {
        super(context);
    }

    @Override
    public void setDataIndexed(ArrayList<PID> XPIDs, ArrayList<PID> YPIDs, ArrayList<PID> ZPIDs, int axis) {

        chart.setDescription("Chart");
        chart.setDrawGridBackground(false);

        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setMaxVisibleValueCount(200);
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.position = Legend.LegendPosition.RIGHT_OF_CHART;

        chart.getAxisLeft();

        chart.getAxisRight().enabled = false;
        chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        chart.setKeepScreenOn(true);

        chart.getXAxis().drawGridLines = false;

        ScatterData data = new ScatterData();
        // Only the first Y PID names the set, and this set is index 0, the one setData adds
        // entries to.
        data.addDataSet(new DataSet(YPIDs.get(0).name));
        chart.setData(data);

    }

    @Override
    public void setData(ArrayList<PID> XPIDs, ArrayList<PID> YPIDs, ArrayList<PID> ZPIDs, long entryTimestamp) {
        // The data is null until setDataIndexed has installed it, so earlier calls do nothing.
        ScatterData d = chart.getData();
        if (d != null) {

            PID pidX = XPIDs.get(0);
            PID pidY = YPIDs.get(0);

            double xvalue = getPidValue(pidX);
            long xtime = getPidTime(pidX);
            double yvalue = getPidValue(pidY);
            long ytime = getPidTime(pidY);

            // If only one of the two PIDs has refreshed, the pair is skipped. A later call with
            // both refreshed takes it.
            if (xtime != lastXTime && ytime != lastYTime) {
                lastXTime = xtime;
                lastYTime = ytime;

                if (lastXValue != xvalue || lastYValue != yvalue) {
                    lastXValue = xvalue;
                    lastYValue = yvalue;
                    // The X reading becomes the point's x label and the Y reading its value.
                    d.xVals.add(Double.toString(xvalue));
                    // The x index is the position of the label just added, which keeps labels and
                    // entries aligned one to one.
                    d.addEntry(new Entry(d.xVals.size() - 1, (float) yvalue), 0);
                }
            }

            chart.notifyDataSetChanged();

            float displayXSize = 120;
            chart.setVisibleXRangeMaximum(displayXSize); // Change to see more or less of the graph
            float dispSize = displayXSize;

            // Keeps the last 120 positions in view. For example, 300 labels scroll to x 179, while
            // 50 labels give -71.
            chart.moveViewToX(d.xVals.size() - ((int) dispSize + 1)); // Now scroll to the end

        }
    }

    @Override
    public View createView() {
        return chart;
    }

    @Override
    public boolean isScatter() {
        return true;
    }

}
