// Stand-in for MPAndroidChart's ScatterChart (com.github.mikephil.charting.charts), which no
// registry here serves: a chart that marks each entry with a point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws every entry of every data set as a square point in the set's colour.
 */
public class ScatterChart extends Chart<ScatterData> {

    public ScatterChart(Context context) {
        super(context);
    }

    @Override
    public void drawData(Canvas canvas, RectF plot) {
        float half = Utils.convertDpToPixel(3f);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < data.dataSets.size(); s++) {
            DataSet set = data.dataSets.get(s);
            for (int i = 0; i < set.entries.size(); i++) {
                Entry e = set.entries.get(i);
                float px = x(e.xIndex);
                float py = y(e.value);
                paint.setColor(set.getColor(i));
                canvas.drawRect(px - half, py - half, px + half, py + half, paint);
                drawValue(canvas, set, e, px, py);
            }
        }
    }
}
