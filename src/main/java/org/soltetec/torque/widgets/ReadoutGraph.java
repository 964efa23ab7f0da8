/*
 * Draws one readout widget: a themed background bitmap, a scrolling bar graph clipped to a rounded
 * rectangle, and a centred value with its unit, caption and a fading update marker. setValue takes
 * each reading, adds it to the sample buffer, refreshes the unit, tracks peak and best figures for
 * some codes, then converts and formats the number into valueText and stamps valueTime. animate
 * runs once per frame: it eases rotation, creates the graph bitmap on first use and, paced by
 * lastGraphUpdate, scrolls it left and draws a new column from the filtered sample. draw
 * composites background and graph, picks the text for each code, and sizes it through layoutValue,
 * which changes the static PaintPalette text sizes that draw puts back at its end. setSizeCode
 * sets the size, padding and centre that draw and animate read.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.TimeDomainSmoother;
import unnamed.UnitConverter;

/**
 * A fixed-layout readout whose size comes from a size code; layoutStyle 0, 1 and 2 select the
 * largest, middle and smallest sets of paints, bounds and offsets throughout draw and layoutValue.
 */
public final class ReadoutGraph extends Widget {

    /**
     * Centre of the face relative to x and y; draw rotates about it and then moves the origin
     * there, so every text and marker offset below is relative to this point. setSizeCode sets it
     * to half the width and height.
     */
    public int centerX, centerY;

    /**
     * Keep track of the sign width - the value is moved to make way for a minus sign after a recent negative reading
     */
    public float signWidth;

    // *** Canvases ***
    public Bitmap backgroundBitmap;
    /**
     * Created on the first animate call at graphWidth minus padding by graphHeight minus padding,
     * using the size in force at that moment; each pixel column is one time step of the graph.
     */
    public Bitmap graphBitmap;
    // Used to hold the data for the evolving graph
    public Canvas graphCanvas;
    /**
     * Rounded rectangle inset by padding, in screen coordinates; draw rebuilds it whenever x or y
     * changes so the graph only shows inside the face.
     */
    public Path clipPath;
    /**
     * Inset of the graph area, one twelfth of graphWidth; it also trims the graph bitmap and the
     * usable bar height.
     */
    public int padding;

    /**
     * Text chosen per frame by draw; layoutValue measures this field rather than its own string
     * argument, so it must be set before each layoutValue call.
     */
    public String displayText;
    public String unitText;
    public String labelText;
    /**
     * Reading of another code used in place of a negative pressure reading when the unit holds psi
     * or bar and the noVacuum preference is off.
     */
    public Double vacuumValue;
    /**
     * Source unit text from readSourceText, refreshed at most once a second by setValue and used
     * as the from-unit of the display conversion.
     */
    public String rawValue;
    /**
     * Only "7", "11" and "8" pick a fixed size and layout style in setSizeCode.
     */
    public String sizeCode = "8";
    public boolean showBorder = false;

    /**
     * What layout to use for the readout
     */
    public int layoutStyle = 0;

    /**
     * Set true by draw's clock branch so the decimal-places override no longer replaces the clock
     * text; this class does not set it back to false.
     */
    public boolean blankDisplay = false;

    /**
     * Reused each frame for the border when showBorder is on.
     */
    public final RectF borderRect = new RectF();

    /**
     * Wall-clock ms until which layoutValue keeps room for a minus sign; setValue sets it five
     * seconds past any negative reading and animate zeroes it once signWidth has shrunk to zero.
     */
    public long flashUntil = 0;

    /**
     * Default 100 by 60 dp converted to pixels, kept until setSizeCode picks one of its fixed
     * sizes.
     */
    public int graphWidth = (int) (100f * FrontPage.displayDensity);
    public int graphHeight = (int) (60f * FrontPage.displayDensity);

    /**
     * Its digit counts are changed by setValue for each reading according to the gauge range; the
     * decimal separator follows the default locale, which is why setValue checks both dot and
     * comma forms of negative zero.
     */
    public final NumberFormat decimalFormat = NumberFormat.getInstance();
    public final NumberFormat twoDecimalFormat = NumberFormat.getInstance();
    public final NumberFormat wholeFormat = NumberFormat.getInstance();
    /**
     * Exactly two integer digits: 5 becomes "05" and higher digits are dropped, which the seconds
     * display relies on to keep only the hundredths.
     */
    public final NumberFormat timeFormat = NumberFormat.getInstance();
    /**
     * One decimal, used for the peak and best figures and for the peak codes' value text.
     */
    public final NumberFormat tenthsFormat = NumberFormat.getInstance();

    /**
     * Float.MIN_VALUE, the smallest positive float, marks that no reading has arrived; draw's
     * clock branch shows "-" while it holds.
     */
    public double currentValue = Float.MIN_VALUE;
    /**
     * Last displayed value; setValue rebuilds valueText only when the converted value differs from
     * it.
     */
    public double previousValue = Float.MIN_VALUE;

    /**
     * Lower-case copy of the unit name
     */
    public String unitLower = "";
    /**
     * Unit text drawn under the value; for peak and best codes it holds a two-line figure that
     * drawCenteredText splits at the line break.
     */
    public String unitName = "";

    /**
     * Reused by drawCenteredText to measure each line it draws.
     */
    public final Rect scratchBounds = new Rect();
    /**
     * Unit measurements for style 0, 1 and 2 in turn; setUnit refreshes all three at once.
     */
    public final Rect unitBounds = new Rect();
    public final Rect largeUnitBounds = new Rect();
    public final Rect mediumUnitBounds = new Rect();

    public String title = "";
    /**
     * Caption widths per style, used to centre the caption and to place the update marker just
     * right of it.
     */
    public final Rect captionBounds = new Rect();
    public final Rect largeCaptionBounds = new Rect();
    public final Rect mediumCaptionBounds = new Rect();

    /**
     * Formatted value built by setValue and read by draw; it starts as "-" and may also be "...",
     * the not-ready text or the plain formatted number.
     */
    public String valueText = "-";
    /**
     * Value bounds for style 0; the next two are for styles 1 and 2.
     */
    public final Rect valueBounds = new Rect();
    public final Rect mediumValueBounds = new Rect();
    public final Rect smallValueBounds = new Rect();

    /**
     * Pixels per dp; text sizes, offsets and marker rectangles are written in dp and multiplied by
     * this.
     */
    public final float density = FrontPage.displayDensity;

    /**
     * Update marker rectangles for styles 2, 1 and 0, in face-centred coordinates above the
     * origin; draw moves only their left and right edges so each one follows its caption width.
     */
    public final RectF markerRect = new RectF(16 * density, -45 * density, 22 * density, -49 * density);
    public final RectF markerRectB = new RectF(20 * density, -68 * density, 28 * density, -74 * density);
    public final RectF markerRectC = new RectF(25 * density, -88 * density, 35 * density, -96 * density);

    /**
     * Paint for each new graph column; animate gives it a vertical gradient and antialiasing is
     * turned off so columns have hard edges.
     */
    public final Paint trailPaint = new Paint(PaintPalette.redFillPaint);

    /**
     * Buffer of recent samples used to draw the graph
     */
    public final TimeDomainSmoother sampleBuffer = new TimeDomainSmoother();

    /**
     * Index into alphaRampPaints for the marker: 255 at the moment of an update, falling by one
     * every 6 ms. Example: 600 ms after valueTime gives 255 - 100 = 155, and from 1530 ms on it is
     * 0.
     */
    public int alpha = 0;

    /**
     * Position the clip path was last built for; -1 makes the first draw build it.
     */
    public int lastX = -1;
    public int lastY = -1;

    /**
     * Scale applied to the minimum and maximum of the graph range
     */
    public float scaleFactor = 1f;

    /**
     * Width of a minus sign in the current style's paint, measured by layoutValue.
     */
    public final Rect digitBounds = new Rect();

    /**
     * When rawValue was last re-read; limits readSourceText and unit changes to once a second.
     */
    public long lastUpdateTime = 0;

    /**
     * Wall-clock time of the latest setValue call, compared with flashUntil by layoutValue and
     * animate.
     */
    public long updateTime = 0;

    /**
     * Last display unit derived from rawValue, so setUnit runs only when it changes.
     */
    public String lastProcessed = "";

    /**
     * Shown in place of the value after an errored reading.
     */
    public final String notReadyText;

    /**
     * CLEAR mode erases the rightmost column to transparent before the new bar is drawn there.
     */
    public final Paint clearPaint;
    /**
     * SRC mode copies the shifted image without blending, so transparent parts of the graph stay
     * transparent instead of building up.
     */
    public final Paint srcPaint;

    /**
     * Sets fixed digit counts on the formatters, takes the current meter theme, measures the
     * initial "-" for all three styles and builds the non-antialiased paints the graph uses.
     */
    public ReadoutGraph() {
        new SimpleDateFormat("HH:mm:ss");

        redrawNeeded = true;

        Translator.translate("no data");

        notReadyText = Translator.translate("not ready");

        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        wholeFormat.setMaximumFractionDigits(0);
        wholeFormat.setMinimumFractionDigits(0);

        decimalFormat.setGroupingUsed(false);
        wholeFormat.setGroupingUsed(false);
        twoDecimalFormat.setGroupingUsed(false);
        twoDecimalFormat.setMaximumFractionDigits(2);
        twoDecimalFormat.setMinimumFractionDigits(2);

        timeFormat.setMaximumFractionDigits(0);
        timeFormat.setMinimumFractionDigits(0);
        // With both limits at 2, values below 10 gain a leading zero and larger values keep only
        // their last two digits.
        timeFormat.setMaximumIntegerDigits(2);
        timeFormat.setMinimumIntegerDigits(2);

        tenthsFormat.setMaximumFractionDigits(1);
        tenthsFormat.setMinimumFractionDigits(1);

        // The theme supplies the background file and decides whether the update marker is drawn.
        theme = AppState.currentMeterTheme;

        // Measured up front so the first draw has bounds before any reading arrives.
        PaintPalette.yellowTextXXLPaint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
        PaintPalette.yellowTextXLargePaint.getTextBounds(valueText, 0, valueText.length(), mediumValueBounds);
        PaintPalette.yellowTextMediumPaint.getTextBounds(valueText, 0, valueText.length(), smallValueBounds);

        clearPaint = new Paint();
        clearPaint.setColor(0xFF000000);
        clearPaint.setStrokeCap(Paint.Cap.BUTT);
        clearPaint.setStrokeWidth(2 * density);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(false);

        srcPaint = new Paint();
        srcPaint.setColor(0xFF000000);
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        srcPaint.setAntiAlias(false);

        trailPaint.setStrokeWidth(2 * density);
        trailPaint.setStrokeCap(Paint.Cap.BUTT);

        trailPaint.setAntiAlias(false);
    }

    /**
     * Returns false for exactly the codes handled by draw's first three special branches; a plain
     * value whose unit is "s" still rotates.
     */
    @Override
    public final boolean supportsRotation() {
        int pidCode = this.pidCode;
        return pidCode != 16716334 && pidCode != 16716407 && pidCode != 16716408 && pidCode != 16716367
                && pidCode != 16716333 && pidCode != 16716335 && pidCode != 16716336 && pidCode != 16716382
                && pidCode != 16716384 && pidCode != 16716383 && pidCode != 16716385 && pidCode != 16716405
                && pidCode != 16716388 && pidCode != 16716406 && pidCode != 16716416 && pidCode != 16716389
                && pidCode != 16716390 && pidCode != 16716391 && pidCode != 16716392 && pidCode != 31;
    }

    /**
     * draw notices the changed x and rebuilds the clip path; setY does the same for y.
     */
    @Override
    public final void setX(int i) {
        x = i;
        redrawNeeded = true;
    }

    @Override
    public final void setY(int i) {
        y = i;
        redrawNeeded = true;
    }

    /**
     * Background and clipped graph are drawn in screen coordinates, then the canvas is translated
     * to the face centre for text and marker. Shadows are added to the static palette paints
     * first, and after the try block text sizes return to base values and shadows are cleared, so
     * any Throwable in between is logged and the cleanup still runs.
     */
    @Override
    public final void draw(Canvas c) {
        try {
            PaintPalette.yellowTextLargePaint                .setShadowLayer(4, 1, 1, 0xFF000000);
            PaintPalette.           yellowTextPaint                .setShadowLayer(4, 1, 1, 0xFF000000);
            PaintPalette.             yellowTextXLPaint                .setShadowLayer(4, 1, 1, 0xFF000000);
            PaintPalette.     whiteText55Paint.setShadowLayer(4, 1, 1, 0xFF000000);
            PaintPalette.        whiteText24BPaint        .setShadowLayer( 4, 1, 1, 0xFF000000 );
            PaintPalette.		           whiteTextLargePaint        .setShadowLayer( 4, 1, 1, 0xFF000000 );
            PaintPalette.             yellowTextXLargePaint        .setShadowLayer( 4, 1, 1, 0xFF000000 );
            PaintPalette.                yellowTextMediumPaint        .setShadowLayer( 4, 1, 1, 0xFF000000 );
            PaintPalette.             yellowTextXXLPaint        .setShadowLayer( 4, 1, 1, 0xFF000000 );

            // A valueTime of 0 means no timed reading, and alpha keeps its last value.
            if (valueTime != 0) {
                alpha = (255 - (int) ((
                        System.currentTimeMillis() - valueTime) / 6));
                if (alpha < 0) alpha = 0;
                if (alpha > 255) alpha = 255;
            }
            // The value is drawn half transparent while editing in preview mode
            boolean doHighlightModification = isEditable() && Widget.isPreviewMode();
            // An x of -9999 marks an unplaced widget: it is centred on the canvas and the new
            // position is kept for later frames.
            if (x == -9999) {
                y = c.getHeight() / 2 - graphHeight / 2;
                x = c.getWidth() / 2 - graphWidth / 2;
            }

            if (lastX != x || lastY != y) {
                buildClipPath(x, y, padding);
                lastX = x;
                lastY = y;
            }

            // Matched by the restore after the marker, which undoes both the rotation and the
            // translate below.
            c.save();
            if (rotation != 0.0f)
                c.rotate(rotation, x + centerX, y + centerY);

            // Background is null when disabled or released; a recycled bitmap is skipped because
            // drawing one throws.
            if (backgroundBitmap != null && backgroundBitmap.isRecycled() == false) {
                c.drawBitmap(backgroundBitmap, x, y, null);
            }

            // Drawn at x,y but clipped to the inset rounded rectangle; it exists only after the
            // first animate call.
            if (graphBitmap != null) {
                c.save();
                c.clipPath(clipPath);
                c.drawBitmap(graphBitmap, x, y, null);
                c.restore();
            }
            // Move canvas to the centre of the gauge face
            c.translate(x + centerX, y + centerY);

            // Start from what setValue and setUnit left; the branches below may replace any of
            // these for this frame only.
            displayText = valueText;
            unitText = unitName;
            labelText = caption;

            int pidEdit = pidCode;

            // Text-state codes: the value shows while this code has a value; otherwise two flag
            // codes choose between "x", animated dots and "Ready".
            if (pidEdit == 16716334 || pidEdit == 16716407 || pidEdit == 16716408 || pidEdit == 16716367
                    || pidEdit == 16716333 || pidEdit == 16716335 || pidEdit == 16716336) {
                if (AppState.getPidValue(pidEdit) != null) {
                    displayText = valueText;
                } else if (!(Boolean) AppState.getPidValue(16732677) && !(Boolean) AppState.getPidValue(16732676)) {
                    displayText = "x";
                } else if ((Boolean) AppState.getPidValue(16732677)) {
                    displayText = ".";
                    // Adds 0 to 2 dots from wall-clock time, so the text cycles ".", "..", "..."
                    // with each step lasting 800 ms.
                    for (int f = 0; f < System.currentTimeMillis() / 800L % 3L; f++) {
                        displayText += ".";
                    }
                } else if ((Boolean) AppState.getPidValue(16732676)) {
                    displayText = "Ready";
                } else {
                    displayText = valueText;
                }
                // The empty string means the sign check in layoutValue sees only the zero, while
                // the length and measurement come from displayText.
                layoutValue(0.0, "", displayText.length());
            } else if (pidEdit == 16716382 || pidEdit == 16716384 || pidEdit == 16716383 || pidEdit == 16716405
                    || pidEdit == 16716416 || pidEdit == 16716406 || pidEdit == 16716385 || pidEdit == 16716388
                    || pidEdit == 16716389) {
                // This group reads its own live value: 0 shows the animated dots, -1 shows "-",
                // any other number the formatted value, and no value at all shows "Ready".
                Double v = (Double) AppState.getPidValue(pidEdit);
                if (v != null) {
                    if (v.doubleValue() == 0.0) {
                        displayText = ".";
                        for (int c2 = 0; c2 < (System.currentTimeMillis() / 800l) % 3; c2++) {
                            displayText += ".";
                        }
                    } else if (v.doubleValue() == -1.0) {
                        displayText = "-";
                    } else {
                        displayText = valueText;
                    }
                } else {
                    displayText = "Ready";
                }
                layoutValue(0.0, "", displayText.length());
            } else if (pidEdit == 16716390 || pidEdit == 16716391 || pidEdit == 16716392 || pidEdit == 31
                    || "s".equals(unitName)) {
                double value;
                {
                    Double v = (Double) AppState.getPidValue(pidCode);
                    if (v == null) {
                        value = currentValue;
                    } else {
                        value = v;
                    }
                }

                // currentValue still holding its initial marker means no reading has arrived.
                if (value == Float.MIN_VALUE) {
                    displayText = "-";
                } else {
                    // Convert secs into milliseconds, make it a long value
                    long t = (long) (value * 1000.0);
                    // Example: 3725.5 s gives t = 3725500, ss = 5, mm = 2, hh = 1 and dd = 0, so
                    // the third case below shows 01:02:05 with unit h:m:s.
                    int ss = (int) (t / 1000L) % 60;
                    int mm = (int) ((t / (60L * 1000L)) % 60L);
                    int hh = (int) ((t / (60L * 60L * 1000L)) % 24L);
                    int dd = (int) (t / (24L * 60 * 60 * 1000L));

                    // Under a minute t/10 is the total hundredths, and the two-digit formatter
                    // keeps its last two digits: 12.345 s gives t = 12345 and "12.34".
                    if (t < 60L * 1000L) {
                        displayText = timeFormat.format(ss) + "." + timeFormat.format((int) (t / 10L));
                        unitText = "s";
                    } else if (t < 60L * 60L * 1000L) {
                        displayText = timeFormat.format(mm) + ":" + timeFormat.format(ss);
                        unitText = "m:s";
                    } else if (dd == 0) {
                        displayText = timeFormat.format(hh) + ":" + timeFormat.format(mm) + ":" + timeFormat.format(ss);
                        unitText = "h:m:s";
                    } else {
                        displayText = timeFormat.format(dd) + ":" + timeFormat.format(hh) + ":" + timeFormat.format(mm);
                        unitText = "d:h:m";
                    }
                }

                layoutValue(0.0, "", displayText.length());
                blankDisplay = true;
            } else if (pidEdit == 16716290) {
                double value = currentValue;

                if (value < 0 && FrontPage.getBooleanPref("noVacuum", false) == false
                        && (unitLower.contains("psi") || unitLower.contains("bar"))) {
                    vacuumValue = (Double) AppState.getPidValue(16716298);
                    if (vacuumValue != null) {
                        value = vacuumValue;

                        if (unitLower.contains("bar")) {
                            displayText = twoDecimalFormat.format(vacuumValue);
                        } else
                            displayText = decimalFormat.format(vacuumValue);
                        unitText = "in/Hg";
                        labelText = "Vacuum";
                    }
                }

                // Only the bounds of the current style are refreshed afterwards, including the
                // unit and caption, which the vacuum case may have changed.
                layoutValue(value, displayText, displayText.length());
                if (layoutStyle == 1) {
                    PaintPalette.whiteTextLargePaint.getTextBounds(unitText, 0, unitText.length(), largeUnitBounds);
                    PaintPalette.whiteTextLargePaint.getTextBounds(labelText, 0, labelText.length(), largeCaptionBounds);
                    PaintPalette.yellowTextXLargePaint.getTextBounds(displayText, 0, displayText.length(), mediumValueBounds);
                } else if (layoutStyle == 2) {
                    PaintPalette.whiteText24BPaint.getTextBounds(unitText, 0, unitText.length(), mediumUnitBounds);
                    PaintPalette.whiteText24BPaint.getTextBounds(labelText, 0, labelText.length(), mediumCaptionBounds);
                    PaintPalette.yellowTextMediumPaint.getTextBounds(displayText, 0, displayText.length(), smallValueBounds);
                } else {
                    PaintPalette.whiteText55Paint.getTextBounds(unitText, 0, unitText.length(), unitBounds);
                    PaintPalette.whiteText55Paint.getTextBounds(labelText, 0, labelText.length(), captionBounds);
                    PaintPalette.yellowTextXXLPaint.getTextBounds(displayText, 0, displayText.length(), valueBounds);
                }
            } else if (pidEdit != 16716380 && pidEdit != 16716397 && pidEdit != 16716398
                    && pidEdit != 16716361 && pidEdit != 16716365
                    && (pidEdit < 16716352 || pidEdit > 16716359) && (pidEdit != 16716378
                    && pidEdit != 16716381 && pidEdit != 16716297 || !unitName.startsWith("gal"))) {
                // Resizes the paints for this text, then measures it for all three styles.
                layoutValue(currentValue, displayText, displayText.length());
                PaintPalette.yellowTextXXLPaint.getTextBounds(displayText, 0, displayText.length(), valueBounds);
                PaintPalette.yellowTextXLargePaint.getTextBounds(displayText, 0, displayText.length(), mediumValueBounds);
                PaintPalette.yellowTextMediumPaint.getTextBounds(displayText, 0, displayText.length(), smallValueBounds);
            } else {
                // Two decimals taken straight from currentValue, replacing valueText.
                displayText = twoDecimalFormat.format(currentValue);
                layoutValue(currentValue, displayText, displayText.length());
            }

            // A configured decimal count other than -1 reformats currentValue with fixedFormat,
            // but not once the clock display has run.
            if (decimalPlaces.intValue() != -1 && !blankDisplay) {
                fixedFormat.setMinimumFractionDigits(decimalPlaces);
                fixedFormat.setMaximumFractionDigits(decimalPlaces);
                displayText = fixedFormat.format(currentValue);
                layoutValue(currentValue, displayText, displayText.length());
            }

            // A string description on the PID object replaces whatever text was chosen above.
            PID pid = this.pid;
            if (pid != null) {
                // Check for a string description
                if (pid.description != null) {
                    displayText = pid.description;
                    layoutValue(0, displayText, displayText.length());
                }
            }

            // At or above 512 the text gets a ">" prefix and is laid out again for the longer
            // string.
            if (pidCode == 16716289) { // Rev counter
                if (currentValue >= 512) {
                    displayText = ">" + displayText;
                    layoutValue(currentValue, displayText, displayText.length());
                }
            }

            // Same prefix rule with a threshold of 181.
            if (pidCode == 16716291) {
                if (currentValue >= 181) {
                    displayText = ">" + displayText;
                    layoutValue(currentValue, displayText, displayText.length());
                }
            }

            // Style 2: unit centred 55 dp below the centre, caption 40 dp above, value baseline 20
            // dp below.
            if (layoutStyle == 2) {

                drawCenteredText(c, (55f) * density, PaintPalette. whiteText24BPaint, unitText);
                c.drawText(labelText, -mediumCaptionBounds.width() / 2, -40f * density, PaintPalette. whiteText24BPaint        );

                int oldC;
                oldC = PaintPalette.yellowTextMediumPaint        .getColor();
                // Half alpha while editing in preview; the colour is put back straight after
                // because the paint is a static palette entry.
                if (doHighlightModification) {
                    PaintPalette.yellowTextMediumPaint        .setColor(Color.argb(128, Color.red(oldC), Color.green(oldC), Color.blue(oldC)));
                }
                float ff = 20f;

                // x works out to (signWidth - textWidth) / 2, shifting the value right by half the
                // reserved sign width. Example: 60 px text with a 10 px sign starts at -25 instead
                // of -30.
                float flash = -signWidth;

                int part2Width = smallValueBounds.width();

                c.drawText(displayText, -(flash    + part2Width) / 2, ff * density, PaintPalette.           yellowTextMediumPaint        );
                PaintPalette.yellowTextMediumPaint        .setColor(oldC);

            } else if( layoutStyle == 1 )
            {
                // Style 1: unit 80 dp below the centre, caption 50 dp above, value baseline 30 dp
                // below.
                drawCenteredText(c, (80f) * density, PaintPalette. whiteTextLargePaint   , unitText);
                c.drawText(labelText, -largeCaptionBounds.width() / 2, -50f * density,       PaintPalette. whiteTextLargePaint            );

                int oldC;
                oldC = PaintPalette.yellowTextXLargePaint.getColor();

                if (doHighlightModification) {
                    PaintPalette.yellowTextXLargePaint        .setColor(Color.argb(128, Color.red(oldC), Color.green(oldC), Color.blue(oldC)));
                }

                float ff = 30f;

                c.drawText(displayText, -mediumValueBounds.width() / 2, ff * density    ,        PaintPalette.yellowTextXLargePaint        );
                PaintPalette.yellowTextXLargePaint        .setColor(oldC);
            } else {
                // Style 0: unit 110 dp below the centre, caption 75 dp above, value baseline 40 dp
                // below.
                drawCenteredText(c, (110f) * density, PaintPalette. whiteText55Paint         , unitText);

                c.drawText(labelText, -captionBounds.width() / 2, -75f * density, PaintPalette. whiteText55Paint          );

                int oldC;
                {
                    oldC = PaintPalette.yellowTextXXLPaint        .getColor();
                    if (doHighlightModification) {
                        PaintPalette.yellowTextXXLPaint        .setColor(Color.argb(128, Color.red(oldC), Color.green(oldC), Color.blue(oldC)));
                    }

                    float ff = 40f;

                    c.drawText(displayText, -valueBounds.width() / 2, ff  * density,        PaintPalette.yellowTextXXLPaint        );

                    PaintPalette.yellowTextXXLPaint        .setColor(oldC);
                }
            }

            // The marker's left edge is 3 dp past the caption's half width, with widths of 6, 4
            // and 8 dp for styles 1, 2 and 0; its paint from alphaRampPaints[alpha] fades it after
            // each update.
            if (layoutStyle == 1) {
                markerRectB.left = 3 * density + largeCaptionBounds.width() / 2;
                markerRectB.right = 9 * density + largeCaptionBounds.width() / 2;
                if (theme.showUpdateFlasher) {
                    c.drawRect(markerRectB, PaintPalette.alphaRampPaints[alpha]);
                }
            } else if (layoutStyle == 2) {
                markerRect.left = 3 * density + mediumCaptionBounds.width() / 2;
                markerRect.right = 7 * density + mediumCaptionBounds.width() / 2;
                if (theme.showUpdateFlasher) {
                    c.drawRect(markerRect, PaintPalette.alphaRampPaints[alpha]);
                }
            } else {
                markerRectC.left = 3 * density + captionBounds.width() / 2;
                markerRectC.right = 11 * density + captionBounds.width() / 2;
                if (theme.showUpdateFlasher) {
                    c.drawRect(markerRectC, PaintPalette.alphaRampPaints[alpha]);
                }
            }

            // Back to previous canvas
            c.restore();

            // Drawn after the restore, so the border is in screen coordinates and ignores the
            // rotation: a navy fill, then an orange outline with 4 px corners.
            if (showBorder) {
                borderRect.left = x;
                borderRect.right = x + graphWidth;
                borderRect.top = y;
                borderRect.bottom = y + graphHeight;
                c.drawRoundRect(borderRect, 4, 4, PaintPalette.navyFillPaint);
                c.drawRoundRect(borderRect, 4, 4, PaintPalette.orangeStrokePaint);
            }
        } catch (Throwable g) {
            // A failure in one frame is logged and the paint reset below still runs.
            ErrorReporter.logThrowable(g);
        }
        // Base text sizes, undoing any shrinking layoutValue applied for long text.
        PaintPalette.yellowTextLargePaint                .setTextSize(96f * density);
        PaintPalette.             yellowTextPaint                .setTextSize(64f * density);
        PaintPalette.                      yellowTextXLPaint                .setTextSize(128f * density);
        PaintPalette.          yellowTextXLargePaint        .setTextSize( 96f * density);
        PaintPalette.            yellowTextMediumPaint        .setTextSize( 64f * density);
        PaintPalette.             yellowTextXXLPaint        .setTextSize( 128f * density);

        // Removes the shadows added at the start of draw.
        PaintPalette.yellowTextLargePaint                .clearShadowLayer();
        PaintPalette.           yellowTextPaint                .clearShadowLayer();
        PaintPalette.             yellowTextXLPaint                .clearShadowLayer();
        PaintPalette.                whiteText24BPaint        .clearShadowLayer();
        PaintPalette.		           whiteTextLargePaint        .clearShadowLayer();
        PaintPalette.     whiteText55Paint        .clearShadowLayer();
        PaintPalette.             yellowTextXLargePaint        .clearShadowLayer();
        PaintPalette.             yellowTextMediumPaint        .clearShadowLayer();
        PaintPalette.             yellowTextXXLPaint        .clearShadowLayer();
    }

    @Override
    public final int getHeight() {
        return graphHeight;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final float getScale() {
        return scaleFactor;
    }

    @Override
    public final String getSizeCode() {
        return sizeCode;
    }

    /**
     * For the peak codes and best-time codes it returns a fixed placeholder instead of unitName;
     * setValue passes this result as the target unit of its conversion.
     */
    @Override
    public final String getUnit() {
        int pidCode = this.pidCode;
        if (pidCode == 16716326 || pidCode == 16716403 || pidCode == 16716325) {
            return "Max: -";
        }
        if (pidCode == 16716333 || pidCode == 16716334 || pidCode == 16716367 || pidCode == 16716407
                || pidCode == 16716408 || pidCode == 16716389 || pidCode == 16716388 || pidCode == 16716382
                || pidCode == 16716383 || pidCode == 16716384 || pidCode == 16716385 || pidCode == 16716405
                || pidCode == 16716416 || pidCode == 16716406 || pidCode == 16716336 || pidCode == 16716335) {
            return "Best: -";
        }

        return unitName;
    }

    @Override
    public final int getWidth() {
        return graphWidth;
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
     * Loads only while no background is held, and stores null when backgroundDisabled is set. The
     * theme's file for this code is decoded at the widget size first; the built-in default square
     * is used when there is no file or decoding returns null.
     */
    @Override
    public final void loadBitmap() {
        if (backgroundBitmap == null) {

            Bitmap bm = null;
            final int graphWidth = ReadoutGraph.this.graphWidth;
            final int graphHeight = ReadoutGraph.this.graphHeight;
            if (!backgroundDisabled) {
                theme = AppState.currentMeterTheme;
                // Get a scaled background image for the counter
                if (theme != null && theme.getDisplayBackgroundFile( pidCode, "readout", pid) != null) {
                    AndroidUtils.appContext.getResources();
                    bm = BitmapUtils.decodeFile(theme.getDisplayBackgroundFile
                            ( pidCode, "readout", pid
                            ), BitmapUtils.defaultConfig, graphWidth, graphHeight,
                            false);
                }
                if (bm == null) {
                    bm = BitmapUtils.decodeResource(
                            AndroidUtils.appContext.getResources(),
                            R.drawable.defaultsquare, BitmapUtils.defaultConfig, graphWidth, graphHeight,
                            false);
                }
            }
            backgroundBitmap = bm;
        }
    }

    /**
     * caption, not s, is measured: the three caption bounds follow whatever applyTitle leaves in
     * caption.
     */
    @Override
    public final void setTitle(String s) {
        title = s;
        applyTitle(s);
        PaintPalette.    whiteText55Paint    .getTextBounds(caption, 0, caption.length(), captionBounds);
        PaintPalette.        whiteTextLargePaint        .getTextBounds(caption, 0, caption.length(), largeCaptionBounds);
        PaintPalette.          whiteText24BPaint        .getTextBounds(caption, 0, caption.length(), mediumCaptionBounds);

        redrawNeeded = true;
    }

    @Override
    public final void setScale(float f) {
        scaleFactor = f;
    }

    @Override
    public final void setShowBorder(boolean paramBoolean) {
        showBorder = paramBoolean;
    }

    /**
     * Sizes are in dp: "7" gives 150 with style 2, "11" gives 220 with style 1, "8" gives 300 with
     * style 0.
     */
    @Override
    public final void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
        // Make up a size based on a UI size code
        if (sizeCode.equals("7")) {
            graphHeight = 150;
            graphWidth = 150;
            layoutStyle = 2;
        } else if (sizeCode.equals("11")) {
            graphHeight = 220;
            graphWidth = 220;
            layoutStyle = 1;
        } else if (sizeCode.equals("8")) {
            graphHeight = 300;
            graphWidth = 300;
            layoutStyle = 0;
        }

        // dp to pixels, truncated; padding below reduces to graphWidth / 12. Example: "11" at
        // density 2 gives 440 px and padding 36.
        graphWidth *= FrontPage.displayDensity;
        graphHeight *= FrontPage.displayDensity;

        // Set padding to something that scales with size
        padding = (int) ((graphWidth / density) / 12f * density);

        centerX = graphWidth / 2;
        centerY = graphHeight / 2;
        redrawNeeded = true;
        // The background is reloaded only while none is held, so it is released first to load at
        // the new size.
        releaseBitmap();
        loadBitmap();
    }

    /**
     * Measures the unit for all three styles and keeps a lower-case copy that the vacuum checks
     * search for psi or bar.
     */
    @Override
    public final void setUnit(String string) {
        unitName = string;
        PaintPalette.        whiteText55Paint        .getTextBounds(unitName, 0, unitName.length(), unitBounds);
        PaintPalette.        whiteTextLargePaint        .getTextBounds(unitName, 0, unitName.length(), largeUnitBounds);
        PaintPalette.        whiteText24BPaint        .getTextBounds(unitName, 0, unitName.length(), mediumUnitBounds);
        unitLower = unitName.toLowerCase();
        redrawNeeded = true;
    }

    /**
     * Float.MAX_VALUE marks an errored reading: it is treated as 0 and the text is replaced at the
     * end. The unconverted value goes into the sample buffer, while valueText, previousValue and
     * currentValue hold the converted display value.
     */
    @Override
    public final void setValue(double value, long pidTimestamp) {
        boolean errorReading = false;

        if (value == Float.MAX_VALUE) {
            // Errored OBD reading
            errorReading = true;
            value = 0;
        }

        updateTime = System.currentTimeMillis();

        valueTime = pidTimestamp;

        // Add it to the buffer
        sampleBuffer.addValue(value, pidTimestamp);

        // At most once a second the source unit is read again and the display unit recomputed;
        // setUnit runs only on a change, so unit bounds are not remeasured for every sample.
        if (lastUpdateTime < (updateTime - 1000)) {
            lastUpdateTime = updateTime;
            rawValue = readSourceText();
            if (rawValue != null) {
                String s = UnitConverter.getDisplayUnit(rawValue);
                if (s.equals(lastProcessed) == false) {
                    lastProcessed = s;
                    setUnit(s);
                }
            }
        }

        double displayValue = value;
        boolean usedVacuum = false;

        // Same vacuum rule as draw; the negated vacuum value is used and the unit conversion below
        // is skipped for it.
        if (pidCode == 16716290 && value < 0 && (unitLower.contains("psi") || unitLower.contains("bar"))
                && FrontPage.getBooleanPref("noVacuum", false) == false) {
            vacuumValue = (Double) AppState.getPidValue(16716298);
            if (vacuumValue != null) {
                displayValue = -vacuumValue;
                usedVacuum = true;
            }
        }

        int pidCode = this.pidCode;

        // Peak codes keep the largest value seen and a companion code's value at that moment,
        // shown as a two-line unit. Example: peak 12.34 with companion 3456.7 gives "Max: 12.3"
        // over "3457rpm".
        if (pidCode == 16716326 || pidCode == 16716403 || pidCode == 16716325) {
            if (displayValue > peakValue) {
                peakValue = displayValue;
                if (pidCode == 16716326) {
                    peakRpm = (Double) AppState.getPidValue(16716374);
                } else if (pidCode == 16716403) {
                    peakRpm = (Double) AppState.getPidValue(16716374);
                } else {
                    peakRpm = (Double) AppState.getPidValue(16716373);
                }
            }

            if (peakRpm != null && peakRpm > 0.0) {
                setUnit("Max: " + tenthsFormat.format(peakValue) + "\n" + wholeFormat.format(peakRpm) + "rpm");
            } else {
                setUnit("Max: " + tenthsFormat.format(peakValue));
            }
        }

        // A value above 1.0 and below the best so far becomes the new best; two of these codes
        // also capture a speed, converted from km/h to the display unit. A bestTime of
        // Float.MAX_VALUE means none yet.
        if (pidCode == 16716334 || pidCode == 16716333 || pidCode == 16716335 || pidCode == 16716336) {
            if (displayValue > 1.0 && displayValue < bestTime) {
                bestTime = displayValue;
                if (pidCode == 16716335) {
                    bestSpeed = (Double) AppState.getPidValue(16716371);
                    bestSpeed = UnitConverter.convert("km/h", UnitConverter.getDisplayUnit("km/h"), bestSpeed);
                } else if (pidCode == 16716336) {
                    bestSpeed = (Double) AppState.getPidValue(16716372);
                    bestSpeed = UnitConverter.convert("km/h", UnitConverter.getDisplayUnit("km/h"), bestSpeed);
                }
            }

            if (bestTime != Float.MAX_VALUE) {
                if (bestSpeed > 0.0) {
                    setUnit("Best: " + tenthsFormat.format(bestTime) + "s\n" + tenthsFormat.format(bestSpeed) + UnitConverter.getDisplayUnit("km/h"));
                } else {
                    setUnit("Best: " + tenthsFormat.format(bestTime) + "s");
                }
            }
        }

        // This set keeps a best above 0.2 and captures no speed of its own; any bestSpeed already
        // held is still shown.
        if (pidCode == 16716406 || pidCode == 16716382 || pidCode == 16716384 || pidCode == 16716416
                || pidCode == 16716383 || pidCode == 16716385 || pidCode == 16716405 || pidCode == 16716389
                || pidCode == 16716388) {
            if (displayValue > 0.2f && displayValue < bestTime) {
                bestTime = displayValue;
            }

            if (bestTime != Float.MAX_VALUE) {
                if (bestSpeed > 0.0) {
                    setUnit("Best: " + tenthsFormat.format(bestTime) + "s\n" + tenthsFormat.format(bestSpeed) + UnitConverter.getDisplayUnit("km/h"));
                } else {
                    setUnit("Best: " + tenthsFormat.format(bestTime) + "s");
                }
            }
        }

        if (usedVacuum == false) {
            // Convert it to the users preferred unit. If they want vacuum this has to be done after else will be wrong maths being done
            displayValue = UnitConverter.convert(rawValue, getUnit(), displayValue);
        }

        // A non-zero valueTime marks a timed reading; the text is rebuilt only when the display
        // value changed.
        if (valueTime != 0) {
            if (displayValue != previousValue) {
                this.value = value;

                // Two codes and any magnitude over 9999 are shown as whole numbers, the peak codes
                // with one decimal, and all others with decimals chosen from the gauge range.
                if (pidCode != 12 && pidCode != 16715792 && !(displayValue > 9999) && !(displayValue < -9999)) {
                    if (pidCode != 16716326 && pidCode != 16716403 && pidCode != 16716325) {
                        decimalFormat.setMaximumFractionDigits(1);
                        decimalFormat.setMinimumFractionDigits(1);
                        valueText = decimalFormat.format(displayValue);

                        // Assume that if the range is really big they want whole numbers not floating point
                        double min = defaultMin;
                        double max = defaultMax;
                        // fixedMin of Float.MAX_VALUE and fixedMax of zero or less count as unset,
                        // leaving the defaults.
                        if (fixedMin != Float.MAX_VALUE) {
                            min = fixedMin;
                        }
                        if (fixedMax > 0) {
                            max = fixedMax;
                        }
                        // Over 5000 gives no decimals, 0.3 to under 10 one, 0.03 to under 0.3 two,
                        // under 0.03 three; 10 to 5000 keeps the one decimal set above. Example:
                        // min 0, max 8000 shows 1234.56 as "1235".
                        float range = (float) Math.abs(min - max);
                        if (range > 5000f) {
                            decimalFormat.setMaximumFractionDigits(0);
                            decimalFormat.setMinimumFractionDigits(0);
                            valueText = decimalFormat.format(displayValue);
                        } else if (range < 10f && range >= 0.3) {
                            decimalFormat.setMaximumFractionDigits(1);
                            decimalFormat.setMinimumFractionDigits(1);
                            valueText = decimalFormat.format(displayValue);
                        } else if (range < 0.3 && range >= 0.03) {
                            decimalFormat.setMaximumFractionDigits(2);
                            decimalFormat.setMinimumFractionDigits(2);
                            valueText = decimalFormat.format(displayValue);
                        } else if (range < 0.03) {
                            decimalFormat.setMaximumFractionDigits(3);
                            decimalFormat.setMinimumFractionDigits(3);
                            valueText = decimalFormat.format(displayValue);
                        }

                        // A tiny negative value would otherwise be shown as negative zero
                        if (valueText.equals("-0.0")) {
                            valueText = "0.0";
                            displayValue = 0;
                        }
                        // Same check for each decimal count, with both dot and comma separators.
                        if (valueText.equals("-0")) {
                            valueText = "0";
                            displayValue = 0;
                        }
                        if (valueText.equals("-0,0")) {
                            valueText = "0,0";
                            displayValue = 0;
                        }
                        if (valueText.equals("-0,00")) {
                            valueText = "0,00";
                            displayValue = 0;
                        }
                        if (valueText.equals("-0,000")) {
                            valueText = "0,000";
                            displayValue = 0;
                        }
                        if (valueText.equals("-0.00")) {
                            valueText = "0.00";
                            displayValue = 0;
                        }
                        if (valueText.equals("-0.000")) {
                            valueText = "0.000";
                            displayValue = 0;
                        }
                    } else {
                        valueText = tenthsFormat.format(displayValue);
                    }
                } else {
                    valueText = wholeFormat.format(displayValue);
                }

                // Covers the whole-number and tenths paths, which skip the checks above.
                if ("-0.00".equals(valueText)) {
                    valueText = "0.00";
                    displayValue = 0;
                } else if ("-0.0".equals(valueText)) {
                    valueText = "0.0";
                    displayValue = 0;
                } else if ("-0".equals(valueText)) {
                    valueText = "0";
                    displayValue = 0;
                }

                previousValue = displayValue;
                invalidate();
            }

            // A negative reading opens a five-second window in which layoutValue reserves a minus
            // sign's room for the positive values that follow, so they keep the same position.
            if (displayValue < 0) {
                flashUntil = updateTime + 5000;
            }

            // Updated even when the text did not change; draw and layoutValue read it.
            currentValue = displayValue;
        } else {
            // An untimed zero after a different value resets the display to "..." while loading or
            // "-" otherwise, and stores Float.MIN_VALUE in value.
            if (valueTime == 0 && displayValue == 0 && previousValue != displayValue) {
                previousValue = displayValue;
                currentValue = displayValue;
                if (loading)
                    valueText = "...";
                else
                    valueText = "-";
                this.value = Float.MIN_VALUE;

                invalidate();
            }
        }

        // Applied last so the not-ready text replaces any formatting above; the stored numbers
        // still come from the zero substituted at the start.
        if (errorReading) {
            valueText = notReadyText;
        }
    }

    /**
     * Per-frame step: shrinks the sign room after the flash window, eases the rotation, and adds a
     * graph column once lastGraphUpdate has passed.
     */
    @Override
    public final void animate() {
        frameCount++;
        // Once flashUntil is before the last reading's time, signWidth drops one pixel per frame
        // so the value slides back; flashUntil clears when it reaches zero.
        if (signWidth > 0 && updateTime > flashUntil) {
            signWidth--;
            if (signWidth <= 0) {
                flashUntil = 0;
            }
        }

        // Each frame covers a tenth of the remaining angle and the last 0.1 degree snaps. Example:
        // 90 degrees away moves 9, then 8.1. While frameCount is under 55 it snaps to the target
        // at once, and such frames count twice.
        if (rotation != targetRotation) {
            invalidate();
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            float rotationd = Math.abs(rotation - targetRotation);

            if (rotationd >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += rotationd / 10;
                } else {
                    rotation -= rotationd / 10;
                }
            } else {
                rotation = targetRotation;
            }
        }

        // Created once, at the size in force on this call; the gradient runs from transparent at
        // graphHeight to the green colour at 0, mirrored beyond that.
        if (graphBitmap == null) {
            graphBitmap = Bitmap.createBitmap(graphWidth - padding, graphHeight - padding, Bitmap.Config.ARGB_8888);
            graphCanvas = new Canvas(graphBitmap);
            trailPaint.setShader(new LinearGradient(0, graphHeight, 0, 0, 0x00000000, PaintPalette.brightGreenStrokePaint.getColor(), Shader.TileMode.MIRROR));
        }

        // Filtered unconverted sample; this local hides the currentValue field for the rest of the
        // method.
        double currentValue = sampleBuffer.getFilteredValue();
        double actualMin = defaultMin;
        double actualMax = defaultMax;
        if (fixedMin != Float.MAX_VALUE) {
            actualMin = fixedMin;
        }
        // Here any non-zero fixedMax applies.
        if (fixedMax != 0) {
            actualMax = fixedMax;
        }

        // higherValue is the sample capped at the scaled max; lowerValue raises that to at least
        // the scaled min, giving the clamped sample.
        double higherValue = Math.min(scaleFactor * actualMax, currentValue);
        double lowerValue = Math.max(scaleFactor * actualMin, higherValue);

        // Adds the magnitude of the scaled min, so a zero or negative min maps to the bottom of
        // the graph.
        double span = lowerValue + Math.abs(actualMin * scaleFactor);

        // Usable height over the full scaled span, times span. Example: bitmap height 400, padding
        // 36, min 0, max 100, sample 40 gives 364 / 100 * 40 = 145.6, so a 145 px bar.
        double percent = (graphCanvas.getHeight() - padding) / (Math.abs(actualMin * scaleFactor) + Math.abs(actualMax * scaleFactor)) * span;

        int height = (int) percent;

        // elapsedRealtime paces the graph, unlike the wall-clock times used for flashing and
        // alpha.
        long now = SystemClock.elapsedRealtime();

        // Scrolling is paced by lastGraphUpdate, not by the frame rate, so the graph moves at a
        // steady speed.
        if (now > lastGraphUpdate) {

            // Scroll the image, but leave the right hand side column "blank"
            graphCanvas.drawBitmap(graphBitmap, -1, 0f, srcPaint);

            //
            // Clear out from the right hand side
            //
            graphCanvas.drawLine(graphCanvas.getWidth() - 1 * density, graphCanvas.getHeight(), graphCanvas.getWidth() - 1 * density, 0, clearPaint);

            // The bar rises from the bottom edge by height pixels in the gradient; older columns
            // are never redrawn, they only shift left.
            graphCanvas.drawLine(graphCanvas.getWidth() - 1 * density, graphCanvas.getHeight(), graphCanvas.getWidth() - 1 * density, (graphCanvas.getHeight() - height), trailPaint);

            // The next column comes no sooner than graphUpdateTime ms from now.
            lastGraphUpdate = now + graphUpdateTime;
        }
    }

    /**
     * Draws text centred horizontally around the origin at the given height. Two-line text is split at the line break and
     * drawn with a smaller paint.
     */
    public final void drawCenteredText(Canvas c, float y, Paint p, String s) {

        // Two-line text swaps the style's paint for a smaller one and lifts both lines: the first
        // sits 15 dp plus deltaY above y, the second one first-line height plus 5 dp below the
        // first. A paint outside the three known ones keeps its size with deltaY 0.
        if (s.contains("\n")) {
            // Alright. Multi-line
            String s1 = s.substring(0, s.indexOf("\n"));
            // Everything after the first break; any further break stays in this second line.
            String s2 = s.substring(s.indexOf("\n") + 1, s.length());
            int deltaY = 0;
            if (p == 	PaintPalette. whiteText24BPaint  ) {
                p = PaintPalette.whiteText18BasePaint;
                deltaY = 0;
            } else if (p ==         PaintPalette. whiteTextLargePaint) {
                p = PaintPalette.whiteText30Paint;
                deltaY = 7;
            } else if (p == 			PaintPalette.whiteText55Paint) {
                p = PaintPalette.whiteText37Paint;
                deltaY = 16;
            }
            p.getTextBounds(s1, 0, s1.length(), scratchBounds);
            int height = scratchBounds.height();

            c.drawText(s1, -scratchBounds.width() / 2, y - (15f + deltaY) * density, p);
            p.getTextBounds(s2, 0, s2.length(), scratchBounds);

            c.drawText(s2, -scratchBounds.width() / 2, y + height - (10f + deltaY) * density, p);
        } else {
            // Single line, centred on the origin with its baseline at y.
            p.getTextBounds(s, 0, s.length(), scratchBounds);
            c.drawText(s, -scratchBounds.width() / 2, y, p);
        }
    }

    /**
     * A new Path is made on each call, so clipPath is replaced rather than edited; corner radius
     * is 1.3 times padding, truncated. Example: padding 36 gives radius 46.
     */
    public final void buildClipPath(int x, int y, int padding) {
        clipPath = new Path();
        RectF r = new RectF(x + padding, y + padding, x + graphWidth - padding, y + graphHeight - padding);
        clipPath.reset();
        clipPath.addRoundRect(r, (int) (padding * 1.30), (int) (padding * 1.30), Path.Direction.CCW);
    }

    /**
     * Drops the reference only; loadBitmap reloads on its next call because it checks for null.
     */
    @Override
    public final void releaseBitmap() {
        backgroundBitmap = null;
    }

    /**
     * Sizes the static value paints for the text length and measures displayText, not s, into the
     * current style's bounds. Above 5 characters the paints shrink by 1 + (length - 4) / 10.
     * Example: 8 characters gives 1.4, so the XXL paint drops from 128 dp to about 91 dp.
     */
    public final void layoutValue(double v, String s, int length) {
        // Within the flash window a non-negative value counts one extra character and sets
        // signWidth to the minus sign's width; a negative one sets signWidth to 0.
        if (flashUntil > updateTime) {
            if (v >= 0 && s.startsWith("-") == false) {
                // Leave room for the minus sign of the recent negative reading
                length++;
                if (layoutStyle == 1) {
                    PaintPalette.yellowTextLargePaint.getTextBounds("-" , 0, 1, digitBounds);
                } else if (layoutStyle == 2) {
                    PaintPalette.yellowTextPaint.getTextBounds("-" , 0, 1, digitBounds);
                } else {
                    PaintPalette.yellowTextXLPaint.getTextBounds("-" , 0, 1, digitBounds);
                }
                signWidth = digitBounds.width();
            } else {
                signWidth = 0;
            }
        }
        // Up to 5 characters restores base sizes, undoing any shrinking from an earlier call in
        // the same frame.
        if (length > 5) {
            float factor = 1 + ((length - 4f) / 10);
            PaintPalette.yellowTextLargePaint.setTextSize(96f * density / factor);
            PaintPalette.yellowTextPaint.setTextSize(64f * density / factor);
            PaintPalette.yellowTextXLPaint.setTextSize(128f * density / factor);

            PaintPalette.yellowTextXLargePaint.setTextSize(96f * density / factor);
            PaintPalette.yellowTextMediumPaint.setTextSize(64f * density / factor);
            PaintPalette.yellowTextXXLPaint.setTextSize(128f * density / factor);
        } else {
            PaintPalette.yellowTextXLargePaint.setTextSize(96f * density);
            PaintPalette.yellowTextMediumPaint.setTextSize(64f * density);
            PaintPalette.yellowTextXXLPaint.setTextSize(128f * density);

            PaintPalette.yellowTextLargePaint.setTextSize(96f * density);
            PaintPalette.yellowTextPaint.setTextSize(64f * density);
            PaintPalette.yellowTextXLPaint.setTextSize(128f * density);
        }
        if (layoutStyle == 1) {
            PaintPalette.yellowTextXLargePaint.getTextBounds(displayText, 0, displayText.length(), mediumValueBounds);
        } else if (layoutStyle == 2) {
            PaintPalette.yellowTextMediumPaint.getTextBounds(displayText, 0, displayText.length(), smallValueBounds);
        } else {
            PaintPalette.yellowTextXXLPaint.getTextBounds(displayText, 0, displayText.length(), valueBounds);
        }
    }
}
