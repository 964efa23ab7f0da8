/*
 * Draws live PID values as lines on an MPAndroidChart LineChart, one data set per PID. It follows
 * the same flow as the cubic variant: setDataIndexed stores the sample cap, styles the chart and
 * adds data sets in PID-list order. setData then appends the newest value of each PID to the data
 * set at the same position, adds a shared time label and scrolls to the end. setData holds the
 * LineData monitor while reading and changing the sets and labels. It also holds each data set's
 * monitor while trimming and appending, which serializes it against code that locks the same
 * objects.
 */
package org.soltetec.torque.graphing.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.soltetec.torque.pid.PID;

import unnamed.BaseChart;
import unnamed.Translator;

public class TLineChart extends BaseChart<Object, String> {

    public final LineChart chart;
    /**
     * Formats sample times as hours to milliseconds, giving 12-character X labels.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Common X index for every data set, advanced only when a call appended at least one entry, so
     * it matches the number of labels added.
     */
    public int entryIndex = 0;

    /**
     * Keeps counting across setDataIndexed calls, so the palette continues rather than restarting.
     */
    public int colorIndex = 0;

    /**
     * Default constructor
     */
    public TLineChart(Context context) {
        super(context);

        // Set up line chart aesthetics
        chart = new LineChart(context);

    }


    @Override
    public final void setData(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, long time) {
        // Add the latest values to the line chart
        LineData lineData = chart.getData();

        // No data exists until setDataIndexed has run, so earlier calls return without effect.
        if (lineData != null) {
            boolean wroteToAtLeastOne;
            // The whole walk over the data sets runs under the LineData lock, so the set list and
            // indices cannot change between reading and appending.
            synchronized (lineData) {
                // Starting at -1 and incrementing at the top of the loop keeps c tied to the
                // current data set even after a continue.
                int c = -1;
                wroteToAtLeastOne = false;
                for (LineDataSet lineDataSet : (ArrayList<LineDataSet>) lineData.dataSets) {
                    c++;
                    // The n-th data set is fed from the n-th PID, so the list must match the one
                    // given to setDataIndexed in size and order.
                    PID p = pidsChosenForGraphing.get(c);
                    double val = getPidValue(p);

                    long timestamp = getPidTime(p);

                    // skip PIDs whose timestamp hasn't changed since the last sample
                    Long previousStamp = cache.get(p);
                    if (previousStamp != null && timestamp == previousStamp.longValue()) {
                        continue;
                    } else {
                        cache.put(p, timestamp);
                    }

                    // The per-set lock covers the size check, the removal and the append together.
                    // A cap of 100 thus settles at 101 entries, with one removed for each one
                    // added.
                    synchronized (lineData.getDataSetByIndex(c)) {
                        // refreshIntervalMs holds the sample cap from setDataIndexed. A set
                        // holding more entries than the cap has removeFirst applied before the new entry.
                        if (((LineDataSet) lineData.getDataSetByIndex(c)).entries.size() > refreshIntervalMs) {
                            ((LineDataSet) lineData.getDataSetByIndex(c)).removeFirst();
                        }
                        lineData.addEntry(new Entry(entryIndex, (float) val), c);
                    }
                    wroteToAtLeastOne = true;
                }
            }
            // Labels are only appended when an entry was written, keeping label count and
            // entryIndex in step.
            if (wroteToAtLeastOne) {
                synchronized (lineData) {
                    String label = timeFormat.format(time);
                    // Running average of label width. With 12-character labels it moves 6, 9, 10.5
                    // and approaches 12.
                    lineData.xValAverageLength = (lineData.xValAverageLength + label.length()) / 2.0F;
                    lineData.xVals.add(label);
                    entryIndex++;

                    // refresh the chart
                    chart.notifyDataSetChanged();
                    // make sure the chart doesnt try to show too much data on one showing
                    chart.setVisibleXRangeMaximum(120);
                    // this will move the chart to the last entry
                    chart.moveViewToX(lineData.xVals.size() - 121);
                }
            }
        }

    }


    @Override
    public final View createView() {
        return chart;
    }

    @Override
    public final void setDataIndexed(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, int maximumSamplesToTakeWhenPlotting) {

        // The cap on entries per data set is kept in the refreshIntervalMs field that setData
        // reads.
        this.refreshIntervalMs = maximumSamplesToTakeWhenPlotting;

        chart.setDescription("Chart");
        chart.setNoDataText(Translator.translate("No chart data recorded"));
        chart.setNoDataTextDescription(Translator.translate("Click the start logging button to capture data"));
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);

        LineData lineData = new LineData();
        lineData.notifyDataChanged();

        for (PID p : pidsChosenForGraphing) {
            LineDataSet lineSet = new LineDataSet(p.name);
            lineSet.colors = new ArrayList<>();
            // Colours are taken from BaseChart.EMPTY in turn and wrap around by modulo when there
            // are more PIDs than colours.
            int color = BaseChart.EMPTY[colorIndex++ % BaseChart.EMPTY.length];
            lineSet.colors.add(color);
            lineSet.circleColors = new ArrayList<>();
            lineSet.circleColors.add(Color.argb(0x96, 0xFF, 0xFF, 0xFF));
            lineSet.lineWidth = Utils.convertDpToPixel(2f);
            lineSet.circleRadius = Utils.convertDpToPixel(1f);
            lineSet.highlightColor = Color.rgb(244, 117, 117);
            lineSet.valueTextColor = Color.WHITE;
            lineSet.valueTextSize = Utils.convertDpToPixel(9f);
            lineSet.drawValues = false;
            lineData.addDataSet(lineSet);
        }


        // After this call chart.getData() returns the new LineData, enabling setData.
        chart.setData(lineData);

        chart.getLegend().form = Legend.LegendForm.LINE;
        chart.getLegend().textColor = Color.WHITE;
        chart.getLegend().wordWrapEnabled = true;


        XAxis xAxis = chart.getXAxis();
        xAxis.textColor = Color.WHITE;
        xAxis.drawGridLines = false;
        xAxis.drawAxisLine = true;
        xAxis.spaceBetweenLabels = 5;
        xAxis.enabled = true;

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.textColor = Color.WHITE;
        leftAxis.drawAxisLine = false;
        leftAxis.drawGridLines = true;
        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis carries Y labels.
        rightAxis.enabled = false;


        LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chart.setLayoutParams(fillParent);
        // keep the screen switched on
        chart.setKeepScreenOn(true);
    }

    /**
     * These three overrides all report true to callers of BaseChart.
     */
    @Override
    public final boolean isCubicLine() {
        return true;
    }

    @Override
    public final boolean isCubicSmooth() {
        return true;
    }

    @Override
    public final boolean isCubicCurve() {
        return true;
    }
}
