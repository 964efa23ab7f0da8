/*
 * Previews one Widget inside a View on a configuration screen. The constructor starts a timer that
 * runs ScheduledActionTask code 13 every 200 ms after a 500 ms delay. loadWidget builds the widget
 * by reflection, fills its id, scale, range and labels from a PID, stores it and requests a
 * redraw. draw paints the widget whenever one is set.
 */
package org.soltetec.torque.views.config;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;

import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.Widget;

import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.MeterTheme;
import unnamed.ScheduledActionTask;

/**
 * A user useable control for embedding into a dash configuration screen.
 *
 */
public class WidgetProxy extends View {
    /**
     * Null until loadWidget succeeds; draw skips the widget while it is null.
     */
    public Widget widget;
    public PID pid;


    public WidgetProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The timer is kept in no field; only the task receives it, together with this view.
        Timer drawTimer = new Timer();
        drawTimer.schedule(new ScheduledActionTask(this, drawTimer, 13), 500L, 200L);
    }


    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (widget != null) {
            canvas.translate(0.0F, 0.0F);
            widget.draw(canvas);
        }
    }


    public Widget getWidget() {
        return widget;
    }


    public void setPID(PID pid) {
        this.pid = pid;
    }

    public final void loadWidget(String widgetType, PID pid) {

        try {
            this.pid = pid;
            // Class.newInstance needs an accessible no-argument constructor; on failure the outer
            // catch logs the error, and the widget field keeps its previous value.
            Widget loaded = (Widget) Class.forName(widgetType).newInstance();

            int pidId;
            // The modifier is parsed as hex, up to the first comma: "0C,01" gives 12, "1A" gives
            // 26, and "" gives 0. A parse failure, or a null modifier, is logged and also gives 0.
            String p = pid.modifier;
            try {
                if (p.contains(",")) {
                    pidId = Integer.parseInt(p.substring(0, p.indexOf(",")), 16);
                } else if (p.length() > 0) {
                    pidId = Integer.parseInt(p, 16);
                } else {
                    pidId = 0;
                }
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
                pidId = 0;
            }

            float scale = pid.getScale();


            MeterTheme theme = AppState.currentMeterTheme;
            // Only for pidId 12 does a nonzero theme forceRpmScale, such as 1000, replace the
            // PID's own scale.
            if (theme != null && pidId == 12) {
                int override = theme.forceRpmScale;
                if (override != 0) {
                    scale = override;
                }
            }

            loaded.setScale(scale);
            loaded.setPidId(pidId);
            // Divides by pid.getScale() rather than the possibly overridden scale, so maxValue
            // 8000 with getScale 1000 gives 8.0.
            loaded.defaultMax = loaded.maxValue = pid.maxValue / (double) pid.getScale();

            loaded.defaultMin = loaded.minValue = pid.minValue;
            loaded.setDecimals(Widget.getDecimalPlaces(pidId));

            loaded.setLabel(pid.units);
            loaded.setUnit(pid.category);
            loaded.setFixedMax(0.0F, false);
            loaded.setScale(scale);
            loaded.setSizeCode("11");
            loaded.setFixedMin(Float.MAX_VALUE, true);
            loaded.highFlash = pid.lowestSeen;
            loaded.lowFlash = pid.highestSeen;
            widget = loaded;

            // postInvalidate can be called from any thread and schedules draw on the UI thread.
            postInvalidate();


        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }


}
