/*
 * Builds FrontPage through its full lifecycle and waits up to 20 s for iconsReady, idling the main
 * looper as it waits. It then checks the entry order and targets. After that it lays the icons out
 * for a width of 1080 and sends a touch-down and touch-up at the second icon, expecting
 * FaultLogView to start.
 */
package org.soltetec.torque.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;
import org.soltetec.torque.faultlog.FaultLogView;

import unnamed.PageEntry;

/**
 * The launcher starts, fills its page with the entries TaskRunnable builds (Realtime Information
 * first, then Fault Codes), and a tap on an entry opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {

    @Test
    public void thePageShowsItsEntriesAndOpensTheOneTapped() throws Exception {
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!page.iconsReady && System.currentTimeMillis() < end) {
            // Idling runs work posted to the main looper while the entries are built, and the
            // sleep gives that work time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserting after the loop turns a timeout into a clear failure instead of a later index
        // error.
        assertTrue(page.iconsReady);

        ArrayList<String> labels = new ArrayList<String>();
        for (PageEntry entry : page.pageEntries) {
            labels.add(entry.label);
        }
        assertEquals("Realtime Information", labels.get(0));
        // Targets hold canonical class names: entry 0 opens Torque and entry 1 opens FaultLogView.
        assertEquals(Torque.class.getCanonicalName(), page.pageEntries.get(0).target);
        assertEquals(FaultLogView.class.getCanonicalName(), page.pageEntries.get(1).target);
        assertTrue(labels.contains("Test Results"));

        // Positions are read after this layout, so they match a width of 1080.
        page.layoutIcons(1080);
        // Adding 10 to each coordinate aims just past the stored position of entry 1, the Fault
        // Codes entry checked above.
        float x = page.iconPositions[1].x + 10;
        float y = page.iconPositions[1].y + 10;
        long now = SystemClock.uptimeMillis();
        page.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap. The view argument is null
        // because onTouch is called directly.
        page.onTouch(null, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FaultLogView.class.getName(), started.getComponent().getClassName());
    }
}
