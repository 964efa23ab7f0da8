package org.soltetec.torque.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * "Dial (Meter)": the round dial of Meter, with the value shown as a bar that fills the arc from
 * the minimum round to the value instead of a needle.
 */
public class MeterB extends Meter {

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MeterB() {
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /** The arc from the start of the scale to the value, in the needle colour. */
    @Override
    public void drawValue(Canvas canvas, float cx, float cy, float r, float fraction) {
        float inner = r * 0.95F;
        barPaint.setColor(needlePaint.getColor());
        barPaint.setStrokeWidth(r * 0.12F);
        arcBounds.set(cx - inner + r * 0.06F, cy - inner + r * 0.06F, cx + inner - r * 0.06F, cy + inner - r * 0.06F);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * fraction, false, barPaint);
    }
}
