package org.soltetec.torque.zoomeddial;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Meter;

import unnamed.DialRefreshTask;

/**
 * One dashboard dial shown full screen, opened from the dashboard's widget menu. The intent brings
 * a PID describing the dial (name, units, zoom range, scale and category), the widget's own PID
 * ("userPid", none for the built-in sensors) and its fixed limits. DialRefreshTask mode 1 samples
 * the value, mode 0 draws frames on the surface.
 */
public final class ZoomedDialActivity extends Activity implements SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public SurfaceHolder currentHolder;
    public boolean surfaceReady;
    public Canvas canvas;
    public Meter meter;
    public long lastTick;
    public long lastUpdateTime;
    public double lastValue;
    /** Frames follow each other at once; otherwise they back off up to 90 ms apart. */
    public boolean fastRefresh;
    public long frameDelay;
    public Timer timer;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PID dial = (PID) getIntent().getSerializableExtra("pid");
        meter = new Meter();
        meter.attachPid((PID) getIntent().getSerializableExtra("userPid"));
        if (dial != null) {
            setTitle(dial.name);
            // A built-in sensor (no user PID) is read by its id, which the dial PID carries.
            meter.pidKey = Integer.toHexString(dial.pid);
            meter.setTitle(dial.name);
            meter.setLabel(dial.units);
            meter.minValue = dial.minValue;
            meter.maxValue = dial.maxValue;
            meter.setScale(dial.scale);
            meter.setCategory(dial.category);
        }
        meter.setFixedMin(getIntent().getFloatExtra("forcedMin", Float.MAX_VALUE), false);
        meter.setFixedMax(getIntent().getFloatExtra("forcedMax", 0.0F), false);
        fastRefresh = !FrontPage.getBooleanPref("powerSave", false);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        timer = new Timer();
        timer.schedule(new DialRefreshTask(this, 1), 0, 50);
        timer.schedule(new DialRefreshTask(this, 0), 0, 20);
    }

    @Override
    public final void onPause() {
        super.onPause();
        timer.cancel();
    }

    /** Draws the dial as large as the surface allows, centred. */
    public final void drawFrame(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        int size = Math.min(canvas.getWidth(), canvas.getHeight());
        meter.width = meter.height = size;
        meter.x = (canvas.getWidth() - size) / 2;
        meter.y = (canvas.getHeight() - size) / 2;
        meter.draw(canvas);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        currentHolder = holder;
        surfaceReady = true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        currentHolder = holder;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        currentHolder = null;
    }
}
