/*
 * Draws a 3D surface over a 20 by 20 grid: the X PID picks the column, the Z PID picks the row and
 * the Y PID sets the height. The class is its own series and axis data source. The chart calls
 * points() to build the grid, which also fills pointStates, and setData then maps each reading
 * into one cell, writes its height and calls streamData. setDataIndexed stores the X and Z ranges
 * that doubleToString uses to label those axes in PID units. Most other data-source callbacks
 * return null.
 */
package org.soltetec.torque.graphing.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.evnezo.NChart.NChart;
import com.evnezo.NChart.NChartBrush;
import com.evnezo.NChart.NChartBrushScale;
import com.evnezo.NChart.NChartMargin;
import com.evnezo.NChart.NChartPoint;
import com.evnezo.NChart.NChartPointState;
import com.evnezo.NChart.NChartSeries;
import com.evnezo.NChart.NChartSeriesDataSource;
import com.evnezo.NChart.NChartSolidColorBrush;
import com.evnezo.NChart.NChartSurfaceSeries;
import com.evnezo.NChart.NChartValueAxis;
import com.evnezo.NChart.NChartValueAxisDataSource;
import com.evnezo.NChart.NChartView;

import java.util.ArrayList;
import java.util.Date;

import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.BaseChart;
import unnamed.BitmapUtils;

public class TSurfaceChart extends BaseChart<PID, PID> implements NChartSeriesDataSource, NChartValueAxisDataSource {

    public final NChartView chartView;
    public final NChartSurfaceSeries surfaceSeries;

    /**
     * Bitmap handed to the chart by image() for the series.
     */
    public final Bitmap background;
    public double minValue;
    public double maxValue;
    public double zMinValue;
    public double zMaxValue;
    /**
     * Live grid of point states created in points(). setData changes heights through it, and its
     * length (20) is the number of buckets per axis, so points() must have run before setData or
     * doubleToString.
     */
    public NChartPointState pointStates[][];


    public TSurfaceChart(Context context) {
        super(context);

        background = BitmapUtils.decodeResource(context.getResources(),
                R.drawable.background, BitmapUtils.defaultConfig);

        chartView = new NChartView(context);


        chartView.getChart().setLicenseKey(
                "YOUR_NCHART_LICENSE_KEY");

        // Stored as the series tag, which name(NChartSeries) reads back.
        int magnitude = 0;

        int alpha = 240;

        int Solid_Color_1 = Color.argb(alpha, 96, 204, 232);
        NChartSolidColorBrush brushNeg = new NChartSolidColorBrush(Solid_Color_1);

        int Solid_Color_2 = Color.argb(alpha, 204, 219, 56);
        NChartSolidColorBrush brushMid = new NChartSolidColorBrush(Solid_Color_2);

        int Solid_Color_3 = Color.argb(alpha, 229, 73, 130);
        NChartSolidColorBrush brushPos = new NChartSolidColorBrush(Solid_Color_3);

        // The three brushes are paired with the two boundary values of the scale built below.
        NChartBrush[] gradients = {brushNeg, brushMid, brushPos};

        chartView.getChart().setShouldAntialias(true);
        chartView.getChart().setDrawIn3D(true);
        chartView.getChart().getCartesianSystem().setMargin(new NChartMargin(50, 50, 10, 20));
        chartView.getChart().getPolarSystem().setMargin(new NChartMargin(50, 50, 10, 20));
        chartView.getChart().getCartesianSystem().setBorderColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getXAlongY().setColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getXAlongZ().setColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getYAlongZ().setColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getYAlongX().setColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getZAlongX().setColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getZAlongY().setColor(Color.GRAY);
        chartView.getChart().getCartesianSystem().getXAxis().setTextColor(Color.LTGRAY);
        chartView.getChart().getCartesianSystem().getYAxis().setTextColor(Color.LTGRAY);
        chartView.getChart().getCartesianSystem().getZAxis().setTextColor(Color.LTGRAY);
        // Only the X and Z axes take their labels from this class through doubleToString. The Y
        // axis gets no data source here.
        chartView.getChart().getCartesianSystem().getXAxis().setDataSource(this);
        chartView.getChart().getCartesianSystem().getZAxis().setDataSource(this);
        chartView.getChart().getCartesianSystem().getYAxis().setColor(Color.GRAY);

        surfaceSeries = new NChartSurfaceSeries();
        surfaceSeries.setDataSource(this);
        surfaceSeries.tag = magnitude;

        Number[] values = {-0.3, 0.3};

        NChartBrushScale scale = new NChartBrushScale(gradients, values);
        surfaceSeries.setScale(scale);

        chartView.getChart().addSeries(surfaceSeries);

        chartView.getChart().getCartesianSystem().getXAxis().setHasOffset(false);
        chartView.getChart().getCartesianSystem().getYAxis().setHasOffset(false);
        chartView.getChart().getCartesianSystem().getZAxis().setHasOffset(false);

        chartView.getChart().setStreamingMode(true);
        chartView.getChart().setIncrementalMinMaxMode(true);

        chartView.getChart().updateData();

        NChart chart = chartView.getChart();
        // Alpha 0 makes the chart background fully transparent.
        int color = Color.argb(0, 0, 0, 0);
        chart.setBackground(new NChartSolidColorBrush(color));
    }

    @Override
    public void setDataIndexed(ArrayList<PID> XPIDs, ArrayList<PID> YPIDs, ArrayList<PID> ZPIDs, int axis) {
        // Axis labels are produced in doubleToString from the X PID's range, and from the Z PID's
        // range for the Z axis.
        maxValue = XPIDs.get(0).maxValue;
        minValue = XPIDs.get(0).minValue;
        zMaxValue = ZPIDs.get(0).maxValue;
        zMinValue = ZPIDs.get(0).minValue;
    }


    @Override
    public void setData(ArrayList<PID> XPIDs, ArrayList<PID> YPIDs, ArrayList<PID> ZPIDs, long entryTimestamp) {
        double xval = getPidValue(XPIDs.get(0));
        double yval = getPidValue(YPIDs.get(0));
        double zval = getPidValue(ZPIDs.get(0));

        double xMinvalue = XPIDs.get(0).minValue;
        double xMaxValue = XPIDs.get(0).maxValue;

        // Bucket width is the X range divided by 20. With min 0 and max 8000 the width is 400, so
        // 2100 gives 5.25 and falls in cell 5. Exactly 8000 gives 20, which is out of range. The
        // cast truncates toward zero, so -100 gives -0.25, which becomes 0 and lands in cell 0.
        int xIndex = (int) ((xval - xMinvalue) / ((xMaxValue - xMinvalue) / (double) pointStates.length));
        if (xIndex >= pointStates.length || xIndex < 0) {
            xIndex = -1;
        }

        double zMinvalue = ZPIDs.get(0).minValue;
        double zMaxValue = ZPIDs.get(0).maxValue;

        // The Z reading selects the grid's second index, which is the z coordinate given in
        // points(), using the same bucket arithmetic over the Z PID's range.
        int yIndex = (int) ((zval - zMinvalue) / ((zMaxValue - zMinvalue) / (double) pointStates.length));
        if (yIndex >= pointStates.length || yIndex < 0) {
            yIndex = -1;
        }

        // Values outside the grid are not plotted
        if (xIndex < 0 || yIndex < 0) {
            return;
        }

        // Only this cell's height changes. A later reading in the same cell overwrites it.
        pointStates[xIndex][yIndex].setDoubleY(yval);
        chartView.getChart().streamData();
    }

    @Override
    public View createView() {
        return chartView;
    }

    @Override
    public void onHide() {
        chartView.onPause();
    }

    @Override
    public void onShow() {
        chartView.onResume();
    }

    @Override
    public boolean isScatter() {
        return true;
    }

    @Override
    public NChartPoint[] extraPoints(NChartSeries arg0) {
        return null;
    }

    @Override
    public String[] extraTicks(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public Bitmap image(NChartSeries arg0) {
        // The same bitmap is returned for any series.
        return background;
    }

    @Override
    public Date maxDate(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public Date minDate(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public String name(NChartSeries arg0) {
        String pointName = "Surface plot";
        int magnitude = arg0.tag;
        // Every tag value, including ones not listed, yields the same name.
        switch (magnitude) {
            case 0:
                pointName = "Surface plot";
                break;
            case 1:
                pointName = "Surface plot";
                break;
            case 2:
                pointName = "Surface plot";
                break;
        }
        return pointName;
    }

    @Override
    public String name(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public NChartPoint[] points(NChartSeries arg0) {
        ArrayList<NChartPoint> points = new ArrayList<NChartPoint>();

        // Each call builds a new grid and replaces pointStates. Earlier states are dropped and
        // every height starts at 0.0.
        pointStates = new NChartPointState[20][20];
        for (int i = 0; i < pointStates.length; i++) {
            // The inner bound reuses the outer length, which holds because the grid is square.
            for (int j = 0; j < pointStates.length; j++) {
                // Grid indices become chart coordinates directly: column i on x, row j on z,
                // height on y.
                NChartPointState ps = NChartPointState.PointStateWithXYZ(i, 0.0, j);

                NChartPoint point = new NChartPoint(ps, arg0);
                points.add(point);
                pointStates[i][j] = ps;
            }
        }
        NChartPoint[] pointsArray = new NChartPoint[points.size()];
        pointsArray = points.toArray(pointsArray);

        return pointsArray;
    }


    @Override
    public Number dateStep(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public String dateToString(Date arg0, double arg1, NChartValueAxis arg2) {
        return null;
    }

    @Override
    public Number length(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public Number max(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public Number min(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public String[] ticks(NChartValueAxis arg0) {
        return null;
    }

    @Override
    public String doubleToString(double arg0, NChartValueAxis arg1) {
        // The axis is matched by reference. Any other axis that asks, in practice the X axis, is
        // labelled with the X range.
        boolean isZAxis = arg1 == chartView.getChart().getCartesianSystem().getZAxis();
        double axisMin = isZAxis ? zMinValue : minValue;
        double range = (isZAxis ? zMaxValue : maxValue) - axisMin;
        double offset = arg0;

        // Grid length, 20, which the bucket size is based on.
        double chartSize = pointStates.length;
        // Converts a grid offset back to the axis PID's units. Example: min 0, max 8000, offset 5
        // gives 0 + 8000 / 20 * 5 = 2000. The Z axis gets its labels from this method too, and
        // is labelled with the Z range.
        double realValue = axisMin + range / chartSize * offset;

        return Double.toString(realValue);
    }

    @Override
    public Number step(NChartValueAxis arg0) {
        return null;
    }

}
