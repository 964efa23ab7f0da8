package org.soltetec.torque.modefive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ConnectedAdapter;
import unnamed.LabelSpec;

/**
 * Test Results lists the mode 06 O2 monitor results of bank 1 sensor 1 from the adapter stand-in,
 * and those of the sensor chosen from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeFiveActivityTest {

    ConnectedAdapter adapter;
    ModeFiveActivity screen;

    @After
    public void tearDown() throws Exception {
        screen.finish();
        adapter.close();
    }

    @Test
    public void listsTheMode6ResultsOfBank1Sensor1ThenOfTheSensorChosen() throws Exception {
        adapter = new ConnectedAdapter("P0301");
        screen = adapter.open(ModeFiveActivity.class);
        ConnectedAdapter.waitFor(() -> screen.adapter.getCount() > 0, 5000);
        LabelSpec first = (LabelSpec) screen.adapter.getItem(0);
        assertEquals(1, first.labelId);
        assertEquals(1, first.labelType);
        assertEquals(0.455f, first.labelStep, 0.001f);
        assertEquals(0.455f, screen.graph.getPid01(), 0.001f);
        assertTrue(screen.getTitle().toString(), screen.getTitle().toString().endsWith("Mode 6"));
        // The cold engine's lean to rich switch time (TID $06) is over its maximum: a red row.
        LabelSpec slow = (LabelSpec) screen.adapter.getItem(3);
        assertEquals(6, slow.labelType);
        // Its maximum comes in ms (unit id $10) and shows in s.
        assertEquals(0.12f, slow.labelMax, 0.0001f);
        ColorDrawable row = (ColorDrawable) screen.adapter.getView(3, null, null).getBackground();
        assertEquals(screen.adapter.failColor, row.getColor());

        // Menu, "Choose O2 sensor", "Bank 1 Sensor 2": the next scan lists MID $02's results.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.getItem(0));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, 1, 1);
        assertTrue(ConnectedAdapter.waitFor(() -> screen.adapter.getCount() > 0 && ((LabelSpec) screen.adapter.getItem(0)).labelId == 2, 8000));
        assertEquals(0.45f, ((LabelSpec) screen.adapter.getItem(0)).labelStep, 0.001f);
        assertTrue(screen.titleBar.getTitle().toString(), screen.titleBar.getTitle().toString().endsWith("Bank 1 Sensor 2"));
    }
}
