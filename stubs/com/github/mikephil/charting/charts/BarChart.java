// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), which no registry
// here serves: a chart that draws each entry as a bar from zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Draws each entry as a bar from zero to its value, in the slot of its x index; several data sets
 * share a slot side by side. With drawBarShadow, the full height of each slot is shaded first.
 */
public class BarChart extends Chart<BarData> {
    public boolean drawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    @Override
    public float xPadding() {
        return 0.5f;
    }

    @Override
    public void drawData(Canvas canvas, RectF plot) {
        int sets = data.dataSets.size();
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.dataSets.get(s);
            float slot = pixelsPerIndex * (1f - set.barSpace / 100f);
            float width = slot / sets;
            for (int i = 0; i < set.entries.size(); i++) {
                Entry e = set.entries.get(i);
                float left = x(e.xIndex) - slot / 2 + s * width;
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, plot.top, left + width, plot.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                float top = y(Math.max(e.value, 0f));
                float bottom = y(Math.min(e.value, 0f));
                canvas.drawRect(left, top, left + width, bottom, paint);
                drawValue(canvas, set, e, left + width / 2, top);
            }
        }
    }
}
