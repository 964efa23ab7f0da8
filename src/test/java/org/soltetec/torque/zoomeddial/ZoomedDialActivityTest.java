/*
 * Opens the dashboard, long-presses its speed dial until the display options appear, and picks
 * "Zoom display". Once the zoomed meter has received a value, the test draws one frame onto a
 * canvas that records every drawText call, so it can read the scale labels and the value text
 * without looking at pixels. The meter's value is compared with the app-wide speed PID value
 * within 5, and its range with the dashboard dial's range.
 */
package org.soltetec.torque.zoomeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueDashboardTest;
import org.soltetec.torque.widgets.Widget;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.DashboardScreen;

/** Press and hold the dashboard's speed dial, "Zoom display": the dial shows the live speed on its range. */
@RunWith(RobolectricTestRunner.class)
public class ZoomedDialActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void theZoomedSpeedDialShowsTheLiveSpeed() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        // The loop keeps the last widget on PID 0x0D whose x is above 0. The test needs one such
        // dial on the dashboard, or speed stays null and the next line throws.
        Widget speed = null;
        for (Widget w : torque.dashboard.widgetArray) {
            if (w.pidCode == 0x0D && w.getX() > 0) {
                speed = w;
            }
        }
        // The touch lands on the dial's centre on screen: its size is scaled by displayScale, and
        // the dashboard's scrollOffset is added.
        float x = speed.getX() + speed.getWidth() * speed.displayScale / 2 + DashboardScreen.scrollOffset;
        float y = speed.getY() + speed.getHeight() * speed.displayScale / 2;
        long now = SystemClock.uptimeMillis();
        torque.dashboard.surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger for 1100 ms on the main looper's clock turns the touch into the long
        // press that opens the display options.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TorqueDashboardTest.pick(DashboardScreen.zoomDisplayLabel::equals);
        ZoomedDialActivity zoomed = ConnectedAdapter.started(torque, ZoomedDialActivity.class);

        // valueTime stays 0 until the meter's first value arrives. The 20 s limit is not asserted;
        // the comparisons below catch a meter that never updated.
        ConnectedAdapter.waitFor(() -> zoomed.meter.valueTime > 0, 20000);
        List<String> texts = new ArrayList<>();
        zoomed.drawFrame(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The live value is read after the frame is drawn, so the delta of 5 allows for a small
        // change between the two readings.
        double live = ((Number) AppState.getPidValue(0x0D)).doubleValue();
        assertEquals(live, zoomed.meter.value, 5);
        // The scale runs over the dial's range, 0 to 255 km/h; the value is drawn last.
        assertEquals(speed.maxValue, zoomed.meter.maxValue, 0);
        // NumberFormat uses the default locale, so a drawn value with grouping separators still
        // parses. The last drawText call must equal the meter's value rounded to a whole number.
        assertTrue(texts.toString(), texts.contains("255")
                && NumberFormat.getInstance().parse(texts.get(texts.size() - 1)).doubleValue() == Math.round(zoomed.meter.value));
    }
}
