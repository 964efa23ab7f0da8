/*
 * Plots one PID's value against another's as a 2D NChart bubble series that reads its points from
 * this class. The constructor creates the view, three marker brushes and the single series.
 * setDataIndexed allocates a fixed ring of point states and records the X range of the first
 * chosen PID. setData then overwrites the oldest state with the newest X and Y pair and asks the
 * chart to stream. NChart pulls the points through points(series), and axis labels through
 * doubleToString and name(axis). setDataIndexed must run before setData, because the ring size is
 * zero and the array is null until then.
 */
package org.soltetec.torque.graphing.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.evnezo.NChart.NChartBrush;
import com.evnezo.NChart.NChartBubbleSeries;
import com.evnezo.NChart.NChartMargin;
import com.evnezo.NChart.NChartMarker;
import com.evnezo.NChart.NChartPoint;
import com.evnezo.NChart.NChartPointState;
import com.evnezo.NChart.NChartSeries;
import com.evnezo.NChart.NChartSeriesDataSource;
import com.evnezo.NChart.NChartShadingModel;
import com.evnezo.NChart.NChartSolidColorBrush;
import com.evnezo.NChart.NChartValueAxis;
import com.evnezo.NChart.NChartValueAxisDataSource;
import com.evnezo.NChart.NChartView;

import java.util.ArrayList;
import java.util.Date;

import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.BaseChart;
import unnamed.BitmapUtils;

/**
 * A scatter chart plotting the value of one PID against another
 */
public class TNScatterChart extends BaseChart<Object, String> implements NChartSeriesDataSource, NChartValueAxisDataSource {

    public final Bitmap background;
    public final NChartView chartView;
    public final NChartBubbleSeries bubbleSeries;
    /**
     * Size of the points ring; zero until setDataIndexed runs, in which case points(series)
     * returns an empty array.
     */
    public int pointCount = 0;

    /**
     * Three marker fills; setDataIndexed chooses one by the series tag and always uses the first
     * as the border.
     */
    public final NChartBrush brushes[];

    /**
     * Grows by one per setData call and is wrapped by pointCount to pick the slot to overwrite.
     */
    public int writeIndex = 0;

    /**
     * Range of the X PID from setDataIndexed, used by doubleToString to turn axis values into
     * labels.
     */
    public double maxX;
    public double minX;



    /**
     * Default constructor
     */
    public TNScatterChart(Context context) {
        super(context);
        // Background image for the chart
        background = BitmapUtils.decodeResource(context.getResources(), R.drawable.background, BitmapUtils.defaultConfig);

        // Set up scatter chart for it's specs
        chartView = new NChartView(context);

        chartView.getChart().setLicenseKey(
                "YOUR_NCHART_LICENSE_KEY"
                       );

        // Brush index 0, 1 and 2 match the possible series tag values used in setDataIndexed.
        brushes = new NChartBrush[3];
        brushes[0] = new NChartSolidColorBrush(Color.argb(240, 96, 204, 232));
        brushes[1] = new NChartSolidColorBrush(Color.argb(240, 204, 219, 56));
        brushes[2] = new NChartSolidColorBrush(Color.argb(240, 229, 73, 130));


        chartView.getChart().setShouldAntialias(true);
        // Drawing is limited to two dimensions, so only X and Y carry data; Z stays 0 in every
        // point state.
        chartView.getChart().setDrawIn3D(false);

        chartView.getChart().getCartesianSystem().setMargin(new NChartMargin(10.0f, 10.0f, 10.0f, 20.0f));

        chartView.getChart().getPolarSystem().setMargin(new NChartMargin(10.0f, 10.0f, 10.0f, 20.0f));


        bubbleSeries = new NChartBubbleSeries();
        // The series asks this object for its points, name and image through the
        // NChartSeriesDataSource methods below.
        bubbleSeries.setDataSource(this); // данные согласно через нижние методы

        // Tag 0 makes setDataIndexed give every marker brushes[0].
        bubbleSeries.tag = 0;

        chartView.getChart().addSeries(bubbleSeries);

        chartView.getChart().getCartesianSystem().getXAxis().setHasOffset(false);
        chartView.getChart().getCartesianSystem().getYAxis().setHasOffset(false);
        chartView.getChart().getCartesianSystem().getZAxis().setHasOffset(false);


        // Streaming and incremental min/max are enabled up front, so each setData call can call
        // streamData instead of rebuilding the data.
        chartView.getChart().setStreamingMode(true);
        chartView.getChart().setIncrementalMinMaxMode(true);

    }

    @Override
    public final void setData(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, long time) {

        // X comes from the first chosen PID; Y comes from the first element of pidValues, which
        // must be a PID for the cast to succeed.
        double X = getPidValue(pidsChosenForGraphing.get(0));
        double Y = getPidValue((PID) pidValues.get(0));

        // wrap around the array, overwriting previous data
        NChartPointState state = points[writeIndex % pointCount];
        state.setDoubleY(Y);
        state.setDoubleX(X);

        // each point is set to 1 at the moment
        state.setValue(1);

        writeIndex++;
        chartView.getChart().streamData();
    }

    @Override
    public final void setDataIndexed(ArrayList<PID> pidsChosenForGraphing, ArrayList<Object> pidValues, ArrayList<String> plotNames, int maximumSamplesToTakeWhenPlotting) {
        System.out.println("maxsamples:" + maximumSamplesToTakeWhenPlotting);
        maxX = pidsChosenForGraphing.get(0).maxValue;
        minX = pidsChosenForGraphing.get(0).minValue;
        double maxY = ((PID) pidValues.get(0)).maxValue;
        double minY = ((PID) pidValues.get(0)).minValue;
        // Every slot is created up front at the origin. setData then only changes coordinates and
        // never allocates.
        points = new NChartPointState[maximumSamplesToTakeWhenPlotting];
        for (int i = 0; i < maximumSamplesToTakeWhenPlotting; i++) {
            NChartPointState state = NChartPointState.PointStateWithXYZ(0, 0, 0);
            points[i] = state;
            state.setMarker(new NChartMarker());
            state.getMarker().setSize(1.0f);
            state.getMarker().setBrush(brushes[bubbleSeries.tag]);
            state.getMarker().getBrush().setShadingModel(NChartShadingModel.Plain);
            state.getMarker().setBorderBrush(brushes[0]);
        }
        // pointCount is set after the array is filled, and updateData then makes the chart fetch
        // the new points.
        pointCount = maximumSamplesToTakeWhenPlotting;
        chartView.getChart().updateData();
    }


    @Override
    public final View createView() {
        return chartView;
    }

    @Override
    public final void onShow() {
        // The NChartView is resumed while the chart is visible and paused when it is hidden.
        chartView.onResume();
    }

    @Override
    public final void onHide() {
        chartView.onPause();
    }


    @Override
    public final String dateToString(Date date, double value, NChartValueAxis axis) {
        // Every axis query from here to extraTicks returns null, so no axis value, range or tick
        // is supplied by this class.
        return null;
    }

    @Override
    public final Number dateStep(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final Number step(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final Number min(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final Number max(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final Number length(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final Date minDate(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final Date maxDate(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final String[] ticks(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final String[] extraTicks(NChartValueAxis axis) {
        return null;
    }

    @Override
    public final NChartPoint[] points(NChartSeries series) {
        // Each call wraps the current point states in new NChartPoint objects. Because the states
        // are shared, later setData writes change the points the chart already holds.
        NChartPoint[] ret = new NChartPoint[pointCount];
        for (int i = 0; i < pointCount; ++i)
        {
            ret[i] = new NChartPoint(points[i], series);
        }
        return ret;
    }

    @Override
    public final NChartPoint[] extraPoints(NChartSeries series) {
        return null;
    }

    @Override
    public final String name(NChartValueAxis axis) {
        // Only the X and Y axes are named; any other axis kind gets null.
        switch (axis.getKind())
        {
        case X:
            return "X Axis";
        case Y:
            return "Y Axis";
        default:
            return null;
        }
    }

    @Override
    public final String doubleToString(double value, NChartValueAxis axis) {
        // The axis value is mapped linearly onto the X PID's range. For example, minX 0, maxX 100,
        // 50 slots and value 10 give 0 + 2 * 10, shown as "20.0".
        return Double.toString(((maxX - minX)/ (double)points.length) * (double)value + minX);
    }

    @Override
    public final String name(NChartSeries series) {
        int index = series.tag;
        // Returns the same name for every series, whatever its tag.
        return "Surface plot";
    }

    /**
     * Ring of point states shared with the chart through points(series); allocated by
     * setDataIndexed.
     */
    public NChartPointState[] points;

    @Override
    public final Bitmap image(NChartSeries series) {
        // Every series is given the background bitmap decoded in the constructor.
        return background;
    }
}
