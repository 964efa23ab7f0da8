package org.soltetec.torque.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The needle dial draws the value it is given: at the top of its range the needle points to the
 * lower right end of the scale, and the lower left end stays bare; below the range it is held at
 * the lower left end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterTest {

    /** Draws a 150 px dial over 0..100 showing value and returns the picture. */
    public static Bitmap draw(double value) {
        Meter meter = new Meter();
        meter.setSizeCode("7");
        meter.minValue = 0;
        meter.maxValue = 100;
        meter.x = 0;
        meter.y = 0;
        meter.setValue(value, 1L);
        Bitmap bitmap = Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888);
        meter.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour halfway out from the centre at the angle (0 is three o'clock, clockwise). */
    public static int pixelAt(Bitmap bitmap, double degrees) {
        double r = bitmap.getWidth() / 2.0 * 0.95 * 0.5;
        double a = Math.toRadians(degrees);
        int x = (int) Math.round(bitmap.getWidth() / 2.0 + Math.cos(a) * r);
        int y = (int) Math.round(bitmap.getHeight() / 2.0 + Math.sin(a) * r);
        return bitmap.getPixel(x, y);
    }

    @Test
    public void theNeedlePointsAtTheValue() {
        Bitmap full = draw(100);
        assertEquals(Color.RED, pixelAt(full, Meter.START_ANGLE + Meter.SWEEP_ANGLE));
        assertNotEquals(Color.RED, pixelAt(full, Meter.START_ANGLE));
    }

    @Test
    public void aValueBelowTheRangeStaysAtTheStart() {
        Bitmap low = draw(-50);
        assertEquals(Color.RED, pixelAt(low, Meter.START_ANGLE));
        assertNotEquals(Color.RED, pixelAt(low, Meter.START_ANGLE + Meter.SWEEP_ANGLE));
    }
}
