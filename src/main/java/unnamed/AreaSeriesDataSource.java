/*
 * Supplies a fixed set of chart points for one area series. The constructor creates count points,
 * each aligned to X at its index with the current Date, and then registers itself as the series'
 * data source. The chart reads the series name and the points through the callbacks. Extra points
 * and images are not supplied, so those callbacks return null.
 */
package unnamed;

import android.graphics.Bitmap;

import com.evnezo.NChart.NChartAreaSeries;
import com.evnezo.NChart.NChartPoint;
import com.evnezo.NChart.NChartPointState;
import com.evnezo.NChart.NChartSeries;
import com.evnezo.NChart.NChartSeriesDataSource;

import java.util.Date;

import org.soltetec.torque.graphing.charts.TAreaChart;

public final class AreaSeriesDataSource implements NChartSeriesDataSource {
    public final TAreaChart chart;
    public int pointIndex = 0;
    public final NChartPoint[] pointArray;
    public final String seriesName;

    public AreaSeriesDataSource(TAreaChart chart, NChartAreaSeries series, String name, int count) {
        this.chart = chart;
        this.seriesName = name;
        this.pointArray = new NChartPoint[count];
        for (int index = 0; index < this.pointArray.length; index++) {
            // Point index runs from 0 to count-1 and is used as the X value, so count 5 gives X
            // positions 0, 1, 2, 3 and 4.
            this.pointArray[index] = new NChartPoint(NChartPointState.PointStateAlignedToXWithXY(new Date(), index), series);
        }
        // The array is fully filled before registration, so points() never hands out null entries.
        series.setDataSource(this);
    }

    @Override // com.evnezo.NChart.NChartSeriesDataSource
    public final NChartPoint[] extraPoints(NChartSeries nChartSeries) {
        return null;
    }

    @Override // com.evnezo.NChart.NChartSeriesDataSource
    public final Bitmap image(NChartSeries nChartSeries) {
        return null;
    }

    @Override // com.evnezo.NChart.NChartSeriesDataSource
    public final String name(NChartSeries nChartSeries) {
        return this.seriesName;
    }

    @Override // com.evnezo.NChart.NChartSeriesDataSource
    public final NChartPoint[] points(NChartSeries nChartSeries) {
        // The same array instance is returned on every call, so changing its entries changes what
        // the series shows on its next read.
        return this.pointArray;
    }
}
