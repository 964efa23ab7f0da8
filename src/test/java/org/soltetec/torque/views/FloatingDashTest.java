package org.soltetec.torque.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FloatingWindow;
import unnamed.MenuEntry;
import wei.mark.standout.StandOutWindow;

/**
 * The floating dashboard setup window: it opens over other apps at 220 by 42 dp, offers its two
 * menu entries, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDashTest {

    @Test
    public void setupWindowOpensOverOtherAppsAndCloses() {
        FloatingDash dash = Robolectric.buildService(FloatingDash.class).create().get();
        dash.onStartCommand(StandOutWindow.getShowIntent(dash, FloatingDash.class, 5), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, FloatingDash.openWindowId);
        FloatingWindow window = dash.getWindow(5);
        assertTrue(window.isAttachedToWindow());
        float density = dash.getResources().getDisplayMetrics().density;
        assertEquals((int) (220 * density), window.getLayoutParams().width);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.getLayoutParams().type);
        assertEquals("Add display", ((MenuEntry) dash.getDropDownItems().get(0)).text);

        dash.onStartCommand(new Intent(dash, FloatingDash.class).setAction(StandOutWindow.ACTION_CLOSE).putExtra("id", 5), 0, 2);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(window.isAttachedToWindow());
        assertNull(dash.getWindow(5));
    }
}
