package com.evnezo.NChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.evnezo.Chart3D.Chart3DPoint;
import com.evnezo.Chart3D.Chart3DSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NChartViewTest {
    @Test
    public void updateDataHandsTheDataSourcePointsToTheChart() {
        NChartView view = new NChartView(RuntimeEnvironment.getApplication());
        NChart chart = view.getChart();
        final NChartAreaSeries series = new NChartAreaSeries();
        final NChartPoint[] points = {
                new NChartPoint(NChartPointState.PointStateAlignedToXWithXY(0, 1.5), series),
                new NChartPoint(NChartPointState.PointStateAlignedToXWithXY(1, -2.0), series),
                new NChartPoint(NChartPointState.PointStateAlignedToXWithXY(2, 7.25), series),
        };
        NChartSeriesDataSource source = new NChartSeriesDataSource() {
            public NChartPoint[] points(NChartSeries s) {
                return points;
            }

            public NChartPoint[] extraPoints(NChartSeries s) {
                return null;
            }

            public String name(NChartSeries s) {
                return "Speed";
            }

            public Bitmap image(NChartSeries s) {
                return null;
            }
        };
        series.setDataSource(source);
        chart.addSeries(series);

        chart.updateData();

        Chart3DSeries drawn = chart.getChart3D().series().get(0);
        List<Chart3DPoint> drawnPoints = drawn.points();
        assertEquals(3, drawnPoints.size());
        assertEquals(2, drawnPoints.get(2).defaultState().intX());
        assertEquals(-2.0, drawnPoints.get(1).defaultState().doubleY(), 0);
        assertEquals("Speed", drawn.name().jString());
    }

    @Test
    public void anUnnamedSeriesKeepsTheNextSeriesNameInItsPlace() {
        NChart chart = new NChartView(RuntimeEnvironment.getApplication()).getChart();
        NChartLineSeries unnamed = new NChartLineSeries();
        NChartLineSeries named = new NChartLineSeries();
        NChartSeriesDataSource source = new NChartSeriesDataSource() {
            public NChartPoint[] points(NChartSeries s) {
                return null;
            }

            public NChartPoint[] extraPoints(NChartSeries s) {
                return null;
            }

            public String name(NChartSeries s) {
                return s == unnamed ? null : "Rpm";
            }

            public Bitmap image(NChartSeries s) {
                return null;
            }
        };
        unnamed.setDataSource(source);
        named.setDataSource(source);
        chart.addSeries(unnamed);
        chart.addSeries(named);

        chart.updateData();

        assertNull(chart.getChart3D().series().get(0).name());
        assertEquals("Rpm", chart.getChart3D().series().get(1).name().jString());
        assertEquals(0, chart.getChart3D().series().get(1).points().size());
    }
}
