package org.soltetec.torque.zoomeddial;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.soltetec.torque.pid.PID;

import unnamed.ConnectedAdapter;

/** The zoomed dial of a built-in sensor (no user PID) shows the engine speed the adapter reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomedDialActivityTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void drawsTheSensorsLiveValue() throws Exception {
        adapter = new ConnectedAdapter();
        Application app = RuntimeEnvironment.getApplication();

        // As the dashboard's widget menu opens it for an engine speed dial.
        PID dial = new PID(0x0C);
        dial.setName("Engine RPM");
        dial.setUnits("rpm");
        dial.maxValue = 8000;
        Intent intent = new Intent(app, ZoomedDialActivity.class).putExtra("pid", dial)
                .putExtra("userPid", (PID) null).putExtra("forcedMin", Float.MAX_VALUE).putExtra("forcedMax", 0.0F);
        ZoomedDialActivity zoomed = Robolectric.buildActivity(ZoomedDialActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && zoomed.meter.loading; i++) {
            Thread.sleep(100);
        }
        List<String> texts = new ArrayList<>();
        zoomed.drawFrame(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue("value " + zoomed.meter.value, zoomed.meter.value >= 800 && zoomed.meter.value <= 2600);
        // The value is drawn last, under the title.
        double shown = NumberFormat.getInstance().parse(texts.get(texts.size() - 1)).doubleValue();
        assertTrue(texts.toString(), texts.contains("Engine RPM") && shown >= 800 && shown <= 2600);
    }
}
