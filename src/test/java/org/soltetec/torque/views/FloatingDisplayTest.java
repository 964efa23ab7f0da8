package org.soltetec.torque.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueDashboardTest;
import org.soltetec.torque.widgets.Widget;

import unnamed.ConnectedAdapter;
import unnamed.DashboardScreen;
import unnamed.DisplayEntry;
import unnamed.FloatingDisplayManager;
import unnamed.FloatingWindow;
import unnamed.NameIdPair;
import unnamed.UserPath;

/**
 * The dashboard's hold menu, "Make floating widget": the display opens in a floating window of its
 * own and shows its sensor's value from the adapter; holding that window offers Remove, which
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDisplayTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** The floating display's service takes what the app sent it, as Android hands it on. */
    static void serve(FloatingDisplay service) {
        Intent sent;
        for (int n = 1; (sent = FloatingDashTest.nextStarted(FloatingDisplay.class)) != null; n++) {
            service.onStartCommand(sent, 0, n);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses the view at the point and holds it. */
    static void hold(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void aFloatingDisplayShowsItsSensorsValueAndItsHoldRemovesIt() throws Exception {
        // The user has let the app draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        Widget added = TorqueDashboardTest.addDisplay(torque, Torque.DIGITAL_DISPLAY_LABEL, 0x33);
        float x = added.getX() + added.getWidth() * added.displayScale / 2 + DashboardScreen.scrollOffset;
        float y = added.getY() + added.getHeight() * added.displayScale / 2;
        // The new display follows the finger until it is let go; then it is held.
        touch(torque.dashboard.surface, MotionEvent.ACTION_DOWN, x, y);
        touch(torque.dashboard.surface, MotionEvent.ACTION_UP, x, y);
        hold(torque.dashboard.surface, x, y);
        TorqueDashboardTest.pick(DashboardScreen.makeFloatingLabel::equals);
        FloatingDisplay service = Robolectric.buildService(FloatingDisplay.class).create().get();
        serve(service);

        // The stand-in's barometric pressure is 101 kPa.
        DisplayEntry entry = (DisplayEntry) FloatingDisplayManager.snapshotEntries().get(0);
        assertTrue(ConnectedAdapter.waitFor(() -> TorqueDashboardTest.texts(entry.widget).contains("101.0"), 5000));
        FloatingWindow window = entry.window;
        assertTrue(window.isAttachedToWindow());

        hold(window, 10, 10);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
        ListView menu = UserPath.listIn(windows.get(windows.size() - 1));
        assertEquals(FloatingDisplay.removeLabel, ((NameIdPair) menu.getItemAtPosition(0)).name);
        menu.performItemClick(null, 0, 0);
        serve(service);
        assertTrue(ConnectedAdapter.waitFor(() -> !window.isAttachedToWindow(), 2000));
        assertEquals(0, FloatingDisplayManager.snapshotEntries().size());
    }
}
