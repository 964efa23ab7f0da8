// Stand-in for MPAndroidChart's chart base (com.github.mikephil.charting.charts), which no registry
// here serves: a view that draws its data sets on x and y axes, with a legend and a description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws the data sets of its ChartData between a left value axis and an x axis of labels, one x
 * index per label. At most visibleXRangeMaximum indexes show at once, starting at lowestVisibleX;
 * a drag moves that window and a pinch widens or narrows it. Subclasses draw the entries.
 */
public abstract class Chart<T extends ChartData<? extends DataSet>> extends View {
    public T data;
    public String description = "Description";
    public int descriptionColor = Color.BLACK;
    public String noDataText = "No chart data available.";
    public String noDataTextDescription;
    public boolean touchEnabled = true;
    public boolean dragEnabled = true;
    public boolean scaleEnabled = true;
    public boolean pinchZoom = false;
    public boolean drawGridBackground = true;
    public int maxVisibleValueCount = 100;
    public boolean autoScaleMinMax = false;
    public float visibleXRangeMaximum = Float.MAX_VALUE;
    public float lowestVisibleX = 0f;

    public final Legend legend = new Legend();
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis();
    public final YAxis axisRight = new YAxis();

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ScaleGestureDetector scaleDetector;
    public float lastTouchX;
    public float pixelsPerIndex = 1f;

    public Chart(Context context) {
        super(context);
        Utils.init(context);
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float range = Math.min(visibleXRangeMaximum, indexCount());
                visibleXRangeMaximum = Math.max(2f, range / detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        postInvalidate();
    }

    /**
     * Takes in entries added to the data since the last draw.
     */
    public void notifyDataSetChanged() {
        T d = data;
        if (d != null) {
            synchronized (d) {
                d.notifyDataChanged();
            }
        }
        // Unlike MPAndroidChart, whose notifyDataSetChanged only recalculates and leaves the
        // redraw to a later invalidate(), this also posts a redraw.
        postInvalidate();
    }

    /**
     * Scrolls so that x index x is the first one shown.
     */
    public void moveViewToX(float x) {
        lowestVisibleX = Math.max(0f, x);
        postInvalidate();
    }

    /**
     * Unlike MPAndroidChart, where this only caps how far the user may zoom out, here the value is
     * the width of the shown window itself. onScale overwrites it, so a pinch can widen the window
     * past the range set here, up to the number of x indexes.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        this.descriptionColor = color;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMax = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Half a slot of room at both ends, for charts whose entries are drawn across their slot.
     */
    public float xPadding() {
        return 0f;
    }

    /**
     * Draws the entries of the data inside plot; x and y give each entry's position there.
     */
    public abstract void drawData(Canvas canvas, RectF plot);

    /** Number of x indexes: the x labels, or the entries' indexes when those reach further. */
    public int indexCount() {
        int count = data.xVals.size();
        for (DataSet set : data.dataSets) {
            for (int i = 0; i < set.entries.size(); i++) {
                count = Math.max(count, set.entries.get(i).xIndex + 1);
            }
        }
        return count;
    }

    public float visibleLow;
    public float visibleRange;
    public float yMin;
    public float yMax;
    public RectF plotRect = new RectF();

    /** Pixel x of x index xIndex. */
    public float x(float xIndex) {
        return plotRect.left + (xIndex - visibleLow + xPadding()) / (visibleRange + 2 * xPadding()) * plotRect.width();
    }

    /** Pixel y of a value. */
    public float y(float value) {
        return plotRect.bottom - (value - yMin) / (yMax - yMin) * plotRect.height();
    }

    /** Whether an x index lies in the shown window. */
    public boolean isVisible(int xIndex) {
        return xIndex >= Math.floor(visibleLow) && xIndex <= Math.ceil(visibleLow + visibleRange);
    }

    /** Draws the value above an entry when the set shows values and few enough are shown. */
    public void drawValue(Canvas canvas, DataSet set, Entry e, float px, float py) {
        if (set.drawValues && visibleRange < maxVisibleValueCount) {
            textPaint.setColor(set.valueTextColor);
            textPaint.setTextSize(set.valueTextSize);
            String text = String.valueOf(e.value);
            canvas.drawText(text, px - textPaint.measureText(text) / 2, py - Utils.convertDpToPixel(4f), textPaint);
            textPaint.setTextSize(Utils.convertDpToPixel(10f));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float dp = Utils.convertDpToPixel(1f);
        float w = getWidth();
        float h = getHeight();
        textPaint.setTextSize(10 * dp);
        T d = data;
        if (d == null || d.allEmpty()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, (w - textPaint.measureText(noDataText)) / 2, h / 2, textPaint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, (w - textPaint.measureText(noDataTextDescription)) / 2, h / 2 + 14 * dp, textPaint);
            }
            return;
        }
        synchronized (d) {
            d.notifyDataChanged();
            float lineHeight = textPaint.getTextSize() * 1.3f;
            int count = indexCount();

            // The legend's labels, in its own colours or the data sets'
            int[] legendColors;
            String[] legendLabels;
            if (legend.custom && legend.colors != null && legend.labels != null) {
                legendColors = legend.colors;
                legendLabels = legend.labels;
            } else {
                legendColors = new int[d.dataSets.size()];
                legendLabels = new String[d.dataSets.size()];
                for (int i = 0; i < legendColors.length; i++) {
                    legendColors[i] = d.dataSets.get(i).getColor(0);
                    legendLabels[i] = d.dataSets.get(i).label;
                }
            }
            float form = 8 * dp;
            float legendRight = 0;
            float legendBottom = 0;
            if (legend.enabled) {
                if (legend.position == Legend.LegendPosition.RIGHT_OF_CHART) {
                    for (String label : legendLabels) {
                        legendRight = Math.max(legendRight, textPaint.measureText(String.valueOf(label)) + form + 12 * dp);
                    }
                } else {
                    legendBottom = legendRows(legendLabels, w, form, dp) * lineHeight;
                }
            }
            float descriptionHeight = description != null && description.length() > 0 ? lineHeight : 0;

            // Value range of the entries shown (autoScaleMinMax) or of all of them
            visibleRange = Math.max(1f, Math.min(visibleXRangeMaximum, count - 1));
            visibleLow = Math.max(0f, Math.min(lowestVisibleX, count - 1 - visibleRange));
            yMin = Float.MAX_VALUE;
            yMax = -Float.MAX_VALUE;
            for (DataSet set : d.dataSets) {
                for (int i = 0; i < set.entries.size(); i++) {
                    Entry e = set.entries.get(i);
                    if (!autoScaleMinMax || isVisible(e.xIndex)) {
                        yMin = Math.min(yMin, e.value);
                        yMax = Math.max(yMax, e.value);
                    }
                }
            }
            if (yMin > yMax) {
                yMin = d.yMin;
                yMax = d.yMax;
            }
            if (this instanceof BarChart) {
                yMin = Math.min(yMin, 0f);
                yMax = Math.max(yMax, 0f);
            }
            if (yMax - yMin < 1e-6f) {
                yMin -= 1f;
                yMax += 1f;
            }
            float margin = (yMax - yMin) * 0.1f;
            yMax += margin;
            if (!(this instanceof BarChart) || yMin < 0) {
                yMin -= margin;
            }

            String widest = format(yMax).length() > format(yMin).length() ? format(yMax) : format(yMin);
            float axisWidth = textPaint.measureText(widest) + 6 * dp;
            plotRect.set(axisLeft.enabled ? axisWidth : 8 * dp, 8 * dp,
                    w - legendRight - (axisRight.enabled ? axisWidth : 8 * dp),
                    h - legendBottom - descriptionHeight - (xAxis.enabled ? lineHeight + 4 * dp : 4 * dp));
            pixelsPerIndex = plotRect.width() / (visibleRange + 2 * xPadding());

            if (drawGridBackground) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(240, 240, 240));
                canvas.drawRect(plotRect, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp);

            // Value axes: six labels from yMin to yMax
            for (int i = 0; i <= 5; i++) {
                // Unlike MPAndroidChart, which rounds the label step to a neat interval, the
                // labels here sit at exact fifths of the padded range. With yMin -1 and yMax 11
                // the step is 2.4, so they read -1.00, 1.40, 3.80, 6.20, 8.60 and 11.0.
                float value = yMin + (yMax - yMin) * i / 5;
                float py = y(value);
                for (YAxis axis : new YAxis[] { axisLeft, axisRight }) {
                    if (!axis.enabled) {
                        continue;
                    }
                    if (axis.drawGridLines) {
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(plotRect.left, py, plotRect.right, py, paint);
                    }
                    textPaint.setColor(axis.textColor);
                    String text = format(value);
                    float tx = axis == axisLeft ? plotRect.left - 3 * dp - textPaint.measureText(text) : plotRect.right + 3 * dp;
                    canvas.drawText(text, tx, py + textPaint.getTextSize() / 3, textPaint);
                }
            }
            paint.setColor(Color.GRAY);
            if (axisLeft.enabled && axisLeft.drawAxisLine) {
                canvas.drawLine(plotRect.left, plotRect.top, plotRect.left, plotRect.bottom, paint);
            }
            if (axisRight.enabled && axisRight.drawAxisLine) {
                canvas.drawLine(plotRect.right, plotRect.top, plotRect.right, plotRect.bottom, paint);
            }

            // X axis: every labelModulus-th label, or as many as fit with spaceBetweenLabels free
            if (xAxis.enabled) {
                int modulus = xAxis.labelModulus;
                if (modulus <= 0) {
                    float chars = Math.max(d.xValAverageLength, 1f) + xAxis.spaceBetweenLabels;
                    modulus = Math.max(1, (int) Math.ceil(chars * textPaint.measureText("0") / pixelsPerIndex));
                }
                textPaint.setColor(xAxis.textColor);
                for (int i = (int) Math.ceil(visibleLow); i <= visibleLow + visibleRange; i++) {
                    if (i % modulus != 0) {
                        continue;
                    }
                    float px = x(i);
                    if (xAxis.drawGridLines) {
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(px, plotRect.top, px, plotRect.bottom, paint);
                    }
                    String label = i < d.xVals.size() ? d.xVals.get(i) : String.valueOf(i);
                    float tx = px - textPaint.measureText(label) / 2;
                    if (xAxis.avoidFirstLastClipping) {
                        // MPAndroidChart moves only the first and last labels inward. This stub
                        // clamps every label, and it measures against the view's full width from
                        // its left edge rather than against the plot.
                        tx = Math.max(0, Math.min(tx, w - textPaint.measureText(label)));
                    }
                    canvas.drawText(label, tx, plotRect.bottom + lineHeight, textPaint);
                }
                if (xAxis.drawAxisLine) {
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom, paint);
                }
            }

            canvas.save();
            canvas.clipRect(plotRect);
            drawData(canvas, plotRect);
            canvas.restore();

            // Legend: a form in each colour followed by its label
            if (legend.enabled) {
                float lx = legend.position == Legend.LegendPosition.RIGHT_OF_CHART ? w - legendRight + 4 * dp : 4 * dp;
                float ly = legend.position == Legend.LegendPosition.RIGHT_OF_CHART ? plotRect.top + lineHeight : plotRect.bottom + (xAxis.enabled ? lineHeight + 4 * dp : 4 * dp) + lineHeight;
                float startX = lx;
                for (int i = 0; i < legendLabels.length && i < legendColors.length; i++) {
                    String label = String.valueOf(legendLabels[i]);
                    float entryWidth = form + 4 * dp + textPaint.measureText(label) + 8 * dp;
                    if (legend.position == Legend.LegendPosition.BELOW_CHART && legend.wordWrapEnabled && lx > startX && lx + entryWidth > w) {
                        lx = startX;
                        ly += lineHeight;
                    }
                    paint.setColor(legendColors[i]);
                    if (legend.form == Legend.LegendForm.LINE) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(3 * dp);
                        canvas.drawLine(lx, ly - form / 2, lx + form, ly - form / 2, paint);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(lx, ly - form, lx + form, ly, paint);
                    }
                    textPaint.setColor(legend.textColor);
                    canvas.drawText(label, lx + form + 4 * dp, ly, textPaint);
                    if (legend.position == Legend.LegendPosition.RIGHT_OF_CHART) {
                        ly += lineHeight;
                    } else {
                        lx += entryWidth;
                    }
                }
            }

            if (descriptionHeight > 0) {
                textPaint.setColor(descriptionColor);
                canvas.drawText(description, w - textPaint.measureText(description) - 4 * dp, h - 4 * dp, textPaint);
            }
        }
    }

    /** Rows the legend takes below the chart. */
    public int legendRows(String[] labels, float width, float form, float dp) {
        if (!legend.wordWrapEnabled) {
            return 1;
        }
        int rows = 1;
        float lx = 4 * dp;
        for (String label : labels) {
            float entryWidth = form + 4 * dp + textPaint.measureText(String.valueOf(label)) + 8 * dp;
            if (lx > 4 * dp && lx + entryWidth > width) {
                rows++;
                lx = 4 * dp;
            }
            lx += entryWidth;
        }
        return rows;
    }

    /** An axis value with as many decimals as its size needs. */
    public static String format(float value) {
        float abs = Math.abs(value);
        if (abs >= 100 || abs == 0) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, abs >= 10 ? "%.1f" : "%.2f", value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        // In MPAndroidChart, pinchZoom only makes a pinch scale both axes alike, and scaleEnabled
        // false stops all zooming. Here either flag turns on the pinch, and the pinch only ever
        // changes the x window; the y range is never scaled.
        if (scaleEnabled || pinchZoom) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    lowestVisibleX = Math.max(0f, visibleLow - (event.getX() - lastTouchX) / pixelsPerIndex);
                    invalidate();
                }
                lastTouchX = event.getX();
                break;
            default:
                break;
        }
        return true;
    }
}
