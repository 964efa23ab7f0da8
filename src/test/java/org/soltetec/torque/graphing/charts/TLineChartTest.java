package org.soltetec.torque.graphing.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.soltetec.torque.pid.PID;

/**
 * The 2D line chart of the graphing screen: each new sample of a logged PID becomes a point of its
 * line, which the chart draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TLineChartTest {

    public static ArrayList<PID> rpm() {
        PID rpm = new PID(12);
        rpm.name = "Engine RPM";
        ArrayList<PID> pids = new ArrayList<>();
        pids.add(rpm);
        return pids;
    }

    public static void sample(TLineChart chart, ArrayList<PID> pids, double value, long time) {
        pids.get(0).value = value;
        pids.get(0).valueTime = time;
        chart.setData(pids, new ArrayList<Object>(), new ArrayList<String>(), time);
    }

    @Test
    public void drawsEachNewSampleAsAPointOfItsLine() {
        TLineChart chart = new TLineChart(RuntimeEnvironment.getApplication());
        ArrayList<PID> pids = rpm();
        chart.setDataIndexed(pids, new ArrayList<Object>(), new ArrayList<String>(), 500);
        sample(chart, pids, 800, 1000);
        sample(chart, pids, 2500, 2000);
        sample(chart, pids, 2500, 2000);   // same timestamp: no new point
        sample(chart, pids, 1800, 3000);

        LineDataSet set = chart.chart.getData().getDataSetByIndex(0);
        assertEquals(3, set.entries.size());
        assertEquals(2500f, set.entries.get(1).value, 0f);
        assertEquals(3, chart.chart.getData().xVals.size());

        View view = chart.createView();
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int lineColor = set.getColor(0);
        int found = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                int p = bitmap.getPixel(x, y);
                boolean near = Color.alpha(p) > 200
                        && Math.abs(Color.red(p) - Color.red(lineColor)) < 30
                        && Math.abs(Color.green(p) - Color.green(lineColor)) < 30
                        && Math.abs(Color.blue(p) - Color.blue(lineColor)) < 30;
                found += near ? 1 : 0;
            }
        }
        assertTrue(found > 50);
    }

    @Test
    public void dropsTheOldestSamplePastTheCap() {
        TLineChart chart = new TLineChart(RuntimeEnvironment.getApplication());
        ArrayList<PID> pids = rpm();
        chart.setDataIndexed(pids, new ArrayList<Object>(), new ArrayList<String>(), 2);
        for (int i = 1; i <= 4; i++) {
            sample(chart, pids, i * 100, i * 1000);
        }

        LineDataSet set = chart.chart.getData().getDataSetByIndex(0);
        assertEquals(3, set.entries.size());
        assertEquals(200f, set.entries.get(0).value, 0f);
    }
}
