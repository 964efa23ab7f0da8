package org.soltetec.torque.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;

import unnamed.UnitConverter;

/**
 * "Dial (Needle)": a round dial over 270 degrees, from the minimum at lower left round to the
 * maximum at lower right, with ten numbered ticks, a needle that eases to the value, the title
 * and label, and the value as text. Values arrive in the sensor's units and are shown in the unit
 * chosen in Settings, divided by the display scale; a fixed minimum or maximum replaces the
 * sensor's range.
 */
public class Meter extends Widget {

    /** Where the scale starts (0 degrees is three o'clock, angles run clockwise) and how far it goes. */
    public static final float START_ANGLE = 135.0F;
    public static final float SWEEP_ANGLE = 270.0F;

    public final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint warningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final NumberFormat numberFormat = NumberFormat.getInstance();
    public final RectF arcBounds = new RectF();

    /** The value the needle shows now, easing towards the last value given. */
    public double shownValue;

    /** The sensor's own unit, read again at most once a second as HalfMeter does, and when it was read. */
    public String sourceUnit;
    public long unitReadTime;

    public Meter() {
        facePaint.setColor(Color.rgb(24, 24, 24));
        rimPaint.setColor(Color.LTGRAY);
        rimPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        warningPaint.setColor(Color.RED);
        warningPaint.setTextAlign(Paint.Align.CENTER);
        setSizeCode("11");
    }

    /** "7" small (150 dp), "11" medium (220 dp), "8" large (300 dp). */
    @Override
    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
        int size = "7".equals(sizeCode) ? 150 : "8".equals(sizeCode) ? 300 : 220;
        width = height = (int) (size * FrontPage.displayDensity);
        invalidate();
    }

    @Override
    public boolean supportsRotation() {
        return true;
    }

    /** The low end of the scale in display units. */
    public double scaleMin() {
        return fixedMin != Float.MAX_VALUE ? fixedMin / divisor() : converted(minValue);
    }

    /** The high end of the scale in display units. */
    public double scaleMax() {
        double max = fixedMax != 0.0F ? fixedMax / divisor() : converted(maxValue);
        double min = scaleMin();
        return max > min ? max : min + 1.0D;
    }

    public float divisor() {
        return scale != 0.0F ? scale : 1.0F;
    }

    /** The share of the scale (0 to 1) the value reaches, held to the ends of the dial. */
    public float fraction(double displayValue) {
        double min = scaleMin();
        double f = (displayValue - min) / (scaleMax() - min);
        return (float) Math.max(0.0D, Math.min(1.0D, f));
    }

    /** A value in the sensor's unit, in the unit that the label shows. */
    public double converted(double sensorValue) {
        return UnitConverter.convert(sourceUnit, label, sensorValue);
    }

    @Override
    public void setValue(double value, long time) {
        long now = System.currentTimeMillis();
        if (unitReadTime < now - 1000L) {
            unitReadTime = now;
            sourceUnit = readSourceText();
            if (sourceUnit != null) {
                label = UnitConverter.getDisplayUnit(sourceUnit);
            }
        }
        boolean first = loading;
        super.setValue(value, time);
        if (first || skipAnimation) {
            shownValue = value;
        }
    }

    /** The needle closes a fifth of the gap to the value each frame, and snaps when close. */
    @Override
    public void animate() {
        super.animate();
        double gap = value - shownValue;
        if (gap != 0.0D) {
            if (skipAnimation || Math.abs(gap) < (scaleMax() - scaleMin()) * divisor() / 1000.0D) {
                shownValue = value;
            } else {
                shownValue += gap / 5.0D;
            }
            redrawNeeded = true;
        }
    }

    /** The text of the value, with the set number of decimals; "-" before any value arrives. */
    public String valueText() {
        if (loading) {
            return "-";
        }
        double v = converted(value) / divisor();
        int decimals = decimalPlaces >= 0 ? decimalPlaces : (Math.abs(v) < 10.0D ? 1 : 0);
        numberFormat.setMinimumFractionDigits(decimals);
        numberFormat.setMaximumFractionDigits(decimals);
        return formatValue(numberFormat, v);
    }

    public boolean isWarning() {
        double v = converted(value) / divisor();
        return !loading && ((highFlash != Float.MAX_VALUE && v > highFlash) || (lowFlash != Float.MAX_VALUE && v < lowFlash));
    }

    @Override
    public void draw(Canvas canvas) {
        if (x == -9999) {
            x = (canvas.getWidth() - width) / 2;
            y = (canvas.getHeight() - height) / 2;
        }
        float cx = x + width / 2.0F;
        float cy = y + height / 2.0F;
        float r = Math.min(width, height) / 2.0F * 0.95F;
        canvas.save();
        if (rotation != 0.0F) {
            canvas.rotate(rotation, cx, cy);
        }
        canvas.drawCircle(cx, cy, r, facePaint);
        rimPaint.setStrokeWidth(r * 0.03F);
        canvas.drawCircle(cx, cy, r, rimPaint);
        if (highlighted) {
            canvas.drawCircle(cx, cy, r * 0.98F, warningPaint);
            canvas.drawCircle(cx, cy, r * 0.94F, facePaint);
        }
        drawScale(canvas, cx, cy, r);
        drawValue(canvas, cx, cy, r, fraction(converted(shownValue) / divisor()));

        textPaint.setTextSize(r * 0.13F);
        canvas.drawText(caption, cx, cy - r * 0.3F, textPaint);
        textPaint.setTextSize(r * 0.11F);
        canvas.drawText(label, cx, cy + r * 0.35F, textPaint);
        Paint valuePaint = isWarning() ? warningPaint : textPaint;
        valuePaint.setTextSize(r * 0.22F);
        canvas.drawText(valueText(), cx, cy + r * 0.7F, valuePaint);
        canvas.restore();
    }

    /** Ten numbered ticks round the scale, from the minimum to the maximum. */
    public void drawScale(Canvas canvas, float cx, float cy, float r) {
        double min = scaleMin();
        double max = scaleMax();
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(max - min < 10.0D ? 1 : 0);
        tickPaint.setStrokeWidth(r * 0.02F);
        textPaint.setTextSize(r * 0.1F);
        for (int i = 0; i <= 10; i++) {
            double a = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / 10.0F);
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            canvas.drawLine(cx + cos * r * 0.85F, cy + sin * r * 0.85F, cx + cos * r * 0.95F, cy + sin * r * 0.95F, tickPaint);
            String text = numberFormat.format(min + (max - min) * i / 10.0D);
            canvas.drawText(text, cx + cos * r * 0.7F, cy + sin * r * 0.7F + textPaint.getTextSize() / 3.0F, textPaint);
        }
    }

    /** The needle, from the centre to the angle of the value. */
    public void drawValue(Canvas canvas, float cx, float cy, float r, float fraction) {
        double a = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        needlePaint.setStrokeWidth(r * 0.04F);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.9F, cy + (float) Math.sin(a) * r * 0.9F, needlePaint);
        canvas.drawCircle(cx, cy, r * 0.06F, needlePaint);
    }
}
