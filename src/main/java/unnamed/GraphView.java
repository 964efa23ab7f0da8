/*
 * Draws a fixed results chart: axes, two horizontal grid lines and a reference cosine trace. For
 * each of ten float values that has been set, it adds marker lines and a numeric label at fixed
 * percentages of the plot area, plus a title and a caption. Callers store values through the
 * setters, and onDraw reads the fields and skips any value still at the Float.MIN_VALUE sentinel.
 * formatValue turns each value into text and drawLabel draws it outlined. The four Paint objects
 * are static, so every instance shares them; each constructor call reconfigures them, and
 * drawLabel changes labelPaint on every call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.modefive.ModeFiveActivity;

public final class GraphView extends View {

    /**
     * Adds the flag bits 133 to every draw made on the canvas it is installed on and clears none;
     * onDraw installs it before drawing anything.
     */
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 133);
    /**
     * Half-transparent black used by drawLabel's first pass, the outline behind each label's text.
     */
    public static final int outlineColor = Color.argb(128, 0, 0, 0);
    /**
     * Static, so one Paint is shared by every GraphView; each constructor call sets its colour and
     * width again.
     */
    public static final Paint axisPaint = new Paint();
    public static final Paint gridPaint = new Paint();
    public static final Paint tracePaint = new Paint();
    /**
     * Used for label text and also for the marker lines in onDraw. drawLabel rewrites its style,
     * width, colour and shadow on each call and leaves it filled, white, 1.5 × density wide and
     * with a shadow, so marker lines drawn after a label keep the width and colour the constructor
     * set.
     */
    public static final Paint labelPaint = new Paint();
		/**
		 * Read once when the view is built; every stroke width, the text size and the 30-unit
		 * margin are multiplied by it.
		 */
		public final float density = FrontPage.displayDensity;
    /**
     * Reused by drawLabel to receive text measurements, so no Rect is allocated per label.
     */
    public final Rect textBounds = new Rect();
		public final NumberFormat valueFormat;
    /**
     * Float.MIN_VALUE is the smallest positive float and serves as the not-set marker tested by
     * isSet and formatValue; 0 and negative readings count as set and are drawn.
     */
    public float pid01 = Float.MIN_VALUE;
    public float pid02 = Float.MIN_VALUE;
    public float pid03 = Float.MIN_VALUE;
    public float pid04 = Float.MIN_VALUE;
    public float pid05 = Float.MIN_VALUE;
    public float pid06 = Float.MIN_VALUE;
    public float pid07 = Float.MIN_VALUE;
    public float pid08 = Float.MIN_VALUE;
    public float pid09 = Float.MIN_VALUE;
    public float pid0A = Float.MIN_VALUE;
		public String title = Translator.translate("O2 Test results");
    public String yTitle = "";

    /**
     * Installs a null background, so only what onDraw paints is shown. Builds a formatter in the
     * default locale that prints 0 to 3 fraction digits without grouping separators.
     */
    public GraphView(ModeFiveActivity activity) {
        super(activity);
        setBackgroundDrawable(null);
				gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2.0F * density);
				axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.WHITE);
        axisPaint.setStrokeWidth(2.0F * density);
        tracePaint.setAntiAlias(true);
        tracePaint.setColor(Color.CYAN);
        tracePaint.setStrokeWidth(2.0F * density);
        tracePaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(12.0F * density);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setStrokeWidth(1.5F * density);
        labelPaint.setShadowLayer(2.0F, 3.0F, 3.0F, Color.BLACK);
				valueFormat = NumberFormat.getInstance();
       	valueFormat.setMinimumFractionDigits(0);
       	valueFormat.setMaximumFractionDigits(3);
       	valueFormat.setGroupingUsed(false);
    }

    /**
     * True for every value other than the sentinel, including 0 and NaN.
     */
    public static boolean isSet(float f) {
        return f != Float.MIN_VALUE;
    }

    public float getPid01() {
        return pid01;
    }

  	public float getPid02() {
        return pid02;
    }

    public float getPid03() {
        return pid03;
    }

    public float getPid04() {
        return pid04;
    }

    public float getPid05() {
        return pid05;
    }

    public float getPid06() {
        return pid06;
    }

    public float getPid07() {
        return pid07;
    }

    public float getPid08() {
        return pid08;
    }

    public float getPid09() {
        return pid09;
    }

    public float getPid0A() {
        return pid0A;
    }

    /**
     * Lays everything out in a plot area set in by margin on the left, right and bottom.
     * graphWidth is the width less two margins, and graphHeight is the height less one margin, so
     * graphHeight is also the y of the x axis. Example: 1080 by 600 pixels at density 2 give
     * margin 60, graphWidth 960 and graphHeight 540.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        int w = getWidth();
				int h = getHeight();
        float margin = 30F * density;
        int graphWidth = (int)((float)w - margin * 2F);
        int graphHeight = (int)((float)h - margin);
				canvas.drawLine(margin, 0F, margin, (float)h - margin, axisPaint);
        canvas.drawLine(margin, (float)h - margin, (float)w - margin, (float)h - margin, axisPaint);
        // Uses integer division on graphHeight: with 540 it gives 270 + 108 = 378 for this lower
        // line and 270 - 108 = 162 for the upper one.
        float graphY = (float)(graphHeight / 2 + graphHeight / 5);
        canvas.drawLine(margin, graphY, (float)w - margin, graphY, gridPaint);
        float upperGraphY = (float)(graphHeight / 2 - graphHeight / 5);
        canvas.drawLine(margin, upperGraphY, (float)w - margin, upperGraphY, gridPaint);
        // Reference cosine curve drawn behind the test markers
        float linex = 0.0F;
        float liney = 0.0F;
        // Samples 100 points across graphWidth. The angle is (x + 10) divided by 0.017453292 and
        // by 280, so x = 0 gives about 2.05 radians and each step adds about 0.205. The offset is
        // graphHeight / 3 times the cosine, cut toward zero, subtracted from the middle: with
        // graphHeight 540, x = 0 gives 270 - (int)(180 × -0.458) = 270 + 82 = 352.
        for(int i = 0; i < 100; i++) {
            float x = i;
            float y = (float)graphHeight / 2.0F - (int)((double)(graphHeight / 3) * Math.cos((x + 10F) / 0.017453292F / 280F));
            int xpos = (int)(margin + (float)graphWidth / 100F * x);
            // linex starts at 0, so the first point only becomes the start of the next segment.
            // With a positive density every later xpos is at least margin, so all other points are
            // joined.
            if(linex != 0.0F)
                canvas.drawLine((float)xpos, y, linex, liney, tracePaint);
            linex = xpos;
            liney = y;
        }

				// padding is the plot's left edge as an int. The two unit values below are one
				// hundredth of graphWidth and graphHeight, so markers are placed in percent: x =
				// padding + p units and y = graphHeight - q units, with q measured up from the x
				// axis. With graphHeight 540 a unit is 5.4, so q = 10 lands at y = 486.
				int padding = (int)margin;
        float points10percentWidth = (float)graphWidth / 100F;
        float points10percentHeight = (float)graphHeight / 100F;
        // Two vertical bars rise from 10 percent to 30 and 56 percent, and the value is centred
        // between them just below the bars.
        if(isSet(pid06)) {
            canvas.drawLine((float)padding + 10F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 10F * points10percentWidth, (float)graphHeight - 30F * points10percentHeight, labelPaint);
            canvas.drawLine((float)padding + 14F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 14F * points10percentWidth, (float)graphHeight - 56F * points10percentHeight, labelPaint);
            drawLabel((float)padding + 12F * points10percentWidth, (float)graphHeight - 7F * points10percentHeight, canvas, formatValue(pid06), true, false);
        }
        // Mirrors the previous pair, with the taller bar on the left here, at 27.5 percent.
        if(isSet(pid05)) {
            canvas.drawLine((float)padding + 31.5F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 31.5F * points10percentWidth, (float)graphHeight - 30F * points10percentHeight, labelPaint);
            canvas.drawLine((float)padding + 27.5F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 27.5F * points10percentWidth, (float)graphHeight - 56F * points10percentHeight, labelPaint);
            drawLabel((float)padding + 29.5F * points10percentWidth, (float)graphHeight - 7F * points10percentHeight, canvas, formatValue(pid05), true, false);
        }
				
        // Only the short horizontal bar is drawn here; this value's label is drawn after the other
        // markers.
        if(isSet(pid07))
            canvas.drawLine((float)padding + 33F * points10percentWidth, (float)graphHeight - 16.5F * points10percentHeight, (float)padding + 39.5F * points10percentWidth, (float)graphHeight - 16.5F * points10percentHeight, labelPaint);
     
        // Two equal bars 22 percent tall bound a wide span, and the label is centred at their
        // foot.
        if(isSet(pid0A)) {
            canvas.drawLine((float)padding + 41F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 41F * points10percentWidth, (float)graphHeight - 32F * points10percentHeight, labelPaint);
            canvas.drawLine((float)padding + 71.7F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 71.7F * points10percentWidth, (float)graphHeight - 32F * points10percentHeight, labelPaint);
            drawLabel((float)padding + 56F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, canvas, formatValue(pid0A), true, false);
        }
				
        if(isSet(pid09)) {
            canvas.drawLine((float)padding + 73.6F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 73.6F * points10percentWidth, (float)graphHeight - 44F * points10percentHeight, labelPaint);
            canvas.drawLine((float)padding + 90.6F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, (float)padding + 90.6F * points10percentWidth, (float)graphHeight - 44F * points10percentHeight, labelPaint);
            drawLabel((float)padding + 81.5F * points10percentWidth, (float)graphHeight - 10F * points10percentHeight, canvas, formatValue(pid09), true, false);
        }
				
				// The bar and the label for this value are tested separately. The label starts
				// just right of the bar's end, left-aligned and vertically centred on the bar.
				if(isSet(pid01))
            canvas.drawLine((float)padding + 87F * points10percentWidth, (float)graphHeight - 53F * points10percentHeight, (float)padding + 91F * points10percentWidth, (float)graphHeight - 53F * points10percentHeight, labelPaint);
				
        if(isSet(pid01))
            drawLabel((float)padding + 91.5F * points10percentWidth, (float)graphHeight - 53F * points10percentHeight, canvas, formatValue(pid01), false, false);
        // alignRight puts the end of the text at 72 percent, the bar's left end, so the label sits
        // left of the bar.
        if(isSet(pid02)) {
            canvas.drawLine((float)padding + 72F * points10percentWidth, (float)graphHeight - 45F * points10percentHeight, (float)padding + 76F * points10percentWidth, (float)graphHeight - 45F * points10percentHeight, labelPaint);
            drawLabel((float)padding + 72F * points10percentWidth, (float)graphHeight - 45F * points10percentHeight, canvas, formatValue(pid02), false, true);
        }
        // The label sits 1.5 percent above this bar, centred near its middle.
        if(isSet(pid08)) {
            canvas.drawLine((float)padding + 80F * points10percentWidth, (float)graphHeight - 83.5F * points10percentHeight, (float)padding + 84F * points10percentWidth, (float)graphHeight - 83.5F * points10percentHeight, labelPaint);
            drawLabel((float)padding + 81.8F * points10percentWidth, (float)graphHeight - 85F * points10percentHeight, canvas, formatValue(pid08), true, false);
        }
        if(isSet(pid07))
            drawLabel((float)padding + 36F * points10percentWidth, (float)graphHeight - 12.2F * points10percentHeight, canvas, formatValue(pid07), true, false);
        // These two labels sit 4 units above the lower and upper grid lines, at the left edge of
        // the plot.
        if(isSet(pid03))
            drawLabel((float)padding + 1F * points10percentWidth, graphY - 4F * points10percentHeight, canvas, formatValue(pid03), false, false);
        if(isSet(pid04))
            drawLabel((float)padding + 1F * points10percentWidth, upperGraphY - 4F * points10percentHeight, canvas, formatValue(pid04), false, false);
				// Unlike the markers, these two y values are measured down from the top of the
				// view. Both strings are drawn whether or not any value is set.
				drawLabel((float)padding + 50F * points10percentWidth, 9F * points10percentHeight, canvas, title, true, false);
        drawLabel((float)padding + 1F * points10percentWidth, 18F * points10percentHeight, canvas, yTitle, false, false);
    }

    /**
     * None of the value setters requests a redraw, so a new value shows on the view's next draw.
     * setTitle and setYTitle post one through postInvalidate.
     */
    public void setPid01(float value) {
        pid01 = value;
    }

    public void setPid02(float value) {
        pid02 = value;
    }

    public void setPid03(float value) {
        pid03 = value;
    }

    public void setPid04(float value) {
        pid04 = value;
    }

    public void setPid05(float value) {
        pid05 = value;
    }

    public void setPid06(float value) {
        pid06 = value;
    }

    public void setPid07(float value) {
        pid07 = value;
    }

    public void setPid08(float value) {
        pid08 = value;
    }

    public void setPid09(float value) {
        pid09 = value;
    }

    public void setPid0A(float value) {
        pid0A = value;
    }

    public void setTitle(String s) {
        title = s;
        postInvalidate();
    }

    /**
     * The name of the live value, drawn under the title at the left.
     */
    public void setYTitle(String s) {
        yTitle = s;
        postInvalidate();
    }

    /**
     * Draws s at (x, y) twice: first as a 4 × density stroke in translucent black with no shadow,
     * then as white fill with a shadow. hcenter shifts x left by half the text width; otherwise y
     * moves down by half the text height so the text centres on y. alignRight replaces the x shift
     * with the full width, making x the right edge, and wins when both flags are true. Example:
     * bounds of 41 by 14 shift x by 20 (int halving) when centred, by 41 when right-aligned, or
     * shift y by 7.
     */
    public final void drawLabel(float x, float y, Canvas canvas, String s, boolean hcenter, boolean alignRight) {
        Paint paint = labelPaint;
        paint.getTextBounds(s, 0, s.length(), textBounds);
				float posAdj;
        float centerAdj;
        if(hcenter) {
            centerAdj = textBounds.width() / 2;
            posAdj = 0F;
        } else {
            posAdj = textBounds.height() / 2;
            centerAdj = 0F;
        }
        float xAdj = alignRight ? textBounds.width() : centerAdj;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0F * density);
        paint.setColor(outlineColor);
        // A shadow radius of 0 removes the shadow layer for the outline pass; the fill pass below
        // restores it.
        paint.setShadowLayer(0F, 0F, 0F, 0xff000000 );
        canvas.drawText(s, x - xAdj, y + posAdj, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(2F, 3F, 3F, 0xff000000 );
        paint.setStrokeWidth(1.5F * density);
        paint.setColor(Color.WHITE);
        canvas.drawText(s, x - xAdj, y + posAdj, paint);
    }
		
		/**
		 * Returns "-" for the sentinel. Any other value is formatted in the default locale with at
		 * most three decimals and no grouping, so 3.0F becomes "3" and 12.5F becomes "12.5" where
		 * the decimal point is a dot.
		 */
		public final String formatValue(float f) {
        return f == Float.MIN_VALUE ? "-" : valueFormat.format(f);
		}
}
