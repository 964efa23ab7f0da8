package org.soltetec.torque.graphing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.evnezo.Chart3D.Chart3DPoint;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.soltetec.torque.graphing.charts.TLineChart;
import org.soltetec.torque.graphing.charts.TSurfaceChart;
import org.soltetec.torquf.R;

import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * The graphing screen plots what it reads from the adapter stand-in while it logs: the engine
 * speed as points of a line, and on the surface plot each reading as the height of the grid cell
 * its X and Z sensors pick.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void graphsTheEngineSpeedReadFromTheAdapter() throws Exception {
        adapter = new ConnectedAdapter();
        GraphActivity graph = adapter.open(GraphActivity.class);
        AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
        setup.findViewById(R.id.xpidsadd).performClick();   // the sensor picker for the X axis
        UserPath.tapInDialog("engine rpm");
        UserPath.press(DialogInterface.BUTTON_POSITIVE);
        ((Spinner) setup.findViewById(R.id.spinnermaxdp)).setSelection(4);   // "100" data points
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(100, ((TLineChart) graph.currentChart).refreshIntervalMs);
        UserPath.menu(graph, GraphActivity.startStopLabel);
        LineDataSet line = ((TLineChart) graph.currentChart).chart.getData().getDataSetByIndex(0);
        assertTrue(ConnectedAdapter.waitFor(() -> line.entries.size() >= 2, 5000));
        UserPath.menu(graph, GraphActivity.startStopLabel);

        float value = line.entries.get(line.entries.size() - 1).value;
        assertTrue("rpm " + value, value >= 800 && value <= 2600);
    }

    /** The cells raised by readings; a sensor not read yet counts as 0, which the stand-in's 800 rpm idle never is. */
    static List<Chart3DPoint> raised(GraphActivity graph) {
        List<Chart3DPoint> grid = ((TSurfaceChart) graph.currentChart).chartView.getChart().getChart3D().series().get(0).points();
        return grid.stream().filter(p -> p.defaultState().doubleY() > 0 && p.defaultState().doubleX() > 0 && p.defaultState().doubleZ() > 0)
                .collect(Collectors.toList());
    }

    @Test
    public void theSurfacePlotRaisesTheCellOfEachReading() throws Exception {
        adapter = new ConnectedAdapter();
        GraphActivity graph = adapter.open(GraphActivity.class);
        AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
        Spinner type = (Spinner) setup.findViewById(R.id.spinner1a);
        for (int i = 0; i < type.getCount(); i++) {
            if ("Surface Plot".equals(type.getItemAtPosition(i))) type.setSelection(i);
        }
        for (int axis : new int[] {R.id.xpidsadd, R.id.ypidsadd, R.id.zpidsadd}) {
            setup.findViewById(axis).performClick();
            UserPath.tapInDialog("engine rpm");
        }
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        UserPath.menu(graph, GraphActivity.startStopLabel);
        assertTrue(ConnectedAdapter.waitFor(() -> !raised(graph).isEmpty(), 5000));
        UserPath.menu(graph, GraphActivity.startStopLabel);

        // 20 cells of 400 rpm each way (0 to 8000 rpm): the engine speed on X and Z, and as height.
        for (Chart3DPoint p : raised(graph)) {
            double rpm = p.defaultState().doubleY();
            double x = p.defaultState().doubleX();
            assertTrue(x + " " + rpm, rpm >= 400 * x - 50 && rpm < 400 * x + 450);
            assertEquals(x, p.defaultState().doubleZ(), 1);
        }
    }
}
