/*
 * Shows one numeric reading as a centred block of large value text, a unit or title line, and a
 * sub-label over an optional themed background bitmap, with a small update marker that fades out.
 * setValue formats the latest reading into valueString and tracks maxima and best times. draw then
 * picks the final text by pidCode, sizes it with layoutText and paints it with shared PaintPalette
 * paints. The paints are static and shared, so any text-size change made while drawing is undone
 * at the end of draw. setSizeCode picks one of three layouts (sizeClass 0, 1, 2), and each layout
 * has its own set of measured bounds rectangles.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.UnitConverter;

/**
 * Each size class keeps its own Rect for unit, label and value bounds (Main for class 0, Small for
 * class 1, Alt for class 2), so only the set for the current sizeClass is read while drawing.
 */
public final class Readout extends Widget {
    public int centerX;
    public int centerY;
    /**
     * Pixel width of a minus sign kept free in front of the value while holdUntil is in the
     * future; animate shrinks it by one pixel per frame once the hold ends.
     */
    public float signWidth;
    /**
     * Background image drawn at the widget's top-left; null means none is loaded, either because
     * backgroundDisabled is set or because releaseBitmap cleared it.
     */
    public Bitmap bitmap;
    public String valueText;
    public String unitText;
    public String subLabel;
    /**
     * Last vacuum reading fetched for pidCode 16716290; null when that reading is not available.
     */
    public Double vacuumValue;
    public String rawText;
    /**
     * Size key as stored and returned by getSizeCode; setSizeCode maps "7", "11" and "8" to sizes.
     */
    public String sizeKey = "8";
    public boolean boxed = false;
    public int sizeClass = 0; // 0 = large, 1 = medium, 2 = small
    public boolean showingStatus = false;
    public final RectF boxRect = new RectF();
    /**
     * Time in milliseconds until which a sign slot is reserved; setValue sets it 5 s ahead on each
     * negative value.
     */
    public long holdUntil = 0L;
    public int width;
    public int height;
    public final NumberFormat decimalFormat;
    public final NumberFormat preciseFormat;
    public final NumberFormat wholeFormat;
    public final NumberFormat timeFormat;
    public final NumberFormat laptimeFormat;
    /**
     * Float.MIN_VALUE acts as the "no value yet" marker here and in lastValue; the time branch of
     * draw tests for it and shows "-".
     */
    public double numericValue;
    /**
     * Previous shown value; setValue reformats valueString only when the new shown value differs
     * from it.
     */
    public double lastValue;
    public String lowerText;
    public String titleText;
    public final Rect scratchBounds;
    public final Rect unitBoundsMain;
    public final Rect unitBoundsSmall;
    public final Rect unitBoundsAlt;
    public String labelText;
    public final Rect labelBoundsMain;
    public final Rect labelBoundsSmall;
    public final Rect labelBoundsAlt;
    public String valueString;
    public final Rect valueBoundsMain;
    public final Rect valueBoundsSmall;
    public final Rect valueBoundsAlt;
    /**
     * Display density captured once, used to turn the dp figures below into pixels.
     */
    public final float scale;
    public final RectF indicatorAlt;
    public final RectF indicatorSmall;
    public final RectF indicatorMain;
    /**
     * Alpha of the update marker, 0 to 255, used as an index into PaintPalette.alphaRampPaints.
     */
    public int fadeAlpha;
    public float zoom;
    public final Rect sizeBounds;
    /**
     * Wall-clock time of the last unit check; setValue re-reads the source unit at most once per
     * second.
     */
    public long lastUpdate;
    public long now;
    /**
     * Last display unit passed to setTitle by setValue, so the title is set again only when the
     * unit changes.
     */
    public String lastProcessed;
    /**
     * Translated "not ready" text that setValue shows when it receives the Float.MAX_VALUE marker.
     */
    public final String notReadyText;

    public Readout() {
        // Default size is 100 by 60 dp until setSizeCode sets a square size.
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);
        decimalFormat = NumberFormat.getInstance();
        preciseFormat = NumberFormat.getInstance();
        wholeFormat = NumberFormat.getInstance();
        timeFormat = NumberFormat.getInstance();
        laptimeFormat = NumberFormat.getInstance();

        // Both values start at the "no value" marker, so the first real reading always differs
        // from lastValue and gets formatted.
        numericValue = Float.MIN_VALUE;
        lastValue = Float.MIN_VALUE;

        lowerText = "";
        titleText = "";
        scratchBounds = new Rect();
        unitBoundsMain = new Rect();
        unitBoundsSmall = new Rect();
        unitBoundsAlt = new Rect();
        labelText = "";
        labelBoundsMain = new Rect();
        labelBoundsSmall = new Rect();
        labelBoundsAlt = new Rect();
        valueString = "-";
        valueBoundsMain = new Rect();
        valueBoundsSmall = new Rect();
        valueBoundsAlt = new Rect();
        scale = FrontPage.displayDensity;
        new SimpleDateFormat("HH:mm:ss");
        // Marker rectangles sit above the centre; the top and bottom are negative offsets from the
        // translated origin, and left and right are set again in draw from the label width.
        indicatorAlt = new RectF(16 * scale, -45 * scale, 22 * scale, -49 * scale);
        indicatorSmall = new RectF(20 * scale, -68 * scale, 28 * scale, -74 * scale);
        indicatorMain = new RectF(25 * scale, -88 * scale, 35 * scale, -96 * scale);
        fadeAlpha = 0;
        zoom = 1.0f;
        sizeBounds = new Rect();
        lastUpdate = 0;
        now = 0;
        lastProcessed = "";
        // decimalFormat gives one fixed decimal (3.25 becomes "3.2" or "3.3" by rounding),
        // wholeFormat gives none, and preciseFormat gives two; grouping is off, so 12345 prints
        // without separators.
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        wholeFormat.setMaximumFractionDigits(0);
        wholeFormat.setMinimumFractionDigits(0);
        decimalFormat.setGroupingUsed(false);
        wholeFormat.setGroupingUsed(false);
        preciseFormat.setGroupingUsed(false);
        preciseFormat.setMaximumFractionDigits(2);
        preciseFormat.setMinimumFractionDigits(2);
        timeFormat.setMaximumFractionDigits(0);
        timeFormat.setMinimumFractionDigits(0);
        // Two integer digits exactly: 5 prints as "05", and 1234 keeps only its low digits, "34".
        // The time text in draw relies on this.
        timeFormat.setMaximumIntegerDigits(2);
        timeFormat.setMinimumIntegerDigits(2);
        laptimeFormat.setMaximumFractionDigits(1);
        laptimeFormat.setMinimumFractionDigits(1);
        // Theme is read now so loadBitmap and the marker flag have a value before the first draw.
        theme = AppState.currentMeterTheme;
        Translator.translate("no data");
        notReadyText = Translator.translate("not ready");
        // Pre-measure the placeholder value for each size so layouts have a starting point
        PaintPalette.yellowTextXXLPaint.getTextBounds(valueString, 0, valueString.length(), valueBoundsMain);
        PaintPalette.yellowTextXLargePaint.getTextBounds(valueString, 0, valueString.length(), valueBoundsSmall);
        PaintPalette.yellowTextMediumPaint.getTextBounds(valueString, 0, valueString.length(), valueBoundsAlt);
    }

    /**
     * Rotation is refused for the twenty codes that draw handles in its first three status and
     * time branches. Every other code can rotate.
     */
    @Override
    public final boolean supportsRotation() {
        int pidCode = this.pidCode;
        return (pidCode != 16716334
                && pidCode != 16716407
                && pidCode != 16716408
                && pidCode != 16716367
                && pidCode != 16716333
                && pidCode != 16716335
                && pidCode != 16716336
                && pidCode != 16716382
                && pidCode != 16716384
                && pidCode != 16716383
                && pidCode != 16716385
                && pidCode != 16716405
                && pidCode != 16716388
                && pidCode != 16716406
                && pidCode != 16716416
                && pidCode != 16716389
                && pidCode != 16716390
                && pidCode != 16716391
                && pidCode != 16716392
                && pidCode != 31
        );
    }

    /**
     * Dropping the reference makes the next loadBitmap decode a fresh image at the current size.
     */
    @Override
    public final void releaseBitmap() {
        bitmap = null;
    }

    /**
     * Draws the widget in canvas coordinates. It computes the marker fade, centres the widget on
     * first use, rotates about the widget centre, and translates so that (0,0) is the centre. It
     * then picks valueText by pidCode, measures it with layoutText, and draws the unit, label,
     * value and marker for the current sizeClass. The border is drawn after restore so it is not
     * rotated. Any throwable is logged and the canvas save is undone. The shared paint sizes are
     * always reset at the end.
     */
    @Override
    public final void draw(Canvas g) {
        final float scale = this.scale;
        int saveCount = 0;
        try {
            // Fade: 255 minus one unit per 6 ms since valueTime. After 600 ms the alpha is 155,
            // and after 1530 ms or more it is clamped to 0. A valueTime of 0 leaves the previous
            // alpha.
            if (valueTime != 0) {
                fadeAlpha = 255 - (int) ((System.currentTimeMillis() - valueTime) / 6L);
                if (fadeAlpha < 0) {
                    fadeAlpha = 0;
                }
                if (fadeAlpha > 255) {
                    fadeAlpha = 255;
                }
            }
            // 0 when the widget is visible and data is live; in that case the value colour is
            // drawn at alpha 128 below and then restored.
            int grayScale = isVisible() && Widget.isLiveData() ? 0 : 1;
            if (x == -9999) {// centre on first draw
                y = (g.getHeight() / 2) - (height / 2);
                x = (g.getWidth() / 2) - (width / 2);
            }
            // The save count is kept so the catch block can restore to it if drawing fails
            // part-way.
            saveCount = g.save();
            if (rotation != 0.0F) {
                g.rotate(rotation, x + centerX, y + centerY);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                g.drawBitmap(bitmap, x, y, null);
            }
            // From here on, coordinates are relative to the widget centre (centerX, centerY, set
            // by setSizeCode).
            g.translate(x + centerX, y + centerY);
            // Starts each frame from the text set by setValue and setTitle; the branches below may
            // replace any of the three.
            this.valueText = valueString;
            String unit = unitText = titleText;
            subLabel = subtitle;

            int pidCode = this.pidCode;

            // Status codes: a stored value is shown as formatted, otherwise two boolean states
            // decide between "x", animated dots and "Ready".
            if (pidCode == 16716334
                    || pidCode == 16716407
                    || pidCode == 16716408
                    || pidCode == 16716367
                    || pidCode == 16716333
                    || pidCode == 16716335
                    || pidCode == 16716336) {
                if (AppState.getPidValue(pidCode) != null) {
                    valueText = valueString;
                } else if (!(Boolean) AppState.getPidValue(16732677) && !(Boolean) AppState.getPidValue(16732676)) {
                    // Neither boolean state is set.
                    valueText = "x";
                } else if ((Boolean) AppState.getPidValue(16732677)) {
                    // Animated dots: (now / 800) % 3 adds 0, 1 or 2 more dots, so the text cycles
                    // ".", "..", "..." every 800 ms.
                    valueText = ".";
                    int value = 0;
                    while (value < ((System.currentTimeMillis() / 800) % 3)) {
                        valueText += ".";
                        value += 1;
                    }
                } else if ((Boolean) AppState.getPidValue(16732676)) {
                    valueText = "Ready";
                } else {
                    valueText = valueString;
                }
                // The value 0 and empty text never start with "-", so a sign slot is reserved if a
                // hold is active; the length still drives shrinking.
                layoutText(0, "", valueText.length());
            } else if (pidCode == 16716382
                    || pidCode == 16716384
                    || pidCode == 16716383
                    || pidCode == 16716405
                    || pidCode == 16716416
                    || pidCode == 16716406
                    || pidCode == 16716385
                    || pidCode == 16716388
                    || pidCode == 16716389) {
                // For these codes, a stored value of 0 shows animated dots, -1 shows "-", any
                // other value shows valueString, and a missing value shows "Ready".
                Double value1 = (Double) AppState.getPidValue(pidCode);
                if (value1 != null) {
                    if (value1.doubleValue() == 0.0) {
                        this.valueText = ".";
                        int millis = 0;
                        while (millis < ((System.currentTimeMillis() / 800) % 3)) {
                            this.valueText += ".";
                            millis += 1;
                        }
                    } else if (value1.doubleValue() == -1.0) {
                        this.valueText = "-";
                    } else {
                        this.valueText = valueString;
                    }
                } else {
                    this.valueText = "Ready";
                }
                layoutText(0, "", valueText.length());
            } else if (pidCode == 16716390
                    || pidCode == 16716391
                    || pidCode == 16716392
                    || pidCode == 31
                    || "s".equals(unit)) {
                // Durations in seconds, taken from the stored value or else numericValue. The
                // layout is chosen by size: under a minute "ss.cc" with unit "s"; under an hour
                // "mm:ss"; under a day "hh:mm:ss"; otherwise "dd:hh:mm".
                Double value = (Double) AppState.getPidValue(this.pidCode);
                if (value == null) {
                    value = this.numericValue;
                }
                if (value.doubleValue() == Float.MIN_VALUE) {
                    valueText = "-";
                } else {
                    // Example: 3725.5 s gives 3725500 ms, so seconds 5, minutes 2, hours 1, days
                    // 0, which is shown as "01:02:05" with unit "h:m:s".
                    long millis = (long) (value * 1000.0);
                    int seconds = (int) (millis / 1000L) % 60;
                    int minutes = (int) (millis / 60000L % 60L);
                    int hours = (int) (millis / 3600000L % 24L);
                    int days = (int) (millis / 86400000L);
                    if (days == 0 && hours == 0 && minutes == 0) {
                        // The second part formats millis/10 with only two integer digits kept, so
                        // 12.345 s (1234 hundredths) shows as "12.34".
                        valueText = timeFormat.format(seconds) + "." + timeFormat.format((int) (millis / 10L));
                        unitText = "s";
                    } else if (hours != 0 || days != 0) {
                        if (days == 0) {
                            valueText = timeFormat.format(hours) + ":" + timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
                            unitText = "h:m:s";
                        } else {
                            valueText = timeFormat.format(days) + ":" + timeFormat.format(hours) + ":" + timeFormat.format(minutes);
                            unitText = "d:h:m";
                        }
                    } else {
                        valueText = timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
                        unitText = "m:s";
                    }
                }
                // The flag keeps the decimalPlaces override below from replacing the time text.
                showingStatus = true;
                layoutText(0, "", valueText.length());
            } else if (pidCode == 16716290) {
                // Negative readings are shown as vacuum when the unit contains psi or bar and the
                // noVacuum preference is off. Vacuum text uses two decimals for bar and one for
                // psi, and the unit becomes "in/Hg".
                double value = this.numericValue;
                if (value < 0.0D && !FrontPage.getBooleanPref("noVacuum", false)
                        && (this.lowerText.contains("psi") || this.lowerText.contains("bar"))) {
                    Double vacuum = (Double) AppState.getPidValue(16716298);
                    this.vacuumValue = vacuum;
                    if (vacuum != null) {
                        value = vacuum;
                        if (this.lowerText.contains("bar")) {
                            this.valueText = this.formatValue(this.preciseFormat, this.vacuumValue);
                        } else {
                            this.valueText = this.formatValue(this.decimalFormat, this.vacuumValue);
                        }
                        this.unitText = "in/Hg";
                        this.subLabel = "Vacuum";
                    }
                }
                this.layoutText(value, this.valueText, this.valueText.length());
                // The unit, label and value may have changed here, so only the bounds for the
                // current size class are measured again.
                if (this.sizeClass == 1) {
                    PaintPalette.whiteTextLargePaint.getTextBounds(this.unitText, 0, this.unitText.length(), unitBoundsSmall);
                    PaintPalette.whiteTextLargePaint.getTextBounds(this.subLabel, 0, this.subLabel.length(), labelBoundsSmall);
                    PaintPalette.yellowTextXLargePaint.getTextBounds(this.valueText, 0, this.valueText.length(), valueBoundsSmall);
                } else if (this.sizeClass == 2) {
                    PaintPalette.whiteText24BPaint.getTextBounds(this.unitText, 0, this.unitText.length(), unitBoundsAlt);
                    PaintPalette.whiteText24BPaint.getTextBounds(this.subLabel, 0, this.subLabel.length(), labelBoundsAlt);
                    PaintPalette.yellowTextMediumPaint.getTextBounds(this.valueText, 0, this.valueText.length(), valueBoundsAlt);
                } else {
                    PaintPalette.whiteText55Paint.getTextBounds(this.unitText, 0, this.unitText.length(), unitBoundsMain);
                    PaintPalette.whiteText55Paint.getTextBounds(this.subLabel, 0, this.subLabel.length(), labelBoundsMain);
                    PaintPalette.yellowTextXXLPaint.getTextBounds(this.valueText, 0, this.valueText.length(), valueBoundsMain);
                }
            } else if (pidCode != 16716380 && pidCode != 16716397 && pidCode != 16716398 && pidCode != 16716361
                    && pidCode != 16716365 && (pidCode < 16716352 || pidCode > 16716359)
                    && (pidCode != 16716378 && pidCode != 16716381 && pidCode != 16716297 || !this.titleText.startsWith("gal"))) {
                // Default case: the value keeps setValue's text and is measured for all three
                // sizes. The else branch below instead uses two decimals for the listed codes, for
                // the 16716352 to 16716359 range, and for three more codes when the title starts
                // with "gal".
                this.layoutText(this.numericValue, this.valueText, this.valueText.length());
                PaintPalette.yellowTextXXLPaint.getTextBounds(this.valueText, 0, this.valueText.length(), valueBoundsMain);
                PaintPalette.yellowTextXLargePaint.getTextBounds(this.valueText, 0, this.valueText.length(), valueBoundsSmall);
                PaintPalette.yellowTextMediumPaint.getTextBounds(this.valueText, 0, this.valueText.length(), valueBoundsAlt);
            } else {
                this.valueText = this.preciseFormat.format(this.numericValue);
                this.layoutText(this.numericValue, this.valueText, this.valueText.length());
            }

            // A set decimalPlaces reformats numericValue with that exact count, replacing the text
            // chosen above; 2 turns 7.5 into "7.50".
            if (this.decimalPlaces != -1 && !this.showingStatus) {
                this.fixedFormat.setMinimumFractionDigits(this.decimalPlaces);
                this.fixedFormat.setMaximumFractionDigits(this.decimalPlaces);
                this.valueText = this.fixedFormat.format(this.numericValue);
                this.layoutText(this.numericValue, this.valueText, this.valueText.length());
            }

            // A PID with a description shows that description as the value in place of any number.
            PID pid = this.pid;
            if (pid != null) {
                String description = pid.description;
                if (description != null) {
                    this.valueText = description;
                    this.layoutText(0.0, this.valueText, description.length());
                }
            }

            // At or above the cap, the text gets a leading ">" (600 shows as ">600.0"), and it is
            // measured again because it is one character longer.
            if (this.pidCode == 16716289 && this.numericValue >= 512.0D) {
                this.valueText = ">" + this.valueText;
                this.layoutText(this.numericValue, this.valueText, this.valueText.length());
            }

            if (this.pidCode == 16716291 && this.numericValue >= 181.0D) {
                this.valueText = ">" + this.valueText;
                this.layoutText(this.numericValue, this.valueText, this.valueText.length());
            }

            // Class 2, the smallest layout. The value is shifted right by half the sign slot so a
            // later minus sign does not move the digits.
            if (this.sizeClass == 2) {
                // Unit or title line sits 55 dp below the centre; drawTextLines splits it in two
                // if it holds a newline.
                drawTextLines(g, 55.0F * scale, PaintPalette.whiteText24BPaint, this.unitText);
                g.drawText(this.subLabel, -labelBoundsAlt.width() / 2, -40.0F * scale, PaintPalette.whiteText24BPaint);
                int color = PaintPalette.yellowTextMediumPaint.getColor();
                if (grayScale == 0) {
                    PaintPalette.yellowTextMediumPaint.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                }
                // Text is drawn at minus half its measured width to centre it on x = 0.
                g.drawText(this.valueText, -(valueBoundsAlt.width() - this.signWidth) / 2.0F, 20.0F * scale, PaintPalette.yellowTextMediumPaint);
                PaintPalette.yellowTextMediumPaint.setColor(color);

                // The marker is placed just right of the sub-label: 3 to 7 dp past half the label
                // width.
                indicatorAlt.left = 3.0F * scale + labelBoundsAlt.width() / 2;
                indicatorAlt.right = 7.0F * scale + labelBoundsAlt.width() / 2;
                // The marker paint is picked by fadeAlpha, so it dims as the reading ages.
                if (this.theme.showUpdateFlasher) {
                    g.drawRect(this.indicatorAlt, PaintPalette.alphaRampPaints[this.fadeAlpha]);
                }
            } else if (this.sizeClass == 1) {
                drawTextLines(g, 80.0F * scale, PaintPalette.whiteTextLargePaint, this.unitText);
                g.drawText(this.subLabel, -labelBoundsSmall.width() / 2, -50.0F * scale, PaintPalette.whiteTextLargePaint);
                int color = PaintPalette.yellowTextXLargePaint.getColor();
                if (grayScale == 0) {
                    PaintPalette.yellowTextXLargePaint.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                }
                g.drawText(this.valueText, -valueBoundsSmall.width() / 2, 30.0F * scale, PaintPalette.yellowTextXLargePaint);
                PaintPalette.yellowTextXLargePaint.setColor(color);

                indicatorSmall.left = 3.0F * scale + labelBoundsSmall.width() / 2;
                indicatorSmall.right = 9.0F * scale + labelBoundsSmall.width() / 2;
                if (this.theme.showUpdateFlasher) {
                    g.drawRect(this.indicatorSmall, PaintPalette.alphaRampPaints[this.fadeAlpha]);
                }
            } else {
                drawTextLines(g, 110.0F * scale, PaintPalette.whiteText55Paint, this.unitText);
                g.drawText(this.subLabel, -labelBoundsMain.width() / 2, -75.0F * scale, PaintPalette.whiteText55Paint);
                int color = PaintPalette.yellowTextXXLPaint.getColor();
                if (grayScale == 0) {
                    PaintPalette.yellowTextXXLPaint.setColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                }
                g.drawText(this.valueText, -valueBoundsMain.width() / 2, 40.0F * scale, PaintPalette.yellowTextXXLPaint);
                PaintPalette.yellowTextXXLPaint.setColor(color);

                indicatorMain.left = 3.0F * scale + labelBoundsMain.width() / 2;
                indicatorMain.right = 11.0F * scale + labelBoundsMain.width() / 2;
                if (this.theme.showUpdateFlasher) {
                    g.drawRect(this.indicatorMain, PaintPalette.alphaRampPaints[this.fadeAlpha]);
                }
            }

            // Undoes the rotation and translation before the border, which uses the widget's plain
            // x and y.
            g.restore();
            // Border box matches the widget bounds, drawn as a navy fill and then an orange
            // outline with 4 px corners.
            if (this.boxed) {
                RectF box = this.boxRect;
                int left = this.x;
                box.left = left;
                box.right = left + this.width;
                int top = this.y;
                box.top = top;
                box.bottom = top + this.height;
                g.drawRoundRect(box, 4.0F, 4.0F, PaintPalette.navyFillPaint);
                g.drawRoundRect(this.boxRect, 4.0F, 4.0F, PaintPalette.orangeStrokePaint);
            }
        } catch (Throwable ex) {
            // Logs the error, and restores only if the save happened; saveCount 0 means the
            // failure came before g.save.
            ErrorReporter.logThrowable(ex);
            if (saveCount > 0) {
                g.restoreToCount(saveCount);
            }
        }

        // layoutText may have shrunk these shared paints for long text, so they go back to their
        // base sizes for the next widget that uses them.
        PaintPalette.yellowTextLargePaint.setTextSize(96.0F * scale);
        PaintPalette.yellowTextPaint.setTextSize(64.0F * scale);
        PaintPalette.yellowTextXLPaint.setTextSize(128.0F * scale);
        PaintPalette.yellowTextXLargePaint.setTextSize(96.0F * scale);
        PaintPalette.yellowTextMediumPaint.setTextSize(64.0F * scale);
        PaintPalette.yellowTextXXLPaint.setTextSize(128.0F * scale);
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final String getLabel() {
        return labelText;
    }

    @Override
    public final float getZoom() {
        return zoom;
    }

    @Override
    public final String getSizeCode() {
        return sizeKey;
    }

    /**
     * Codes with a running maximum or best time report a placeholder here; setValue passes this
     * string to UnitConverter as the target unit.
     */
    @Override
    public final String getSubtitle() {
        int title = this.pidCode;
        if (title == 16716326 || title == 16716403 || title == 16716325) {
            return "Max: -";
        }
        if (title == 16716333 || title == 16716334 || title == 16716367 || title == 16716407 || title == 16716408
                || title == 16716389 || title == 16716388 || title == 16716382 || title == 16716383 || title == 16716384
                || title == 16716385 || title == 16716405 || title == 16716416 || title == 16716406 || title == 16716336
                || title == 16716335) {
            return "Best: -";
        }
        return titleText;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getX() {
        return x;
    }

    @Override
    public final int getY() {
        return y;
    }

    /**
     * Decodes the background only when none is held. It uses the theme's readout background for
     * this pid, falls back to the bundled default square image, and scales either to width by
     * height. When backgroundDisabled is set, bitmap stays null.
     */
    @Override
    public final void loadBitmap() {
        if (bitmap == null) {
            int i1 = width;
            int i2 = height;
            Bitmap bitmap2 = null;
            if (!backgroundDisabled) {
                theme = AppState.currentMeterTheme;
                if (theme != null && theme.getDisplayBackgroundFile(this.pidCode, "readout", pid) != null) {
                    AndroidUtils.appContext.getResources();
                    bitmap2 = BitmapUtils.decodeFile(theme.getDisplayBackgroundFile(this.pidCode, "readout", pid), BitmapUtils.defaultConfig, i1, i2, false);
                }
                if (bitmap2 == null) {
                    bitmap2 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, i1, i2, false);
                }
            }
            bitmap = bitmap2;
        }
    }

    /**
     * Stores the label, lets applyTitle update subtitle, then measures subtitle in all three label
     * paints so draw can centre it in any size class.
     */
    @Override
    public final void setLabel(String newLabel) {
        labelText = newLabel;
        applyTitle(newLabel);
        PaintPalette.whiteText55Paint.getTextBounds(subtitle, 0, subtitle.length(), labelBoundsMain);
        PaintPalette.whiteTextLargePaint.getTextBounds(subtitle, 0, subtitle.length(), labelBoundsSmall);
        PaintPalette.whiteText24BPaint.getTextBounds(subtitle, 0, subtitle.length(), labelBoundsAlt);
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setZoom(float z) {
        zoom = z;
    }

    @Override
    public final void setShowBorder(boolean boxed) {
        this.boxed = boxed;
    }

    /**
     * Sets the square size in dp for the key: "7" gives 150 (class 2), "11" gives 220 (class 1)
     * and "8" gives 300 (class 0). Any other key leaves width, height and sizeClass unchanged
     * before the density scaling. Example: "11" at density 2 gives 440 px with its centre at 220.
     */
    @Override
    public final void setSizeCode(String key) {
        sizeKey = key;
        if (key.equals("7")) {
            height = 150;
            width = 150;
            sizeClass = 2;
        } else if (key.equals("11")) {
            height = 220;
            width = 220;
            sizeClass = 1;
        } else if (key.equals("8")) {
            height = 300;
            width = 300;
            sizeClass = 0;
        }
        width *= FrontPage.displayDensity;
        height *= FrontPage.displayDensity;
        // The centre is the rotation pivot and the drawing origin used in draw.
        centerX = width / 2;
        centerY = height / 2;
        Widget.redrawNeeded = true;
        // The held bitmap is released so the new size reaches it.
        releaseBitmap();
        loadBitmap();
    }

    /**
     * Stores the unit or title line and measures it in all three unit paints. The lower-case copy
     * feeds the psi, bar and gal checks in draw and setValue.
     */
    @Override
    public final void setTitle(String newTitle) {
        titleText = newTitle;
        PaintPalette.whiteText55Paint.getTextBounds(newTitle, 0, newTitle.length(), unitBoundsMain);
        PaintPalette.whiteTextLargePaint.getTextBounds(newTitle, 0, newTitle.length(), unitBoundsSmall);
        PaintPalette.whiteText24BPaint.getTextBounds(newTitle, 0, newTitle.length(), unitBoundsAlt);
        lowerText = newTitle.toLowerCase();
        Widget.redrawNeeded = true;
    }

    /**
     * Turns a new reading into valueString and numericValue. It checks the display unit at most
     * once per second and may swap a negative pressure for vacuum. It updates the running max or
     * best time and its title, converts units, and picks the decimal places from the gauge range.
     * It then clears negative zero and starts the sign hold for negative values. valueTime 0 with
     * value 0 means no data, which shows "..." while loading or "-" otherwise.
     */
    @Override
    public final void setValue(double value, long time) {
        boolean pending;
        // Float.MAX_VALUE marks a value that is not ready yet
        if (value == Float.MAX_VALUE) {
            value = 0;
            pending = true;
        } else {
            pending = false;
        }
        // now is also read by layoutText and animate to test holdUntil.
        this.now = System.currentTimeMillis();
        valueTime = time;
        if (lastUpdate < now - 1000) {
            lastUpdate = now;
            // rawText is the source unit, used later as the "from" unit in the conversion. The
            // title changes only when the converted display unit differs from the last one.
            String kode = rawText = readSourceText();
            if (kode != null) {
                kode = UnitConverter.getDisplayUnit(kode);
                if (!kode.equals(lastProcessed)) {
                    lastProcessed = kode;
                    setTitle(kode);
                }
            }
        }
        double shown;
        boolean forceHolding;
        // Vacuum readings are negated to positive, and forceHolding skips the unit conversion
        // below because they are already in in/Hg.
        if (this.pidCode == 16716290 && value < 0 && (this.lowerText.contains("psi") || this.lowerText.contains("bar"))
                && !FrontPage.getBooleanPref("noVacuum", false)) {
            Double vacuum = (Double) AppState.getPidValue(16716298);
            this.vacuumValue = vacuum;
            if (vacuum != null) {
                shown = -vacuum;
                forceHolding = true;
            } else {
                shown = value;
                forceHolding = false;
            }
        } else {
            shown = value;
            forceHolding = false;
        }
        int kodeNum = this.pidCode;
        final NumberFormat wholeFormat = this.wholeFormat;
        final NumberFormat laptimeFormat = this.laptimeFormat;
        // Running maximum for three codes. The peak time also stores an rpm reading, and the title
        // becomes "Max: 12.3" with a second line such as "4500rpm" when that rpm is above 0.
        if (kodeNum == 16716326 || kodeNum == 16716403 || kodeNum == 16716325) {
            if (shown > maxValue) {
                maxValue = shown;
                if (kodeNum == 16716326) {
                    peakRpm = (Double) AppState.getPidValue(16716374);
                } else if (kodeNum == 16716403) {
                    peakRpm = (Double) AppState.getPidValue(16716374);
                } else {
                    peakRpm = (Double) AppState.getPidValue(16716373);
                }
            }
            Double rpm = peakRpm;
            if (rpm != null && rpm > 0D) {
                setTitle("Max: " + laptimeFormat.format(maxValue) + "\n" + wholeFormat.format(peakRpm) + "rpm");
            } else {
                setTitle("Max: " + laptimeFormat.format(maxValue));
            }
        }
        kodeNum = this.pidCode;
        // Best (lowest) time above 1 s. For two codes the speed at that time is also captured in
        // km/h and converted to the display unit. The title stays as is until bestTime moves off
        // Float.MAX_VALUE.
        if (kodeNum == 16716334 || kodeNum == 16716333 || kodeNum == 16716335 || kodeNum == 16716336) {
            if (shown > 1 && shown < bestTime) {
                bestTime = shown;
                if (kodeNum == 16716335) {
                    bestSpeed = (Double) AppState.getPidValue(16716371);
                    bestSpeed = UnitConverter.convert("km/h", UnitConverter.getDisplayUnit("km/h"), bestSpeed);
                } else if (kodeNum == 16716336) {
                    bestSpeed = (Double) AppState.getPidValue(16716372);
                    bestSpeed = UnitConverter.convert("km/h", UnitConverter.getDisplayUnit("km/h"), bestSpeed);
                }
            }
            if (bestTime != Float.MAX_VALUE) {
                if (bestSpeed > 0D) {
                    setTitle("Best: " + laptimeFormat.format(bestTime) + "s\n" + laptimeFormat.format(bestSpeed) + UnitConverter.getDisplayUnit("km/h"));
                } else {
                    setTitle("Best: " + laptimeFormat.format(bestTime) + "s");
                }
            }
        }
        kodeNum = this.pidCode;
        // Same best-time title for these codes with a lower floor of 0.2 s. bestSpeed is only read
        // here, never captured.
        if (kodeNum == 16716406 || kodeNum == 16716382 || kodeNum == 16716384 || kodeNum == 16716416 || kodeNum == 16716383
                || kodeNum == 16716385 || kodeNum == 16716405 || kodeNum == 16716389 || kodeNum == 16716388) {
            if (shown > 0.2F && shown < bestTime) {
                bestTime = shown;
            }
            if (bestTime != Float.MAX_VALUE) {
                if (bestSpeed > 0D) {
                    setTitle("Best: " + laptimeFormat.format(bestTime) + "s\n" + laptimeFormat.format(bestSpeed) + UnitConverter.getDisplayUnit("km/h"));
                } else {
                    setTitle("Best: " + laptimeFormat.format(bestTime) + "s");
                }
            }
        }
        // Converts from the source unit to the subtitle unit for every value except a vacuum
        // value.
        if (!forceHolding) {
            shown = UnitConverter.convert(rawText, getSubtitle(), shown);
        }
        // Only a reading with a timestamp and a changed shown value is reformatted; an unchanged
        // value still updates numericValue below.
        if (this.valueTime != 0L) {
            if (shown != lastValue) {
                this.value = value;
                int code = this.pidCode;
                // Two codes, and any value beyond ±9999, use whole numbers; the three max codes
                // use the one-decimal laptime format.
                if (code != 12 && code != 16715792 && !(shown > 9999.0) && !(shown < -9999.0)) {
                    if (code != 16716326 && code != 16716403 && code != 16716325) {
                        NumberFormat cfmt = this.decimalFormat;
                        cfmt.setMaximumFractionDigits(1);
                        cfmt.setMinimumFractionDigits(1);
                        valueString = cfmt.format(shown);
                        // Decimal places follow the gauge span |max - min|, where fixedMax (when
                        // above 0) and fixedMin (when not Float.MAX_VALUE) replace the defaults.
                        // Span over 5000 gives 0 places, 0.3 to 10 gives 1, 0.03 to 0.3 gives 2,
                        // and under 0.03 gives 3; 10 to 5000 keeps 1. Example: span 8000 shows
                        // 3456.7 as "3457".
                        double min = defaultMin;
                        float override = fixedMax;
                        double max = override > 0.0F ? override : defaultMax;
                        float c = (float) Math.abs(max - (fixedMin != Float.MAX_VALUE ? fixedMin : min));
                        if (c > 5000.0F) {
                            cfmt.setMaximumFractionDigits(0);
                            cfmt.setMinimumFractionDigits(0);
                            valueString = cfmt.format(shown);
                        } else if (c < 10.0F && c >= 0.3) {
                            cfmt.setMaximumFractionDigits(1);
                            cfmt.setMinimumFractionDigits(1);
                            valueString = cfmt.format(shown);
                        } else if (c < 0.30d && c >= 0.03d) {
                            cfmt.setMaximumFractionDigits(2);
                            cfmt.setMinimumFractionDigits(2);
                            valueString = cfmt.format(shown);
                        } else if (c < 0.03d) {
                            cfmt.setMaximumFractionDigits(3);
                            cfmt.setMinimumFractionDigits(3);
                            valueString = cfmt.format(shown);
                        }
                        // Rounding can yield a negative zero such as "-0.0". These checks cover
                        // dot and comma separators at 0 to 3 places and also reset shown so no
                        // sign hold starts.
                        if (valueString.equals("-0.0")) {
                            valueString = "0.0";
                            shown = 0;
                        }
                        if (valueString.equals("-0")) {
                            valueString = "0";
                            shown = 0;
                        }
                        if (valueString.equals("-0,0")) {
                            valueString = "0,0";
                            shown = 0;
                        }
                        if (valueString.equals("-0,00")) {
                            valueString = "0,00";
                            shown = 0;
                        }
                        if (valueString.equals("-0,000")) {
                            valueString = "0,000";
                            shown = 0;
                        }
                        if (valueString.equals("-0.00")) {
                            valueString = "0.00";
                            shown = 0;
                        }
                        if (valueString.equals("-0.000")) {
                            valueString = "0.000";
                            shown = 0;
                        }
                    } else {
                        valueString = laptimeFormat.format(shown);
                    }
                } else {
                    valueString = wholeFormat.format(shown);
                }
                // Repeats the zero check for the whole-number and laptime paths, which skip the
                // block above.
                if ("-0.00".equals(valueString)) {
                    valueString = "0.00";
                    shown = 0;
                } else if ("-0.0".equals(valueString)) {
                    valueString = "0.0";
                    shown = 0;
                } else if ("-0".equals(valueString)) {
                    valueString = "0";
                    shown = 0;
                }
                lastValue = shown;
                invalidate();
            }
            // Any negative value starts or extends a 5 s window in which layoutText reserves width
            // for the minus sign.
            if (shown < 0) {
                holdUntil = now + 5000L;
            }
            numericValue = shown;
        } else if (this.valueTime == 0L && shown == 0.0D && lastValue != shown) {
            // No-data case, entered once per change: lastValue is set to 0 so repeated empty
            // readings do not invalidate again.
            lastValue = shown;
            numericValue = shown;
            if (loading) {
                valueString = "...";
            } else {
                valueString = "-";
            }
            this.value = Float.MIN_VALUE;
            invalidate();
        }
        // The not-ready marker overrides whatever text was built above; the value itself was
        // handled as 0.
        if (pending) {
            valueString = notReadyText;
        }
    }

    @Override
    public final void setX(int x) {
        this.x = x;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    /**
     * Called each frame. It shrinks the sign slot after the hold ends and eases rotation toward
     * targetRotation.
     */
    @Override
    public final void animate() {
        frameCount++;
        float signWidth = this.signWidth;
        // Shrink the reserved sign space once the hold period is over
        if (signWidth > 0.0F && now > holdUntil && (this.signWidth = signWidth - 1.0F) <= 0.0F) {
            // Clearing the hold stops layoutText from reserving the slot again.
            holdUntil = 0L;
        }
        if (this.rotation != targetRotation) {
            invalidate();
            // frameCount also rose at the top, so it grows by two per call here. Until it reaches
            // 55 the rotation snaps straight to the target, and only later calls ease.
            if (frameCount++ < 55) {
                this.rotation = targetRotation;
            }
            float abs = Math.abs(this.rotation - targetRotation);
            // Moves a tenth of the remaining gap per frame (a 30° gap moves 3°, then 2.7°) and
            // snaps once the gap is under 0.1°.
            if (abs >= 0.1F) {
                float rotation = this.rotation;
                if (rotation < targetRotation) {
                    this.rotation = abs / 10.0F + rotation;
                } else {
                    this.rotation = rotation - abs / 10.0F;
                }
            } else {
                this.rotation = targetRotation;
            }
        }
    }

    /**
     * Draws text centred on x = 0 at offsetY. Text containing a newline is split at the first
     * newline into two lines drawn with a smaller paint. The first line is raised by 15 dp plus
     * the paint's offset, and the second is placed one first-line height lower, raised by 10 dp
     * plus the same offset.
     */
    public final void drawTextLines(Canvas canvas, float offsetY, Paint paint, String text) {
        Rect bounds = this.scratchBounds;
        if (text.contains("\n")) {
            String line1 = text.substring(0, text.indexOf("\n"));
            String line2 = text.substring(text.indexOf("\n") + 1, text.length());
            float offset = 0;
            // Each unit paint maps to a smaller two-line paint and an extra offset. For
            // whiteText55Paint the offset is 16, so the first line sits 31 dp above offsetY.
            if (paint == PaintPalette.whiteText24BPaint) {
                paint = PaintPalette.whiteText18BasePaint;
            } else if (paint == PaintPalette.whiteTextLargePaint) {
                paint = PaintPalette.whiteText30Paint;
                offset = 7f;
            } else if (paint == PaintPalette.whiteText55Paint) {
                paint = PaintPalette.whiteText37Paint;
                offset = 16f;
            }
            paint.getTextBounds(line1, 0, line1.length(), bounds);
            float height1 = bounds.height();
            canvas.drawText(line1, -bounds.width() / 2, offsetY - ((15 + offset) * scale), paint);
            paint.getTextBounds(line2, 0, line2.length(), bounds);
            canvas.drawText(line2, -bounds.width() / 2, offsetY + height1 - ((offset + 10) * scale), paint);
        } else {
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, -bounds.width() / 2, offsetY, paint);
        }
    }

    /**
     * Sets up the shared value paints for text of the given length. While a hold is active it
     * reserves a minus-sign width for non-negative values. Text longer than 5 characters shrinks
     * every value paint, and the current size's bounds are then measured from the valueText field,
     * not from the text argument.
     */
    public final void layoutText(double value, String text, int length) {
        // Outside a hold signWidth is left as is, so animate can keep shrinking it.
        if (holdUntil > now) {
            // Reserve room for a minus sign while negative values may still appear
            if (value >= 0 && !text.startsWith("-")) {
                // The length gains one for the reserved sign, so it also counts toward shrinking.
                length++;
                if (sizeClass == 1) {
                    PaintPalette.yellowTextLargePaint.getTextBounds("-", 0, 1, sizeBounds);
                } else if (sizeClass == 2) {
                    PaintPalette.yellowTextPaint.getTextBounds("-", 0, 1, sizeBounds);
                } else {
                    PaintPalette.yellowTextXLPaint.getTextBounds("-", 0, 1, sizeBounds);
                }
                signWidth = sizeBounds.width();
            } else {
                signWidth = 0;
            }
        }

        float baseScale = scale;

        // Example: length 8 gives expansion (8 - 4) / 10 + 1 = 1.4, so the 128 dp paint drops to
        // about 91 dp. Lengths up to 5 use the base sizes.
        if (length > 5) {
            float expansion = (length - 4.0F) / 10.0F + 1.0F;

            PaintPalette.yellowTextLargePaint.setTextSize(96.0f * baseScale / expansion);
            PaintPalette.yellowTextPaint.setTextSize(64.0f * baseScale / expansion);
            PaintPalette.yellowTextXLPaint.setTextSize(baseScale * 128.0f / expansion);
            PaintPalette.yellowTextXLargePaint.setTextSize(96.0f * baseScale / expansion);
            PaintPalette.yellowTextMediumPaint.setTextSize(64.0f * baseScale / expansion);
            PaintPalette.yellowTextXXLPaint.setTextSize(baseScale * 128.0f / expansion);
        } else {
            PaintPalette.yellowTextXLargePaint.setTextSize(96.0f * baseScale);
            PaintPalette.yellowTextMediumPaint.setTextSize(64.0f * baseScale);
            PaintPalette.yellowTextXXLPaint.setTextSize(baseScale * 128.0f);
            PaintPalette.yellowTextLargePaint.setTextSize(96.0f * baseScale);
            PaintPalette.yellowTextPaint.setTextSize(64.0f * baseScale);
            PaintPalette.yellowTextXLPaint.setTextSize(baseScale * 128.0f);
        }

        int szClass = sizeClass;

        // Only the current size class's value bounds are refreshed; draw reads those to centre the
        // value.
        if (szClass == 1) {
            PaintPalette.yellowTextXLargePaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsSmall);
        } else if (szClass == 2) {
            PaintPalette.yellowTextMediumPaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsAlt);
        } else {
            PaintPalette.yellowTextXXLPaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsMain);
        }
    }
}
