// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which no registry
// here serves: a chart that joins each data set's entries with a line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each LineDataSet as a line through its entries in the set's colour, straight or, with
 * drawCubic, as a curve whose bend is cubicIntensity, and a circle at each entry.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    @Override
    public void drawData(Canvas canvas, RectF plot) {
        for (int s = 0; s < data.dataSets.size(); s++) {
            LineDataSet set = data.dataSets.get(s);
            Path path = new Path();
            int n = set.entries.size();
            for (int i = 0; i < n; i++) {
                Entry e = set.entries.get(i);
                float px = x(e.xIndex);
                float py = y(e.value);
                if (i == 0) {
                    path.moveTo(px, py);
                } else if (set.drawCubic) {
                    // Control points follow the slope through the neighbouring entries
                    Entry prev = set.entries.get(i - 1);
                    Entry prevPrev = set.entries.get(Math.max(i - 2, 0));
                    Entry next = set.entries.get(Math.min(i + 1, n - 1));
                    float c1x = x(prev.xIndex) + (x(e.xIndex) - x(prevPrev.xIndex)) * set.cubicIntensity;
                    float c1y = y(prev.value) + (y(e.value) - y(prevPrev.value)) * set.cubicIntensity;
                    float c2x = px - (x(next.xIndex) - x(prev.xIndex)) * set.cubicIntensity;
                    float c2y = py - (y(next.value) - y(prev.value)) * set.cubicIntensity;
                    path.cubicTo(c1x, c1y, c2x, c2y, px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.lineWidth);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = set.entries.get(i);
                if (!isVisible(e.xIndex)) {
                    continue;
                }
                float px = x(e.xIndex);
                float py = y(e.value);
                if (set.circleRadius > 0) {
                    paint.setColor(set.circleColors.isEmpty() ? set.getColor(i) : set.circleColors.get(i % set.circleColors.size()));
                    canvas.drawCircle(px, py, set.circleRadius, paint);
                }
                drawValue(canvas, set, e, px, py);
            }
        }
    }
}
