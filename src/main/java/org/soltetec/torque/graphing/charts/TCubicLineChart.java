/*
 * Draws live PID values as smoothed cubic lines on an MPAndroidChart LineChart, one data set per
 * PID. setDataIndexed stores the sample cap and styles the chart. It also builds the LineData,
 * adding data sets in the order of the PID list. setData relies on that order: the n-th data set
 * takes the value of the n-th PID. Each setData call appends at most one point per PID and one
 * shared time label, then scrolls the view to the newest entries. Calls made before setDataIndexed
 * find no chart data and do nothing.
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

public class TCubicLineChart extends BaseChart<Object, String> {

    public final LineChart chart;
    /**
     * Formats each sample time as hours to milliseconds; every label is 12 characters long.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Shared X position for all data sets; it is advanced once per setData call that wrote to at
     * least one set, so it stays equal to the number of time labels appended.
     */
    public int entryIndex = 0;

    /**
     * Never reset, so repeated setDataIndexed calls keep cycling the palette from where they
     * stopped.
     */
    public int colorIndex = 0;

    /**
     * Default constructor
     */
    public TCubicLineChart(Context context) {
        super(context);

        // Set up cubic line chart aesthetics
        chart = new LineChart(context);

    }


    @Override
    public final void setData(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, long time) {
        // Add the latest values to the cubic line chart
        LineData lineData = chart.getData();

        // The chart has no data until setDataIndexed has called setData on it, so earlier calls
        // are ignored.
        if (lineData != null) {
            // c starts at -1 and is incremented first, so a continue still leaves c matching the
            // data set being visited.
            int c = -1;
            boolean wroteToAtLeastOne = false;
            for (LineDataSet lineDataSet : (ArrayList<LineDataSet>) lineData.dataSets) {
                c++;
                // Assumes pidsChosenForGraphing holds at least as many PIDs as there are data
                // sets, in the order used by setDataIndexed.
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

                // Here refreshIntervalMs holds the sample cap from setDataIndexed. Once a set
                // holds more entries than that, removeFirst is called on it before the next entry is added.
                if (((LineDataSet) lineData.getDataSetByIndex(c)).entries.size() > refreshIntervalMs) {
                    ((LineDataSet) lineData.getDataSetByIndex(c)).removeFirst();
                }
                // With a cap of 100, a set grows to 101 entries and then stays there, because each
                // later call removes one entry before adding one.
                lineData.addEntry(new Entry(entryIndex, (float) val), c);
                wroteToAtLeastOne = true;
            }
            // The label and the X index are added only when some set received a value, so skipped
            // calls leave no empty columns.
            if (wroteToAtLeastOne) {
                String label = timeFormat.format(time);
                // Keeps a running average of label width. Starting from 0 with 12-character
                // labels, the average goes 6, 9, 10.5 and approaches 12.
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


    @Override
    public final View createView() {
        return chart;
    }

    @Override
    public final void setDataIndexed(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, int maximumSamplesToTakeWhenPlotting) {

        // The field named refreshIntervalMs holds the per-set entry cap that setData checks.
        this.refreshIntervalMs = maximumSamplesToTakeWhenPlotting;

        chart.setDescription("Chart");
        chart.setNoDataText(Translator.translate("No chart data recorded"));
        chart.setNoDataTextDescription(Translator.translate("Click the start logging button to capture data"));
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);

        // An empty LineData is filled with one data set per PID below and then handed to the
        // chart.
        LineData lineData = new LineData();
        lineData.notifyDataChanged();

        for (PID p : pidsChosenForGraphing) {
            LineDataSet lineSet = new LineDataSet(p.name);
            lineSet.colors = new ArrayList<>();
            // Colours come from BaseChart.EMPTY in turn. The modulo wraps the index, so more PIDs
            // than palette entries reuse colours from the start.
            int color = BaseChart.EMPTY[colorIndex++ % BaseChart.EMPTY.length];
            lineSet.colors.add(color);
            lineSet.circleColors = new ArrayList<>();
            lineSet.circleColors.add(Color.argb(0xA0, 0xFF, 0xFF, 0xFF));
            lineSet.lineWidth = Utils.convertDpToPixel(2f);
            lineSet.circleRadius = Utils.convertDpToPixel(1f);
            lineSet.highlightColor = Color.rgb(244, 117, 117);
            lineSet.valueTextColor = Color.WHITE;
            lineSet.valueTextSize = Utils.convertDpToPixel(9f);
            lineSet.drawValues = false;
            // Enables cubic smoothing with intensity 0.2 for each line.
            lineSet.drawCubic = true;
            lineSet.cubicIntensity = 0.2f;
            lineData.addDataSet(lineSet);
        }


        // Once set, chart.getData() returns this LineData, which is what lets setData start
        // appending.
        chart.setData(lineData);

        chart.getLegend().form = Legend.LegendForm.LINE;
        chart.getLegend().wordWrapEnabled = true;
        chart.getLegend().textColor = Color.WHITE;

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
        // Only the left Y axis is drawn.
        rightAxis.enabled = false;


        LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chart.setLayoutParams(fillParent);
        // keep the screen switched on
        chart.setKeepScreenOn(true);
    }
}
