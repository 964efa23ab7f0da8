/*
 * Draws a half-circle gauge for one live reading. buildDial paints tick marks and scale labels
 * into a background bitmap whose size comes from the size code. drawNeedle draws that bitmap each
 * frame, together with the value arc, caption, value and unit text, high and low markers and the
 * needle. setValue converts each reading into the display unit, widens the automatic range when a
 * reading falls outside it and rebuilds the dial; animate then eases the shown needle, markers and
 * rotation toward the targets setValue leaves. recalculateRange must run before buildDial, because
 * it sets the rounded limits and tick counts the dial is drawn from. drawNeedle and buildDial put
 * back the colour and text size they change on the shared PaintPalette paints.
 */
package org.soltetec.torque.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.File;
import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.MeterTheme;
import unnamed.UnitConverter;

/**
 * A meter widget that draws a 180° (half-circle) dial with optional tick marks,
 * value arcs, and a rotating needle.
 */
public class HalfMeter extends Widget {
    public Bitmap dialBitmap;
    public Bitmap needleBitmap;
    public Paint arcPaint;
    public Paint tickPaint;
    public Paint markPaint;
    public String extraLabel;
    public double maxValue;
    public double minValue;
    public int radius;
    public int tickOffset;
    public String dialSize;
    /**
     * Speed-up for the needle easing: 18 minus the gap between the last two value changes in 40 ms
     * units, capped at 18. animate divides the remaining distance by 25 minus this.
     */
    public float animStep;
    public double lastValue;
    public long lastTime;
    public String rawText;
    public float gradeTicks;
    public float gradeTicksReverseScale;
    public String displayText;
    public String unitText;
    public String secondaryText;
    /**
     * Reading the needle points at in this frame: animatedValue clamped to minValue..maxValue.
     */
    public double currentAngle;
    /**
     * Needle angle in degrees: 270 plus the deflection from the dial's zero, so the arc sweep is
     * this minus 270.
     */
    public double targetAngle;
    public String lowerGaugeType = "";
    public int dialDiameter = 0;
    /**
     * Degrees per unit used for the current frame, chosen by the sign of the reading.
     */
    public double sweepFactor = 1.0;
    /**
     * Target of the needle animation: the display value divided by scale. It starts at
     * Float.MIN_VALUE.
     */
    public double currentValue = Float.MIN_VALUE;
    /**
     * Float.MAX_VALUE here means no redline is known, and animate leaves animatedMax alone until
     * one arrives.
     */
    public double redline = 3.4028234663852886E38;
    public String gaugeType = "";
    public final Rect unitBounds = new Rect();
    public String title;
    public final Rect captionBounds;
    public final Rect textBounds;
    public String valueText;
    public final Rect valueBounds;
    public final Rect labelBounds;
    public final Rect numberBounds;
    public final NumberFormat numberFormat;
    public final NumberFormat largeNumberFormat;
    public final NumberFormat preciseFormat;
    public final NumberFormat scaleFormat;
    public float scale;
    public int alpha;
    public long lastTimestamp;
    public float arcRadius;
    public final int layoutLarge;
    public final int layoutMedium;
    public int layout;
    public int tickCount;
    public int minorTickCount;
    /**
     * Eased copy of currentValue; this is what the needle actually shows.
     */
    public double animatedValue;
    public double animatedMax;
    public double lastDisplayed;
    /**
     * Eased copy of peakValue, drawn as the highest-value marker.
     */
    public double animatedMin;
    /**
     * Eased copy of troughValue, drawn as the lowest-value marker.
     */
    public double animatedLimit;
    public float uiScale;
    public boolean showBorder;
    public boolean arcHidden;
    public final float redlineScale;
    public long lastRedraw;
    public long animStart;
    public boolean usingVacuum;
    public String lastFormatted;
    public final RectF borderRect;
    public final RectF clipRect;
    public float textRatio;
    public final String highestLabel;
    public final String lowestLabel;
    public int dialWidth;
    public int dialHeight;
    public double gaugeTicks;
    /**
     * Value span the full positive sweep stands for, set by buildDial; 180 divided by it gives
     * degrees per unit for readings of zero and above.
     */
    public double adjustedMaxForDial;
    /**
     * Degrees per unit on the negative half: 90 divided by the last negative label. It is negative
     * because that label is negative, and drawNeedle flips its sign.
     */
    public double gradeTicks_plusVacuum;
    public final String noDataText;
    public final String notReadyText;

    @Override
    public final boolean supportsRotation() {
        return true;
    }

    /**
     * Only the dial bitmap is dropped; the next refresh sees null and rebuilds the layout, while
     * needleBitmap is kept.
     */
    @Override
    public final void releaseBitmap() {
        this.dialBitmap = null;
    }

    /**
     * Draws the whole gauge each frame, not only the needle: background, arc, texts, markers,
     * needle and border, from the state setValue and animate leave behind.
     */
    @Override
    public final void drawNeedle(Canvas canvas) {
        Bitmap dialBitmap = this.dialBitmap;
        if (dialBitmap != null) {
            this.dialBitmap = refreshBitmap(dialBitmap, canvas);
        }

        int saveCount = canvas.getSaveCount();
        try {
            boolean enabled;
            boolean arcVisible;

            // Fade the activity indicator out after the last update
            if (this.animStart != 0L) {
                // Example: 600 ms after animStart gives 255 - 100 = 155, and after 1530 ms it
                // reaches 0. The clamp keeps alpha a valid index into alphaRampPaints.
                this.alpha = 255 - (int) ((System.currentTimeMillis() - this.animStart) / 6L);
                if (this.alpha < 0) this.alpha = 0;
                if (this.alpha > 255) this.alpha = 255;
            }

            // Live data follows the global dim and hide flags; any other source draws text at full
            // strength and always shows the arc and needle.
            if (isLiveData()) {
                enabled = !Widget.isDimmed();
                arcVisible = !Widget.isHidden();
            } else {
                arcVisible = true;
                enabled = true;
            }

            // An x of -9999 marks an unplaced gauge, which is centred on the canvas using the dial
            // bitmap's size.
            if (this.x == -9999) {
                this.y = (canvas.getHeight() / 2) - (this.dialBitmap.getHeight() / 2);
                this.x = (canvas.getWidth() / 2) - (this.dialBitmap.getWidth() / 2);
            }

            double startValue = this.animatedValue;
            this.currentAngle = startValue;
            // Example: gaugeTicks 1000, eight ticks and span multiplier 1 give adjustedMaxForDial
            // 8000, so 0.0225 degrees per unit and a 180-degree swing at 8000.
            this.gradeTicks = (float) (180.0D / this.adjustedMaxForDial);
            this.gradeTicksReverseScale = (float) -this.gradeTicks_plusVacuum;
            // Readings below zero use the negative-half scale built from the vacuum labels; zero
            // and above use the positive scale.
            if (startValue >= 0.0D) {
                this.sweepFactor = this.gradeTicks;
            } else {
                this.sweepFactor = this.gradeTicksReverseScale;
            }

            // Clamping keeps the needle and arc within the printed scale even when the reading
            // lies outside the current range.
            if (startValue < this.minValue) {
                this.currentAngle = (float) this.minValue;
            }

            if (this.currentAngle > this.maxValue) {
                this.currentAngle = (float) this.maxValue;
            }

            // The scale starts at fixedMin only when a positive fixed minimum is set.
            // Float.MAX_VALUE marks fixedMin as unset, and a zero or negative minimum starts the
            // dial at zero.
            float rangeStart = this.fixedMin;
            if (!(rangeStart > 0.0F) || rangeStart == Float.MAX_VALUE) {
                rangeStart = 0.0F;
            }

            double needleStartAngle = 270.0F;
            // Example: with rangeStart 0 and 0.0225 degrees per unit, 4000 gives 4000 × 0.0225 +
            // 270 = 360. That is a 90-degree deflection, halfway round an 8000 dial.
            this.targetAngle = (this.currentAngle - (double) rangeStart) * this.sweepFactor + needleStartAngle;

            // For a rotating dial the canvas is moved back by half the gauge size and by a quarter
            // of its height along the needle angle; 0.0174532925 converts degrees to radians.
            if (this.rotatingDial) {
                canvas.translate(
                        -((float) (Math.cos(this.targetAngle * 0.0174532925D) * (double) (getHeight() / 4)))
                                - (float) (getWidth() / 2),
                        (float) -(getHeight() / 2)
                                + (float) (Math.sin(-this.targetAngle * 0.0174532925D) * (double) (getHeight() / 4))
                );
            }

            canvas.save();
            // Rotation pivots on the dial centre; the radius is multiplied by uiScale to get
            // pixels.
            if (this.rotation != 0.0F) {
                canvas.rotate(this.rotation, (float) this.x + ((float) this.radius * this.uiScale), ((float) this.radius * this.uiScale) + (float) this.y);
            }

            Bitmap dialBitmap2 = this.dialBitmap;
            if (dialBitmap2 != null && !dialBitmap2.isRecycled()) {
                canvas.drawBitmap(this.dialBitmap, (float) this.x, (float) this.y, (Paint) null);
            }

            canvas.save();
            int direction;
            // Records whether the needle is past zero; it selects the needle branch further down.
            if (this.targetAngle - 270.0D >= 0.0D) {
                direction = 1;
            } else {
                direction = -1;
            }

            // Arc coordinates below are relative to the dial's top-left corner.
            canvas.translate((float) this.x, (float) this.y);

            int drawOffset;
            // An autoMin below zero (or equal to Float.MAX_VALUE) means a dial with a negative
            // half, where zero sits at the top, so the arc starts 90 degrees later.
            if (this.autoMin != 0.0D && (!(this.autoMin > 0.0D) || this.autoMin == Float.MAX_VALUE)) {
                drawOffset = 90;
            } else {
                drawOffset = 0;
            }

            RectF arcRect;
            if (!this.arcHidden) {
                // The arc bounds are inset from every edge by arcRadius density-scaled pixels, so
                // larger layouts get a ring further in.
                float strokeWidth = this.arcRadius * FrontPage.displayDensity;
                arcRect = new RectF(
                        strokeWidth,
                        strokeWidth,
                        (float) this.dialWidth - strokeWidth,
                        (float) this.dialHeight - strokeWidth
                );
                // The sweep is the needle's deflection; a negative deflection draws the arc
                // counter-clockwise from zero.
                if (arcVisible) {
                    canvas.drawArc(arcRect, (float) (drawOffset + 180 + (int) this.arcOffset), (float) (this.targetAngle - 270.0D), false, this.arcPaint);
                }
            }

            canvas.restore();
            // Texts start from what setValue formatted and may be replaced by the special cases
            // below.
            this.displayText = this.valueText;
            this.unitText = this.gaugeType;
            this.secondaryText = this.caption;
            updateTextSizes();

            // For this PID, a negative reading shown in psi or bar is replaced by the negated
            // value of a second PID, in in/Hg with a "Vacuum" caption, unless the noVacuum
            // preference is on. The bounds are then remeasured for the swapped strings.
            if (this.pidCode == 16716290) {
                if (this.currentValue < 0.0D && !FrontPage.getBooleanPref("noVacuum", false)
                        && (this.lowerGaugeType.contains("psi") || this.lowerGaugeType.contains("bar"))) {
                    Number vacuum = (Number) AppState.getPidValue(16716298);
                    if (vacuum != null) {
                        this.displayText = formatValue(this.numberFormat, -vacuum.doubleValue());
                        this.unitText = "in/Hg";
                        this.secondaryText = "Vacuum";
                    }
                }
                PaintPalette.whiteText24Paint.getTextBounds(this.unitText, 0, this.unitText.length(), this.unitBounds);
                PaintPalette.whiteText24Paint.getTextBounds(this.secondaryText, 0, this.secondaryText.length(), this.captionBounds);
            } else if (this.pidCode == 16716380 || this.pidCode == 16716397 || this.pidCode == 16716398 || this.pidCode == 16716361 || this.pidCode == 16716365 || (this.pidCode >= 16716352 && this.pidCode <= 16716359) || (this.pidCode == 16716378 && this.gaugeType.startsWith("gal"))) {
                this.displayText = formatValue(this.preciseFormat, this.currentValue);
                if (this.layout == this.layoutMedium) {
                    PaintPalette.yellowTextLargePaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.labelBounds);
                } else if (this.layout == this.layoutLarge) {
                    PaintPalette.yellowTextPaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.numberBounds);
                } else {
                    PaintPalette.yellowTextXLPaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.valueBounds);
                }
            }

            // A PID description, when present, replaces the value text entirely.
            if (this.pid != null && this.pid.description != null) {
                this.displayText = this.pid.description;
                if (this.layout == this.layoutMedium) {
                    PaintPalette.yellowTextLargePaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.labelBounds);
                } else if (this.layout == this.layoutLarge) {
                    PaintPalette.yellowTextPaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.numberBounds);
                } else {
                    PaintPalette.yellowTextXLPaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.valueBounds);
                }
            }

            // valueBounds is remeasured with the bold paint the value is drawn with, overwriting
            // the widths above, so the centring matches the drawn text.
            PaintPalette.yellowTextBoldPaint.getTextBounds(this.displayText, 0, this.displayText.length(), this.valueBounds);
            // The offsets below are laid out for a 300-dp dial; a 150-dp dial gives textRatio 0.5
            // and halves them.
            this.textRatio = (float) this.dialDiameter / 300.0F;

            // From here the origin is the dial centre, less half a scaled pixel. Each string is
            // centred by starting it at minus half its width.
            float centerX = (float) this.x + ((float) this.radius * this.uiScale) - (0.5F * this.uiScale);
            float centerY = ((float) this.radius * this.uiScale) + (float) this.y - (0.5F * this.uiScale);
            canvas.translate(centerX, centerY);

            String highLabel = this.highestLabel + " " + this.numberFormat.format(this.highestValue);
            String lowLabel = this.lowestLabel + " " + this.numberFormat.format(this.lowestValue);
            // A low of Integer.MAX_VALUE or a high of Integer.MIN_VALUE counts as nothing recorded
            // and is shown as a dash.
            if (this.lowestValue == Integer.MAX_VALUE) {
                lowLabel = this.lowestLabel + " -";
            }
            if (this.highestValue == Integer.MIN_VALUE) {
                highLabel = this.highestLabel + " -";
            }

            Paint textPaint;

            // layoutLarge is the layout updateLayout picks for the 150-dp dial, so it gets the
            // smallest font and tightest spacing; layout 0, used for the 300-dp dial, gets the
            // biggest.
            if (this.layout == this.layoutLarge) {
                textPaint = PaintPalette.whiteText12Paint;
                textPaint.getTextBounds(highLabel, 0, highLabel.length(), this.textBounds);
                canvas.drawText(highLabel, (float) (-this.textBounds.width() / 2), 35.0F * this.uiScale, textPaint);
                textPaint.getTextBounds(lowLabel, 0, lowLabel.length(), this.textBounds);
                canvas.drawText(lowLabel, (float) (-this.textBounds.width() / 2), 50.0F * this.uiScale, textPaint);
            } else if (this.layout == this.layoutMedium) {
                textPaint = PaintPalette.whiteText18Paint;
                textPaint.getTextBounds(highLabel, 0, highLabel.length(), this.textBounds);
                canvas.drawText(highLabel, (float) (-this.textBounds.width() / 2), 50.0F * this.uiScale, textPaint);
                textPaint.getTextBounds(lowLabel, 0, lowLabel.length(), this.textBounds);
                canvas.drawText(lowLabel, (float) (-this.textBounds.width() / 2), 72.0F * this.uiScale, textPaint);
            } else {
                textPaint = PaintPalette.whiteTextBigPaint;
                textPaint.getTextBounds(highLabel, 0, highLabel.length(), this.textBounds);
                canvas.drawText(highLabel, (float) (-this.textBounds.width() / 2), 68.0F * this.uiScale, textPaint);
                textPaint.getTextBounds(lowLabel, 0, lowLabel.length(), this.textBounds);
                canvas.drawText(lowLabel, (float) (-this.textBounds.width() / 2), 100.0F * this.uiScale, textPaint);
            }
            textPaint = PaintPalette.whiteText24Paint;
            textPaint.getTextBounds(this.secondaryText, 0, this.secondaryText.length(), this.captionBounds);
            canvas.drawText(this.secondaryText, (float) (-this.captionBounds.width() / 2), -35.0F * this.uiScale * this.textRatio, textPaint);
            Paint yellowPaint = PaintPalette.yellowTextBoldPaint;
            // The shared paint's colour is saved, its alpha halved when dimmed, and restored after
            // drawing so other users of the paint see the original colour.
            int fontColor = yellowPaint.getColor();
            if (!enabled) {
                yellowPaint.setColor(Color.argb(128, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor)));
            }
            canvas.drawText(this.displayText, (float) (-this.valueBounds.width() / 2), 10.0F * this.uiScale * this.textRatio, yellowPaint);
            yellowPaint.setColor(fontColor);

            String unitArea = "";
            // The unit is shown only after a reading with a positive timestamp has arrived.
            if (this.lastTimestamp > 0L) {
                unitArea = this.unitText;
            }

            // A scale label such as "x2" from setScale goes in front of the unit.
            if (this.extraLabel != null) {
                unitArea = this.extraLabel + " " + unitArea;
            }
            textPaint.getTextBounds(unitArea, 0, unitArea.length(), this.textBounds);
            canvas.drawText(unitArea, (float) (-this.textBounds.width() / 2), 40.0F * this.uiScale * this.textRatio, textPaint);

            // The update flasher fades with alpha, which picks one of the prebuilt ramp paints.
            if (this.theme.showUpdateFlasher) {
                canvas.drawCircle(
                        this.uiScale * 2.0F * this.textRatio,
                        -74.0F * this.uiScale * this.textRatio,
                        5.0F * this.uiScale * this.textRatio,
                        PaintPalette.alphaRampPaints[this.alpha]
                );
            }

            int arcStartAngle = 180;
            // Markers start at 270 degrees on dials with a negative half and at 180 otherwise,
            // matching the arc start.
            if (this.autoMin != 0.0D && (!(this.autoMin > 0.0D) || this.autoMin == Float.MAX_VALUE)) {
                arcStartAngle = 270;
            }

            // Lowest-value marker, kept within the dial
            double lowMark = this.animatedLimit;
            // With a fixed maximum set, a marker past the end of the sweep is pulled back. With
            // 0.0225 degrees per unit and no offset, 9000 would need 202.5 degrees, so it becomes
            // 180 / 0.0225 = 8000. The next step keeps it no lower than a set fixedMin.
            if (this.fixedMax != Float.MIN_VALUE && this.fixedMax != 0.0F
                    && (lowMark * (double) this.gradeTicks) > (double) (180 - drawOffset)) {
                lowMark = (180 - drawOffset) / this.gradeTicks;
            }

            if (this.fixedMin != Float.MAX_VALUE && lowMark < (double) this.fixedMin) {
                lowMark = this.fixedMin;
            }

            canvas.save();
            // The canvas, already at the centre, is turned to the marker's angle. Positive marks
            // use the positive scale; the others use the negative-half scale.
            if (lowMark > 0.0D) {
                canvas.rotate(
                        (float) (((lowMark - (double) rangeStart) * (double) this.gradeTicks)
                                + (double) (0.0F + (float) arcStartAngle))
                );
            } else {
                canvas.rotate(
                        (float) (((lowMark - (double) rangeStart) * (double) this.gradeTicksReverseScale)
                                + (double) (0.0F + (float) arcStartAngle))
                );
            }

            // The two lines run from 6 dp out at plus and minus 2 dp and meet at 11 dp plus
            // tickOffset on the turned x axis, forming a small arrowhead.
            canvas.drawLine(
                    6.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    2.0F * FrontPage.displayDensity,
                    11.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    0.0F,
                    this.markPaint
            );
            canvas.drawLine(
                    6.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    -2.0F * FrontPage.displayDensity,
                    11.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    0.0F,
                    this.markPaint
            );
            // Restoring and saving again makes the high marker turn from the unrotated centre
            // instead of adding to the low marker's rotation.
            canvas.restore();
            canvas.save();

            // Highest-value marker, kept within the dial
            double highMark = this.animatedMin;
            if (this.fixedMax != Float.MIN_VALUE && this.fixedMax != 0.0F
                    && ((double) this.gradeTicks * highMark) > (double) (180 - drawOffset)) {
                highMark = (180 - drawOffset) / this.gradeTicks;
            }

            if (this.fixedMin != Float.MAX_VALUE && highMark < (double) this.fixedMin) {
                highMark = this.fixedMin;
            }

            if (highMark > 0.0D) {
                canvas.rotate(
                        (float) (((highMark - (double) rangeStart) * (double) this.gradeTicks)
                                + (double) (0.0F + (float) arcStartAngle))
                );
            } else {
                canvas.rotate(
                        (float) (((highMark - (double) rangeStart) * (double) this.gradeTicksReverseScale)
                                + (double) (0.0F + (float) arcStartAngle))
                );
            }

            // Same arrowhead as the low marker, drawn in tickPaint instead of markPaint.
            canvas.drawLine(
                    6.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    2.0F * FrontPage.displayDensity,
                    11.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    0.0F,
                    this.tickPaint
            );
            canvas.drawLine(
                    6.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    -2.0F * FrontPage.displayDensity,
                    11.0F * FrontPage.displayDensity + (float) this.tickOffset,
                    0.0F,
                    this.tickPaint
            );
            canvas.restore();
            canvas.save();
            // With the arc hidden, a rectangle around the centre text is cut out of the clip so
            // the needle passes behind it. Example: a 300-dp dial at uiScale 2 gives bottom 300/9
            // = 33 (integer division) × 2 = 66, sides ±122 and top -65.
            if (this.arcHidden) {
                RectF clip = this.clipRect;
                int diameter = this.dialDiameter;
                clip.bottom = (float) (diameter / 9) * this.uiScale;
                double halfWidth = diameter / 4.9D * (double) this.uiScale;
                clip.left = (int) -halfWidth;
                clip.right = (int) halfWidth;
                clip.top = (int) -(diameter / 9.2D * (double) this.uiScale);
                canvas.clipRect(clip, Region.Op.DIFFERENCE);
            }

            if (this.autoMin != 0.0D && (!(this.autoMin > 0.0D) || this.autoMin == Float.MAX_VALUE)) {
                canvas.rotate(270.0F);
            } else {
                canvas.rotate(180.0F);
            }

            // The needle is drawn only when the arc is hidden and the angle is not 90. After the
            // base turn it rotates by the whole-degree angle plus 90, so an angle of 270 points at
            // the dial's zero mark.
            if (this.arcHidden && this.targetAngle - 90.0D != 0.0D) {
                if (direction > 0) {
                    canvas.rotate((float) ((int) this.targetAngle + 90));
                    if (arcVisible) {
                        // A needle bitmap is turned back 90 degrees and drawn centred across its
                        // width, with its length shifted by the theme's needle offset. Without a
                        // bitmap, a plain line of 11 dp plus tickOffset times needleLength is
                        // drawn.
                        if (this.needleBitmap != null) {
                            canvas.rotate(-90.0F);
                            canvas.drawBitmap(
                                    this.needleBitmap,
                                    -((float) this.dialWidth * this.theme.getScale() / this.theme.dialLineThickness / 2.0F),
                                    -((float) this.dialWidth * this.theme.getScale() / 2.0F) * this.theme.dialNeedleOffset,
                                    PaintPalette.blackFillPaint
                            );
                        } else {
                            canvas.drawLine(0.0F, 0.0F, (FrontPage.displayDensity * 11.0F + (float) this.tickOffset) * this.theme.needleLength, 0.0F, PaintPalette.whiteFillButtPaint);
                        }
                    }
                } else {
                    canvas.rotate((float) ((int) this.targetAngle + 90));
                    if (arcVisible) {
                        if (this.needleBitmap != null) {
                            canvas.rotate(-90.0F);
                            canvas.drawBitmap(
                                    this.needleBitmap,
                                    -((float) this.dialWidth * this.theme.getScale() / this.theme.dialLineThickness / 2.0F),
                                    -((float) this.dialWidth * this.theme.getScale() / 2.0F) * this.theme.dialNeedleOffset,
                                    PaintPalette.blackFillPaint
                            );
                        } else {
                            canvas.drawLine(0.0F, 0.0F, (FrontPage.displayDensity * 11.0F + (float) this.tickOffset) * this.theme.needleLength, 0.0F, PaintPalette.whiteFillButtPaint);
                        }
                    }
                }
            }
            canvas.restore();
        } catch (Throwable ex) {
            ErrorReporter.logThrowable(ex);
        }

        canvas.restoreToCount(saveCount);
        // The border is drawn after the restore, so the rotation and translation do not apply to
        // it; the fill goes first, then the outline.
        if (this.showBorder) {
            this.borderRect.left = this.x;
            this.borderRect.right = this.x + this.dialWidth;
            this.borderRect.top = this.y;
            this.borderRect.bottom = this.dialHeight + this.y;
            canvas.drawRoundRect(this.borderRect, 4.0F, 4.0F, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(this.borderRect, 4.0F, 4.0F, PaintPalette.orangeStrokePaint);
        }
    }

    /**
     * Size and position getters report the dial bitmap's pixel size and the placed corner.
     */
    @Override
    public final int getHeight() {
        return this.dialHeight;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final float getScale() {
        return this.scale;
    }

    @Override
    public final String getSizeCode() {
        return this.dialSize;
    }

    @Override
    public final String getUnit() {
        return this.gaugeType;
    }

    @Override
    public final int getWidth() {
        return this.dialWidth;
    }

    @Override
    public final int getX() {
        return this.x;
    }

    @Override
    public final int getY() {
        return this.y;
    }

    @Override
    public final void refresh() {
        // releaseBitmap() sets dialBitmap to null, which makes the next refresh rebuild the layout.
        recalculateRange(false);
        // The range is recomputed before any rebuild because buildDial draws from the tick counts
        // and limits recalculateRange sets.
        if (this.dialBitmap == null) updateLayout();
    }

    @Override
    public final void resetLayout() {
        // Unlike refresh, this always rebuilds the dial after recalculating the range.
        super.resetLayout();
        recalculateRange(false);
        updateLayout();
    }

    @Override
    public final void setFixedMax(float f, boolean refresh) {
        this.fixedMax = f;
        recalculateRange(false);
        if (refresh) {
            updateLayout();
        }

    }

    @Override
    public final void setFixedMin(float fixedMin, boolean refresh) {
        this.fixedMin = fixedMin;
        recalculateRange(false);
        if (refresh) {
            updateLayout();
        }

    }

    @Override
    public final void setTitle(String title) {
        // Text sizes are set before the caption is measured, so captionBounds matches the size
        // drawNeedle draws with.
        updateTextSizes();
        this.title = title;
        applyTitle(title);
        Paint whiteText24Paint = PaintPalette.whiteText24Paint;
        String caption = this.caption;
        whiteText24Paint.getTextBounds(caption, 0, caption.length(), this.captionBounds);
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setScale(float scale) {
        // A scale other than 1 adds a prefix label; scaleFormat has no minimum fraction digits, so
        // 2.0 shows as "x2". A scale of 1 removes the label. setValue and recalculateRange divide
        // readings and limits by this value.
        this.scale = scale;
        updateTextSizes();
        if (scale != 1.0F) {
            NumberFormat numberFormat = this.scaleFormat;
            String label = "x" + numberFormat.format(scale);
            this.extraLabel = label;
            PaintPalette.whiteText24Paint.getTextBounds(label, 0, label.length(), this.textBounds);
        } else {
            this.extraLabel = null;
        }

        Widget.redrawNeeded = true;
    }

    @Override
    public final void setShowBorder(boolean showBorder) {
        Widget.redrawNeeded = true;
        this.showBorder = showBorder;
    }

    @Override
    public final void setSizeCode(String dialSize) {
        Widget.redrawNeeded = true;
        this.dialSize = dialSize;
        this.sweepFactor = 4.5D;
        recalculateRange(false);
        double max = this.maxValue;
        this.animatedValue = (float) max / 1.5F;
        this.animatedMax = (float) max / 1.7F;
        releaseBitmap();
        refresh();
    }

    @Override
    public final void setUnit(String gaugeType) {
        updateTextSizes();
        this.gaugeType = gaugeType;
        PaintPalette.whiteText24Paint.getTextBounds(gaugeType, 0, gaugeType.length(), this.unitBounds);
        this.lowerGaugeType = gaugeType.toLowerCase();
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setValue(double value, long lastUpdateTime) {
        boolean isUnsupported = false;

        // The maximum float value marks a value that cannot be read
        if (value == 3.4028234663852886E38D) {
            // An unreadable reading moves the needle toward zero, and its text is replaced by the
            // not-ready message at the end.
            value = 0.0D;
            isUnsupported = true;
        }

        if (this.lastValue != value) {
            // Example: readings 200 ms apart give 200 / 40 = 5 and animStep 13, so animate moves
            // the needle 1/12 of the gap per call. Gaps of 720 ms or more cap at 18, giving 0 and
            // a 1/25 step.
            this.animStep = Math.abs(lastUpdateTime - this.lastTime) / 40L;
            this.lastTime = lastUpdateTime;
            if (this.animStep > 18.0F) {
                this.animStep = 18.0F;
            }
            this.animStep = 18.0F - this.animStep;
            Widget.redrawNeeded = true;
        }

        this.lastValue = value;
        long now = System.currentTimeMillis();
        this.usingVacuum = false;
        this.animStart = lastUpdateTime;
        this.lastTimestamp = lastUpdateTime;

        // At most once a second the source unit text is read again; when its display unit changes,
        // the unit and range are updated.
        if (this.lastRedraw < now - 1000L) {
            this.lastRedraw = now;
            this.rawText = readSourceText();
            if (this.rawText != null) {
                String normalized = UnitConverter.getDisplayUnit(this.rawText);
                if (!normalized.equals(this.lastFormatted)) {
                    this.lastFormatted = normalized;
                    setUnit(normalized);
                    recalculateRange(false);
                }
            }
        }

        double displayValue;
        Number vacuum;
        // Same vacuum substitution as in drawNeedle. The second PID's negated value is used, and
        // usingVacuum skips the unit conversion below.
        if (this.pidCode == 16716290 && value < 0.0D && (this.lowerGaugeType.contains("psi") || this.lowerGaugeType.contains("bar"))
                && !FrontPage.getBooleanPref("noVacuum", false) && (vacuum = (Number) AppState.getPidValue(16716298)) != null) {
            displayValue = -vacuum.doubleValue();
            this.usingVacuum = true;
        } else {
            displayValue = value;
        }

        // Every other reading is converted from the source unit to the gauge unit.
        if (!this.usingVacuum) {
            displayValue = UnitConverter.convert(this.rawText, this.gaugeType, displayValue);
        }

        // Auto range applies to every PID except 12, whose maximum is set in recalculateRange. A
        // reading above autoMax with no fixed maximum raises autoMax with 10% headroom, so 120 at
        // scale 1 sets 132. A reading below autoMin with no fixed minimum becomes the new minimum.
        // Either change recomputes the range and repaints the dial bitmap.
        if (this.pidCode != 12) {
            // Handle Auto range scaling
            boolean rangeChanged = false;

            double converted = displayValue / (double) this.scale;
            if (converted > this.autoMax && this.fixedMax == 0.0F) {
                this.autoMax = (displayValue / 10.0D + displayValue) / (double) this.scale;
                rangeChanged = true;
            }

            if (converted < this.autoMin && this.fixedMin == Float.MAX_VALUE) {
                this.autoMin = converted;
                rangeChanged = true;
            }

            if (rangeChanged) {
                recalculateRange(this.usingVacuum);
                buildDial();
            }
        }


        // Track High / Low
        if (lastUpdateTime > 0L && displayValue > this.highestValue) {
            this.highestValue = displayValue;
        }
        if (lastUpdateTime > 0L && displayValue < this.lowestValue) {
            this.lowestValue = displayValue;
        }


        // A zero time stamp means no reading yet. Numbers are formatted only for nonzero times;
        // otherwise a zero reading shows the not-ready or no-data message.
        if (lastUpdateTime != 0L) {
            // Text is reformatted only when the display value changed. It gets one decimal, or
            // none beyond ±9999 (12345.6 shows as "12346"), and is measured with each layout's
            // paint.
            if (displayValue != this.lastDisplayed) {
                this.value = value;
                this.valueText = formatValue(this.numberFormat, displayValue);
                if ((displayValue > 9999.0D) || (displayValue < -9999.0D)) {
                    // Very large values are shown without decimals
                    this.valueText = formatValue(this.largeNumberFormat, displayValue);
                }
                PaintPalette.whiteTextBigPaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueBounds);
                PaintPalette.whiteText18Paint.getTextBounds(this.valueText, 0, this.valueText.length(), this.labelBounds);
                PaintPalette.whiteText12Paint.getTextBounds(this.valueText, 0, this.valueText.length(), this.numberBounds);
                this.lastDisplayed = displayValue;
                invalidate();
            }
            int code = this.pidCode;
            // PID 12 with no fixed maximum is capped at autoMax, so the needle stops at the end of
            // the scale instead of widening it.
            if (code == 12 && this.fixedMax == 0.0F) {
                if ((displayValue / (double) this.scale) > this.autoMax) {
                    displayValue = this.autoMax * (double) this.scale;
                }
            }
            // currentValue is the needle target in scaled units. Peak and trough use
            // Float.MIN_VALUE and Float.MAX_VALUE as not-yet-set markers.
            this.currentValue = displayValue / (double) this.scale;
            if (this.currentValue > this.peakValue || this.peakValue == Float.MIN_VALUE) {
                this.peakValue = this.currentValue;
            }
            if (this.currentValue < this.troughValue || this.troughValue == 3.4028234663852886E38D) {
                this.troughValue = this.currentValue;
            }

            // For these two PIDs, the redline comes from another PID value times redlineScale,
            // divided by scale.
            if (code == 16716289) {
                Double redlineValue = (Double) AppState.getPidValue(16732673);
                if (redlineValue != null) {
                    this.redline = (redlineValue * (double) this.redlineScale + 0) / (double) this.scale;
                }
            }
            if (this.pidCode == 16716291) {
                Double redlineValue = (Double) AppState.getPidValue(16732674);
                if (redlineValue != null) {
                    this.redline = (redlineValue * (double) this.redlineScale + 0) / (double) this.scale;
                }
            }

            // Negative zero is shown as zero
            if (this.valueText.equals("-0.0")) {
                this.valueText = "0.0";
            }
            if (this.valueText.equals("-0")) {
                this.valueText = "0";
            }
            if (this.valueText.equals("-0,0")) {
                this.valueText = "0,0";
            }
            if (this.valueText.equals("-0,00")) {
                this.valueText = "0,00";
            }
            if (this.valueText.equals("-0,000")) {
                this.valueText = "0,000";
            }
            if (this.valueText.equals("-0.00")) {
                this.valueText = "0.00";
            }
            if (this.valueText.equals("-0.000")) {
                this.valueText = "0.000";
            }

        } else if (this.lastTimestamp == 0 && displayValue == 0 && this.lastDisplayed != displayValue) {
            // We need to draw the no data/not ready
            this.lastDisplayed = displayValue;
            this.currentValue = displayValue;
            String message;
            if (this.loading) {
                message = notReadyText;
            } else {
                message = noDataText;
            }
            this.valueText = message;
            // While a message is shown, value holds Float.MIN_VALUE.
            this.value = Float.MIN_VALUE;
            PaintPalette.whiteTextBigPaint.getTextBounds(this.valueText, 0, this.valueText.length(), this.valueBounds);
            PaintPalette.whiteText12Paint.getTextBounds(this.valueText, 0, this.valueText.length(), this.numberBounds);
            PaintPalette.whiteText18Paint.getTextBounds(this.valueText, 0, this.valueText.length(), this.labelBounds);
            invalidate();
        }
        // Applied last, so the not-ready text wins over any formatted number.
        if (isUnsupported) {
            this.valueText = notReadyText;
        }
    }

    @Override
    public final void setX(int i) {
        this.x = i;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setY(int newY) {
        this.y = newY;
        Widget.redrawNeeded = true;
    }

    /**
     * Called once per frame. Each eased value moves a fraction of its remaining gap and snaps to
     * the target when within about 0.02. Markers move 1/20 of the gap, so from 0 toward 100 they
     * go 5, 9.75, 14.26; the needle and animatedMax move 1/(25 - animStep).
     */
    @Override
    public final void animate() {

        if (this.animatedMin != this.peakValue && this.peakValue != Float.MIN_VALUE) {
            invalidate();
            double d = Math.abs(this.animatedMin - this.peakValue);
            if (d >= 0.019999999552965164D) {
                if (this.animatedMin < this.peakValue) {
                    this.animatedMin += d / 20.0D;
                } else {
                    this.animatedMin -= d / 20.0D;
                }
            } else {
                this.animatedMin = this.peakValue;
            }
        }

        if (this.animatedLimit != this.troughValue && this.troughValue != 3.4028234663852886E38D) {
            invalidate();
            double d = Math.abs(this.animatedLimit - this.troughValue);
            if (d >= 0.019999999552965164D) {
                if (this.animatedLimit < this.troughValue) {
                    this.animatedLimit += d / 20.0D;
                } else {
                    this.animatedLimit -= d / 20.0D;
                }
            } else {
                this.animatedLimit = this.troughValue;
            }
        }

        if (this.animatedValue != this.currentValue) {
            invalidate();
            double a = Math.abs(this.animatedValue - this.currentValue);
            if (a >= 0.019999999552965164D) {
                if (this.animatedValue < this.currentValue) {
                    this.animatedValue += a / (double) (25.0F - this.animStep);
                } else {
                    this.animatedValue -= a / (double) (25.0F - this.animStep);
                }
            } else {
                this.animatedValue = this.currentValue;
            }
        }
        if (this.redline != 3.4028234663852886E38D && this.animatedMax != this.redline) {
            invalidate();
            double a = Math.abs(this.animatedMax - this.redline);
            if (a >= 0.020999999716877937D) {
                if (this.animatedMax < this.redline) {
                    this.animatedMax += a / (double) (25.0F - this.animStep);
                } else {
                    this.animatedMax -= a / (double) (25.0F - this.animStep);
                }
            } else {
                this.animatedMax = this.redline;
            }
        }
        this.frameCount++;

        if (this.rotation != this.targetRotation) {
            invalidate();
            // While frameCount is below 55, the rotation jumps straight to its target. After that
            // it closes a tenth of the gap per call and snaps within 0.1 degrees.
            if (this.frameCount++ < 55) {
                this.rotation = this.targetRotation;
            }

            float a = Math.abs(this.rotation - this.targetRotation);
            if (a >= 0.1F) {
                if (this.rotation < this.targetRotation) {
                    this.rotation += a / 10.0F;
                } else {
                    this.rotation -= a / 10.0F;
                }
            } else {
                this.rotation = this.targetRotation;
            }
        }

    }

    /**
     * Repaints the dial bitmap from the current range, ticks and theme. It also sets gaugeTicks,
     * adjustedMaxForDial and gradeTicks_plusVacuum, which drawNeedle turns into degrees. Calls are
     * serialised on this object.
     */
    public final void buildDial() {
        synchronized (this) {
            this.theme = AppState.currentMeterTheme;
            // Tick lines run between these multiples of labelRadius; the theme defaults are 1.25
            // and 1.34.
            float innerScale = this.theme.getFloatProperty("dialTickInnerRadius", 1.25F);
            float outerScale = this.theme.getFloatProperty("dialTickOuterRadius", 1.34F);
            Paint dialPaint = PaintPalette.blackFillPaint;
            Paint textPaint;
            int dialPx;
            // Size code "7" gives a 150-unit dial, "11" gives 220 and anything else 300,
            // multiplied by the screen density; "11" at density 2 is a 440-pixel square.
            if (this.dialSize.equals("7")) {
                textPaint = PaintPalette.whiteText12Paint;
                dialPx = 150;
            } else if (this.dialSize.equals("11")) {
                textPaint = PaintPalette.whiteText18Paint;
                dialPx = 220;
            } else {
                textPaint = PaintPalette.whiteTextBigPaint;
                dialPx = 300;
            }

            // The shared paint's text size is stored here and put back at the end.
            float storedTextSize = textPaint.getTextSize();
            textPaint.setTextSize(storedTextSize * 1.0F);
            int sizePx = (int) ((float) dialPx * 1.0F * AndroidUtils.appContext.getResources().getDisplayMetrics().density);
            Bitmap bitmap = this.dialBitmap = loadBackgroundBitmap(sizePx, sizePx);
            // Without a background bitmap the method returns early, with the dial still marked
            // dirty and no needle loaded.
            if (bitmap == null) {
                return;
            }
            if (!this.backgroundDisabled) {
                File needleFile = this.theme.needleFile;
                // A theme needle file is decoded to sizePx / dialLineThickness wide and sizePx
                // tall, both times the theme scale. The default needle, matched by identity, is
                // loaded from the bundled drawable instead.
                if (needleFile != null && !needleFile.equals(MeterTheme.DEFAULT_NEEDLE)) {
                    AndroidUtils.appContext.getResources();
                    MeterTheme currentTheme = this.theme;
                    Bitmap.Config defaultConfig = BitmapUtils.defaultConfig;
                    float widthPx = sizePx;
                    this.needleBitmap = BitmapUtils.decodeFile(currentTheme.needleFile, BitmapUtils.defaultConfig, widthPx / currentTheme.dialLineThickness * currentTheme.scale, widthPx * currentTheme.scale, false);
                }

                if (this.theme.needleFile == MeterTheme.DEFAULT_NEEDLE) {
                    Resources resources = AndroidUtils.appContext.getResources();
                    Bitmap.Config defaultConfig = BitmapUtils.defaultConfig;
                    float widthPx = sizePx;
                    MeterTheme currentTheme = this.theme;
                    this.needleBitmap = BitmapUtils.decodeResource(resources, R.drawable.defaultneedle, BitmapUtils.defaultConfig, widthPx / currentTheme.dialLineThickness * currentTheme.scale, widthPx * currentTheme.scale, true);
                }
            }
            // The decoded bitmap's size becomes the gauge size that drawNeedle and updateLayout
            // use.
            this.dialHeight = this.dialBitmap.getHeight();
            this.dialWidth = this.dialBitmap.getWidth();
            // Value per major tick. With a negative minimum only the positive side is split, so
            // max 30 with three ticks gives 10; otherwise the whole span is split, so 0..8000 in
            // eight ticks gives 1000.
            if (this.minValue < 0.0D) {
                this.gaugeTicks = this.maxValue / (double) this.tickCount;
            } else {
                this.gaugeTicks = (this.maxValue - this.minValue) / (double) this.tickCount;
            }

            if ("bar".equals(this.gaugeType) && this.pidCode == 16716290) {
                FrontPage.getBooleanPref("noVacuum", false);
            }

            float scaleValue = (float) this.maxValue;
            // Labels start at fixedMin only when it is a set positive value; the span then sets
            // the label precision instead of the maximum.
            float labelOffset = this.fixedMin;
            if (!(labelOffset > 0.0F) || labelOffset == Float.MAX_VALUE) {
                labelOffset = 0.0F;
            } else {
                scaleValue = (float) Math.abs(this.maxValue - this.minValue);
            }

            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            // Label decimals grow as the range shrinks: 8000 gives none, 6 gives one, 0.5 gives
            // two and 0.05 gives three.
            if (scaleValue < 9.0F) {
                nf.setMaximumFractionDigits(1);
            }
            if ((double) scaleValue < 0.9D) {
                nf.setMaximumFractionDigits(2);
            }
            if ((double) scaleValue < 0.09D) {
                nf.setMaximumFractionDigits(3);
            }

            Canvas c = new Canvas(this.dialBitmap);
            int ticks = this.tickCount;
            double spanMultiplier;
            double sweepDegrees;
            double angleShift;
            int startOffset;
            // A negative minimum splits the dial into a vacuum half and a positive half
            if (this.autoMin < 0.0D) {
                // With a negative half, positive ticks cover 90 degrees from the top to the right,
                // and spanMultiplier 2 makes adjustedMaxForDial twice the maximum, so max 30 maps
                // to 90 degrees of needle travel. Otherwise ticks cover 180 degrees from the left.
                angleShift = 90.0D;
                sweepDegrees = 90.0D;
                spanMultiplier = 2.0D;
                startOffset = 0;
            } else {
                startOffset = 90;
                spanMultiplier = 1.0D;
                sweepDegrees = 180.0D;
                angleShift = 0.0D;
            }

            // Labels sit on a circle of sizePx / 3.3, about 91 pixels on a 300-pixel bitmap. x
            // uses the sine and y the cosine of the angle, so 270 degrees is the left edge, 180
            // the top and 90 the right; degrees become radians with 3.141.
            float labelRadius = (float) sizePx / 3.3F;
            Rect bounds = new Rect();
            int labelTicks = this.tickCount;
            // labelTicks counts both halves when there is a negative half, which makes labels
            // sparser.
            if (this.autoMin < 0.0D) {
                labelTicks *= 2;
            }

            if (!(this.autoMin < 0.0D)) {
                // Minor ticks fall every half step, from the left end (progress 0) up to, but not
                // including, the right end. They start slightly further out than major ticks, at
                // 1.02 times the inner radius.
                for (double progress = 0.0D; progress < (double) ticks; progress += 0.5D) {
                    double angle = (((double) ticks - progress) * (180.0D / (double) ticks) + (double) startOffset) / 180.0D * 3.141D;
                    double inner = (double) innerScale * 1.02D * (double) labelRadius;
                    double center = (double) sizePx / 2.0D;
                    double outer = labelRadius * outerScale;
                    c.drawLine((int) (Math.sin(angle) * inner + center), (int) (Math.cos(angle) * inner + center),
                            (int) (Math.sin(angle) * outer + center), (int) (Math.cos(angle) * outer + center),
                            PaintPalette.whiteRoundFillAlphaPaint);
                }
            } else {
                int minorSteps = this.minorTickCount * 2;
                int halfSteps = minorSteps / 2;
                // Negative-half minor ticks run from 270 degrees toward the top. With three minor
                // ticks they fall every 15 degrees, from 270 to 195.
                for (double progress = -halfSteps; progress < 0.0D; progress += 0.5D) {
                    double angle = (((double) minorSteps - progress) * (180.0D / (double) minorSteps) + (double) startOffset) / 180.0D * 3.141D;
                    double inner = (double) innerScale * 1.02D * (double) labelRadius;
                    double center = (double) sizePx / 2.0D;
                    double outer = labelRadius * outerScale;
                    c.drawLine((int) (Math.sin(angle) * inner + center), (int) (Math.cos(angle) * inner + center),
                            (int) (Math.sin(angle) * outer + center), (int) (Math.cos(angle) * outer + center),
                            PaintPalette.whiteRoundFillAlphaPaint);
                }
                // Positive minor ticks then cover the right quarter, from the top toward the right
                // end.
                for (double progress = 0.0D; progress < (double) ticks; progress += 0.5D) {
                    double angle = (((double) ticks - progress) * (sweepDegrees / (double) ticks) + (double) startOffset + angleShift) / 180.0D * 3.141D;
                    double inner = (double) innerScale * 1.02D * (double) labelRadius;
                    double center = (double) sizePx / 2.0D;
                    double outer = labelRadius * outerScale;
                    c.drawLine((int) (Math.sin(angle) * inner + center), (int) (Math.cos(angle) * inner + center),
                            (int) (Math.sin(angle) * outer + center), (int) (Math.cos(angle) * outer + center),
                            PaintPalette.whiteRoundFillAlphaPaint);
                }
            }

            // Major ticks with their labels
            for (int i = 0; i < ticks + 1; i++) {
                // Example: eight ticks of 1000 from zero give labels 0 to 8000, from 270 down to
                // 90 degrees. With eight labelled ticks every second one is labelled (0, 2000 …
                // 8000); a small count labels all of them. The last tick, at angleDeg 0, is always
                // labelled.
                String label = nf.format(this.gaugeTicks * (double) i + (double) labelOffset);
                double angleDeg = sweepDegrees / (double) ticks * (double) (ticks - i);
                double offsetDeg = startOffset;
                double angle = (angleDeg + offsetDeg + angleShift) / 180.0D * 3.141D;
                double center = (double) sizePx / 2.0D;
                int labelX = (int) (Math.sin(angle) * (double) labelRadius + center);
                // Labels sit 6% further out vertically than horizontally.
                int labelY = (int) ((double) labelRadius * 1.06D * Math.cos(angle) + center);
                int labelEvery = labelTicks > 9 ? 3 : 2;
                if (spanMultiplier == 1.0D && labelTicks < 7 || spanMultiplier == 2.0D && labelTicks < 5
                        || i % labelEvery == 0 || angleDeg == 90.0D - (offsetDeg + angleShift)) {
                    textPaint.getTextBounds(label, 0, label.length(), bounds);
                    c.drawText(label, (float) (labelX - bounds.width() / 2), (float) (labelY + bounds.height() / 2), textPaint);
                }
                // Major tick lines start at innerScale times the label radius, a little further in
                // than minor ticks.
                double inner = labelRadius * innerScale;
                double outer = labelRadius * outerScale;
                c.drawLine((int) (Math.sin(angle) * inner + center), (int) (Math.cos(angle) * inner + center),
                        (int) (Math.sin(angle) * outer + center), (int) (Math.cos(angle) * outer + center),
                        PaintPalette.whiteStrokeRoundPaint);
            }
            // Examples: a positive dial gives 1000 × 1 × 8 = 8000; a negative-half dial with step
            // 10 and three ticks gives 10 × 2 × 3 = 60.
            this.adjustedMaxForDial = this.gaugeTicks * spanMultiplier * (double) ticks;

            nf.setMaximumFractionDigits(0);
            // Negative-half label decimals follow minValue: -30 gives none, -5 gives one, -0.5 two
            // and -0.05 three.
            if (this.minValue > -9.0D) {
                nf.setMaximumFractionDigits(1);
            }
            if (this.minValue > -0.9D) {
                nf.setMaximumFractionDigits(2);
            }
            if (this.minValue > -0.09D) {
                nf.setMaximumFractionDigits(3);
            }

            try {
                int minorSteps = this.minorTickCount * 2;
                // startOffset is 0 only on dials with a negative half.
                if (startOffset == 0) {
                    // Labels and ticks for the negative (vacuum) half
                    int step = -1;
                    float lastLabelValue = 0.0F;
                    while (step > -100) {
                        double stepValue = (float) step;
                        // Example: minValue -30 with three minor ticks. Step -1 labels -10 at 180
                        // / 6 × 7 = 210 degrees, step -3 labels -30 at 270, and step -4 would need
                        // 300 degrees, so the loop stops.
                        String label = nf.format(-(this.minValue / (double) this.minorTickCount * stepValue));
                        double angleDeg = 180.0D / (double) minorSteps * (double) (minorSteps - step);
                        if (angleDeg > 270.0D) {
                            break;
                        }
                        lastLabelValue = -(float) (this.minValue / (double) this.minorTickCount * stepValue);
                        double angle = ((double) startOffset + angleDeg) / 180.0D * 3.141D;
                        double center = (double) sizePx / 2.0D;
                        int labelX = (int) (Math.sin(angle) * (double) labelRadius + center);
                        int labelY = (int) ((double) labelRadius * 1.06D * Math.cos(angle) + center);
                        // Every label is drawn when there are fewer than four minor ticks;
                        // otherwise only even steps and the 270-degree end are labelled.
                        if (this.minorTickCount < 4 || step % 2 == 0 || angleDeg == 270.0D) {
                            textPaint.getTextBounds(label, 0, label.length(), bounds);
                            c.drawText(label, (float) (labelX - bounds.width() / 2), (float) (labelY + bounds.height() / 2), textPaint);
                        }
                        double inner = labelRadius * innerScale;
                        double outer = labelRadius * outerScale;
                        c.drawLine((int) (Math.sin(angle) * inner + center), (int) (Math.cos(angle) * inner + center),
                                (int) (Math.sin(angle) * outer + center), (int) (Math.cos(angle) * outer + center),
                                PaintPalette.whiteStrokeRoundPaint);
                        step--;
                    }
                    // The last label sets the negative scale: -30 gives 90 / -30 = -3. drawNeedle
                    // flips that to 3, so -30 maps to 270 - 90 = 180 degrees, a quarter turn from
                    // zero.
                    this.gradeTicks_plusVacuum = 90.0F / lastLabelValue;
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
            textPaint.setTextSize(storedTextSize);
            // Marks the dial as rebuilt; the early return leaves it dirty.
            this.dialDirty = false;
        }
    }

    /**
     * Returns null when backgrounds are disabled. Otherwise decodes the theme's half-meter
     * background for this PID to the given size, falling back to the bundled default square
     * drawable when the theme has no file or the decode returns null.
     */
    public final Bitmap loadBackgroundBitmap(int width, int height) {
        if (this.backgroundDisabled) {
            return null;
        } else {
            this.theme = AppState.currentMeterTheme;
            String type = "halfmeter";
            Bitmap bg = null;
            MeterTheme localTheme = this.theme;
            if (localTheme != null && !(localTheme.getDisplayBackgroundFile(this.pidCode, type, this.pid) == null)) {
                AndroidUtils.appContext.getResources();
                bg = BitmapUtils.decodeFile(this.theme.getDisplayBackgroundFile(this.pidCode, type, this.pid), BitmapUtils.defaultConfig, width, height, true);
            }

            if (bg == null) {
                bg = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, width, height, true);
            }

            return bg;
        }

    }

    /**
     * Sets the shared value and caption paint sizes from the dial size. A 300-dp dial at uiScale 2
     * and font scale 1 gives about 101.7 and 50 pixels; before updateLayout sets dialDiameter,
     * both are 0.
     */
    public final void updateTextSizes() {
        PaintPalette.yellowTextBoldPaint.setTextSize(this.dialDiameter / 5.9F * this.uiScale * this.theme.globalFontScale);
        PaintPalette.whiteText24Paint.setTextSize(this.dialDiameter / 12.0F * this.uiScale * this.theme.globalFontScale);
    }

    /**
     * Derives minValue, maxValue, tickCount and minorTickCount from fixed or automatic limits.
     * usingVacuum puts minValue back to autoMin even when a fixed minimum is set.
     */
    public final void recalculateRange(boolean usingVacuum) {
        double value;
        int ticks;

        // The maximum is the vehicle profile's maxRpm divided by scale, or 7000 / scale if that
        // lookup throws.
        if (this.pidCode == 12) {
            try {
                this.defaultMax = AppState.getVehicleProfile().maxRpm / this.scale;
            } catch (Throwable e) {
                this.defaultMax = 7000.0F / this.scale;
            }

            this.autoMax = this.defaultMax;
        }

        // A set fixed limit overrides both the default and auto limits, divided by scale. maxValue
        // and minValue below take the fixed values as given.
        if (this.fixedMax != 0.0F) {
            this.defaultMax = this.autoMax = this.fixedMax / this.scale;
        }

        if (this.fixedMin != Float.MAX_VALUE) {
            this.defaultMin = this.autoMin = this.fixedMin / this.scale;
        }

        this.maxValue = this.autoMax;
        this.minValue = this.autoMin;


        if (this.pidCode == 16716290 && !FrontPage.getBooleanPref("noVacuum", false)) {
            this.minValue = this.autoMin;
        }

        if (this.fixedMax != 0.0F) {
            this.maxValue = this.fixedMax;
        }

        if (this.fixedMin != Float.MAX_VALUE) {
            this.minValue = this.fixedMin;
        }

        if (usingVacuum) {
            this.minValue = this.autoMin;
        }
        // The value to round is the maximum, or the span when a positive fixed minimum is set.
        value = this.maxValue;
        if (this.fixedMin > 0.0F && this.fixedMin != Float.MAX_VALUE) {
            value = (float) Math.abs(value - this.minValue);
        }

        // Round the range and look for a tick count that gives even steps
        boolean found = false;
        double rem;
        double stepSize = value;
        // Tick counts from 4 to 17 are tried. Each pass rounds the value to a step that fits its
        // size range and accepts the count once the step per tick is round. For example, 132
        // rounds to 130, and the steps 32.5, 26 and so on fail the multiple-of-10 test until 13
        // ticks give 10; 7000 with four ticks gives 1750 and is accepted at once.
        ticks = 3;
        while (!found && ticks < 17) {
            ++ticks;
            if (value >= 0.5D && value < 5.0D) {
                rem = value % 0.1D;
                if (rem < 0.05D) {
                    value -= rem;
                } else {
                    value = value - rem + 0.1D;
                }
            } else if (value >= 5.0D && value < 50.0D) {
                rem = value % 1.0D;
                if (rem < 0.5D) {
                    value -= rem;
                } else {
                    value = value - rem + 1.0D;
                }
            } else if (value >= 50.0D && value < 500.0D) {
                rem = value % 10.0D;
                if (rem < 5.0D) {
                    value -= rem;
                } else {
                    value = value - rem + 10.0D;
                }
            } else if (value >= 500.0D && value < 5000.0D) {
                rem = value % 100.0D;
                if (rem < 50.0D) {
                    value -= rem;
                } else {
                    value = value - rem + 100.0D;
                }
            } else if (value >= 5000.0D && value < 50000.0D) {
                rem = value % 1000.0D;
                if (rem < 500.0D) {
                    value -= rem;
                } else {
                    value = value - rem + 1000.0D;
                }
            }
            stepSize = value / (double) ticks;
            if (value > 50.0D) {
                if (stepSize % 10.0D == 0.0D) {
                    this.tickCount = ticks;
                    found = true;
                }
            } else if (value > 5.0D) {
                if (stepSize % 5.0D == 0.0D || stepSize % 1.0D == 0.0D) {
                    this.tickCount = ticks;
                    found = true;
                }
            } else if (value > 0.5D) {
                if (Math.abs(stepSize % 0.1D - 1.0E-5D) < 1.0E-4D || Math.abs(stepSize % 0.5D - 1.0E-5D) < 1.0E-4D) {
                    this.tickCount = ticks;
                    found = true;
                }
            } else if (value >= 0.05D && (Math.abs(stepSize % 0.01D - 1.0E-5D) < 1.0E-4D || Math.abs(stepSize % 0.05D - 1.0E-5D) < 1.0E-4D)) {
                this.tickCount = ticks;
                found = true;
            }
            // Values under 0.05 accept the first count, four.
            if (value < 0.05D) {
                this.tickCount = ticks;
                found = true;
            }
        }
        // A found count rounds maxValue to step × ticks, plus a positive minimum, and autoMax
        // follows. If no count is found, tickCount keeps its previous value.
        if (found) {
            if (this.minValue > 0.0D) {
                this.maxValue = stepSize * (double) ticks + this.minValue;
            } else {
                this.maxValue = stepSize * (double) ticks;
            }

            this.autoMax = (float) this.maxValue;
        }

        // Tick count for the negative part of the dial
        boolean minorFound = false;
        int minorTicks = 2;
        while (!minorFound && minorTicks < 17) {
            ++minorTicks;
            double min = this.minValue;
            if (min > -50.0D && min < -500.0D) {
                rem = min % 10.0D;
                if (rem < -5.0D) {
                    this.minValue = min - rem;
                } else {
                    this.minValue = min - rem + -10.0D;
                }
            } else if (min > -500.0D && min < -5000.0D) {
                rem = min % 100.0D;
                if (rem < -50.0D) {
                    this.minValue = this.maxValue - rem;
                } else {
                    this.minValue = min - rem + -100.0D;
                }
            } else if (min > -5000.0D && min < -50000.0D) {
                rem = min % 1000.0D;
                if (rem < -500.0D) {
                    this.minValue = min - rem;
                } else {
                    this.minValue = min - min % -1000.0D + -1000.0D;
                }
            }

            // The minimum must split into whole steps. Above -50 the step must also be a multiple
            // of 10, so a zero minimum passes with three; at -50 or below any whole step passes.
            // Example: -30 with three ticks gives -10, while -100 fails at three (-33.3) and
            // passes at four (-25).
            double currentMin = this.minValue;
            double minStep = currentMin / (double) minorTicks;
            int wholeStep = (int) minStep;
            if (minStep == (double) wholeStep && minorTicks % 2 != -1) {
                if (currentMin > -50.0D && wholeStep % 10 == 0) {
                    this.minorTickCount = minorTicks;
                    minorFound = true;
                }

                if (currentMin <= -50.0D) {
                    this.minorTickCount = minorTicks;
                    minorFound = true;
                }
            }
        }
    }

    /**
     * Rebuilds the dial, then picks the layout from its size in dp. 150 gives layoutLarge with
     * tickOffset a third of the width, 220 gives layoutMedium, and anything else layout 0; the arc
     * inset and the arc and marker paints follow the layout.
     */
    public final void updateLayout() {
        this.sweepFactor = 180.0D / (this.autoMax - this.autoMin);
        buildDial();
        if (this.dialBitmap != null) {
            // Dividing by the density turns the bitmap width back into the base size: a "7" dial
            // is 150 at any density.
            this.dialDiameter = (int) ((float) this.dialWidth / FrontPage.displayDensity);
            this.radius = this.dialDiameter / 2;
            if (this.dialDiameter > 145 && this.dialDiameter < 155) {
                this.tickOffset = this.dialWidth / 3;
                this.layout = this.layoutLarge;
            } else if (this.dialDiameter > 215 && this.dialDiameter < 245) {
                this.tickOffset = (int) ((double) this.dialWidth / 2.8D);
                this.layout = this.layoutMedium;
            } else {
                this.tickOffset = (int) ((double) this.dialWidth / 2.7D);
                this.layout = 0;
            }

            if (this.layout == this.layoutLarge) {
                this.arcRadius = 17.0F;
                this.arcPaint = PaintPalette.whiteStrokeButtWidePaint;
                this.tickPaint = PaintPalette.redFillWidePaint;
                this.markPaint = PaintPalette.orangeFillWidePaint;
            } else if (this.layout == this.layoutMedium) {
                this.arcRadius = 25.5F;
                this.arcPaint = PaintPalette.whiteStrokeButt12Paint;
                this.tickPaint = PaintPalette.redFillThickPaint;
                this.markPaint = PaintPalette.orangeFillThickPaint;
            } else {
                this.arcRadius = 34.5F;
                this.arcPaint = PaintPalette.whiteStrokeButt16Paint;
                this.tickPaint = PaintPalette.redFillPaint;
                this.markPaint = PaintPalette.orangeFillPaint;
            }
        }
    }

    /**
     * Sets defaults: ungrouped numbers with one decimal, two decimals for the precise format and
     * none for large values. The layout is layoutLarge until updateLayout runs, and uiScale comes
     * from the screen density. lastDisplayed starts at Float.MIN_VALUE so the first real reading
     * is formatted, and "-" is measured so it can be centred before any reading arrives.
     */
    public HalfMeter() {
        new Rect();
        new Rect();
        this.title = "";
        this.captionBounds = new Rect();
        new Rect();
        new Rect();
        this.textBounds = new Rect();
        new Rect();
        new Rect();
        this.valueText = "-";
        this.valueBounds = new Rect();
        this.labelBounds = new Rect();
        this.numberBounds = new Rect();
        this.numberFormat = NumberFormat.getInstance();
        this.largeNumberFormat = NumberFormat.getInstance();
        this.preciseFormat = NumberFormat.getInstance();
        this.scaleFormat = NumberFormat.getInstance();
        this.scale = 0.0F;
        this.alpha = 0;
        this.lastTimestamp = 0L;
        this.arcRadius = 10.0F;
        this.layoutLarge = 2;
        this.layoutMedium = 1;
        this.layout = 2;
        this.tickCount = 8;
        this.minorTickCount = 8;
        this.animatedValue = 0.0D;
        this.animatedMax = 0.0D;
        this.lastDisplayed = Float.MIN_VALUE;
        this.animatedMin = 0.0D;
        this.animatedLimit = 0.0D;
        this.uiScale = 1.0F;
        this.showBorder = false;
        this.arcHidden = false;
        this.redlineScale = 1.0F;
        this.lastRedraw = 0L;
        this.animStart = 0L;
        this.usingVacuum = false;
        this.lastFormatted = "";
        this.borderRect = new RectF();
        new RectF(16.0F, -3.0F, 22.0F, 3.0F);
        new RectF(20.0F, -4.0F, 28.0F, 4.0F);
        new RectF(25.0F, -5.0F, 35.0F, 5.0F);
        this.clipRect = new RectF();
        this.textRatio = 0.0F;
        this.highestLabel = Translator.translate("Highest Value:");
        this.lowestLabel = Translator.translate("Lowest Value:");
        this.dialWidth = 0;
        this.dialHeight = 0;
        this.gaugeTicks = 0.0D;
        this.adjustedMaxForDial = 0.0D;
        this.gradeTicks_plusVacuum = 0.0D;
        this.uiScale = FrontPage.displayDensity;
        this.noDataText = Translator.translate("no data");
        this.notReadyText = Translator.translate("not ready");
        this.valueText = "-";
        PaintPalette.whiteTextBigPaint.getTextBounds("-", 0, 1, this.valueBounds);
        PaintPalette.whiteText12Paint.getTextBounds(this.valueText, 0, this.valueText.length(), this.numberBounds);
        PaintPalette.whiteText18Paint.getTextBounds(this.valueText, 0, this.valueText.length(), this.labelBounds);
        this.sweepFactor = 4.5D;
        this.numberFormat.setMaximumFractionDigits(1);
        this.numberFormat.setMinimumFractionDigits(1);
        this.numberFormat.setGroupingUsed(false);
        this.preciseFormat.setGroupingUsed(false);
        this.preciseFormat.setMaximumFractionDigits(2);
        this.preciseFormat.setMinimumFractionDigits(2);
        this.largeNumberFormat.setMaximumFractionDigits(0);
        this.largeNumberFormat.setMinimumFractionDigits(0);
        this.largeNumberFormat.setGroupingUsed(false);
        this.theme = AppState.currentMeterTheme;
        this.scaleFormat.setMinimumFractionDigits(0);
        this.scaleFormat.setGroupingUsed(false);
    }

}
