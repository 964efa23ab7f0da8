package org.soltetec.torque.modefive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ConnectedAdapter;
import unnamed.LabelSpec;

/** Test Results lists the mode 06 O2 monitor results of bank 1 sensor 1 from the adapter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModeFiveActivityTest {

    ConnectedAdapter adapter;
    ActivityController<ModeFiveActivity> controller;

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        adapter.close();
    }

    @Test
    public void listsTheMode6ResultsOfBank1Sensor1() throws Exception {
        adapter = new ConnectedAdapter("P0301");

        controller = Robolectric.buildActivity(ModeFiveActivity.class).setup();
        ModeFiveActivity screen = controller.get();
        for (int i = 0; i < 50 && screen.adapter.getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        LabelSpec first = (LabelSpec) screen.adapter.getItem(0);
        assertEquals(1, first.labelId);
        assertEquals(1, first.labelType);
        assertEquals(0.455f, first.labelStep, 0.001f);
        assertEquals(0.455f, screen.graph.getPid01(), 0.001f);
        assertTrue(screen.getTitle().toString(), screen.getTitle().toString().endsWith("Mode 6"));
        // The cold engine's lean to rich switch time (TID $06) is over its maximum: a red row.
        LabelSpec slow = (LabelSpec) screen.adapter.getItem(3);
        assertEquals(6, slow.labelType);
        ColorDrawable row = (ColorDrawable) screen.adapter.getView(3, null, null).getBackground();
        assertEquals(screen.adapter.failColor, row.getColor());
    }
}
