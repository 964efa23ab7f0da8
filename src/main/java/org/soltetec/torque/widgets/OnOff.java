/*
 * Draws a dashboard widget that shows a two-state reading, with the "on" wording and an overlay
 * image when the value is above zero and the "off" wording otherwise. setSizeCode must run before
 * drawing: it fixes the pixel size, the centre offsets and the layout, then reloads the bitmaps at
 * that size. setValue formats and caches the reading, the label and the text bounds, and stores
 * the value that draw later compares against zero. draw lays out one of three layouts around the
 * dial centre, using paints shared through PaintPalette.
 */
package org.soltetec.torque.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.MeterTheme;
import unnamed.UnitConverter;

public final class OnOff extends Widget {

    /**
     * Theme captured once at construction; draw reads only its update-flasher flag from it, while
     * loadBitmap reads AppState.currentMeterTheme afresh.
     */
    public final MeterTheme source;
    public String topText, bottomText, valueText;
    public Bitmap dialBitmap;


    /**
     * Source text re-read at most once a second in setValue and passed to UnitConverter for the
     * display unit and conversion.
     */
    public String rawValue;

    /**
     * Index into PaintPalette.alphaRampPaints, kept in 0..255 by the clamp in draw.
     */
    public int fadeAlpha = 0;
    public long lastUpdateMillis = 0L;
    public String lastParsed = "";

    public final RectF borderRect = new RectF();
    public int dialWidth = (int) (100f * FrontPage.displayDensity);
    public int dialHeight = (int) (60f * FrontPage.displayDensity);
    public int dialOffsetX, dialOffsetY;

    public final NumberFormat decimalFormat = NumberFormat.getInstance();
    public final NumberFormat integerFormat = NumberFormat.getInstance();

    /**
     * Both start at Float.MIN_VALUE, the smallest positive float, so a first reading of 0 still
     * counts as a change in setValue.
     */
    public double lastValue = Float.MIN_VALUE;
    public double lastDisplayed = Float.MIN_VALUE;

    public String typeCode = "8";
    public boolean showBorder = false;
    public String label = "";
    public final Rect labelBounds = new Rect();
    public final Rect topTextBounds = new Rect();
    public final Rect bottomTextBoundsLayout2 = new Rect();
    public String subtitle = "";
    public final Rect subtitleBounds = new Rect();
    public final Rect unitBounds = new Rect();
    public final Rect bottomTextBounds = new Rect();
    public String numberText = "-";
    public final Rect numberBounds = new Rect();
    public final Rect valueBounds = new Rect();
    public final Rect mediumBounds = new Rect();
    public int layoutMode = 0; // 0 = type "8", 1 = type "11", 2 = type "7"
    public final float density = FrontPage.displayDensity;
    public String onText = "on", offText = "off";
    /** The wording of the two states, "on/off" style, as chosen in the menu. */
    public String labelSpec = "";

    public boolean statesParsed = false;
    public Bitmap onBitmap;
    /**
     * Update-flasher rectangles, one per layout; only their tops and bottoms are fixed here, since
     * draw resets left and right on every frame.
     */
    public final RectF markerLayout2 = new RectF(16f * density, 45f * density, 22f * density, 49f * density);
    public final RectF markerLayout1 = new RectF(20f * density, 68f * density, 28f * density, 74f * density);
    public final RectF markerLayout0 = new RectF(25f * density, 88f * density, 35f * density, 96f * density);

    public OnOff() {

        // Grouping is turned off in both formats, so 12345 prints as "12345" and is not split by a
        // separator.
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setMinimumFractionDigits(0);
        decimalFormat.setGroupingUsed(false);
        integerFormat.setGroupingUsed(false);

        source = AppState.currentMeterTheme;

        // Seeds the cached bounds with the "-" placeholder so they hold real sizes before any
        // value arrives.
        PaintPalette.yellowTextXLPaint.getTextBounds(numberText, 0, numberText.length(), numberBounds);
        PaintPalette.yellowTextLargePaint.getTextBounds(numberText, 0, numberText.length(), valueBounds);
        PaintPalette.yellowTextPaint.getTextBounds(numberText, 0, numberText.length(), mediumBounds);

    }

    @Override
    public final int getWidth() {
        return dialWidth;
    }

    @Override
    public final int getHeight() {
        return dialHeight;
    }

    @Override
    public final String getSizeCode() {
        return typeCode;
    }

    @Override
    public final String getText() {
        // For these codes a placeholder is returned whatever the label holds, and setValue passes
        // this text on to UnitConverter.convert.
        if (pidCode == 0x00ff1226 || pidCode == 0x00ff1273 || pidCode == 0x00ff1225) {
            return "Max: -";
        }
        if (pidCode == 0x00ff122d || pidCode == 0x00ff122e || pidCode == 0x00ff124f || pidCode == 0x00ff1277 || pidCode == 0x00ff1230 || pidCode == 0x00ff122f) {
            return "Best: -";
        }
        return label;
    }

    @Override
    public final void draw(Canvas canvas) {


        // Labels are parsed on the first frame so a labelSpec set before that frame still takes
        // effect.
        if (!statesParsed) {
            parseLabels();
            statesParsed = true;
        }
        if (valueTime != 0) {
            // The flasher fades by one alpha step per 6 ms after the value's timestamp: 600 ms
            // later alpha is 155, and after about 1.5 s it reaches 0.
            fadeAlpha = 255 - (int) (((System.currentTimeMillis() - valueTime) / 6));
            if (fadeAlpha < 0) fadeAlpha = 0;
            if (fadeAlpha > 255) fadeAlpha = 255;
        }


        // Centre the widget when no position has been set yet.
        if (x == -9999) {
            // -9999 marks an unplaced widget; a 300 px dial on a 1000 px wide canvas gets x = 350.
            y = (canvas.getHeight() / 2) - dialHeight / 2;
            x = (canvas.getWidth() / 2) - dialWidth / 2;
        }

        canvas.save();

        // Rotate the canvas before the dial is drawn.
        final float rot = rotation;
        if (rot != 0f) {
            // Rotates about the dial centre, since dialOffsetX and dialOffsetY are half the size
            // set in setSizeCode.
            canvas.rotate(rotation, x + dialOffsetX, y + dialOffsetY);
        }

        // If loaded, draw the background image.
        if (dialBitmap != null && !dialBitmap.isRecycled()) {
            canvas.drawBitmap(dialBitmap, x, y, null);
        }

        // After this translate every text and marker coordinate is relative to the dial centre;
        // negative y draws above it.
        canvas.translate(x + dialOffsetX, y + dialOffsetY);

        // Draw any text that needs to be included.
        valueText = numberText;
        topText = label;
        bottomText = subtitle;
        // lastValue holds the last converted reading, so 1.0 shows the on wording and overlay,
        // while 0 or -1 shows the off wording; without a timestamp only "-" shows.
        if (lastValue > 0 && valueTime != 0) {
            valueText = Translator.translate(onText);
            if (onBitmap != null) {
                // Offsetting by half its size centres the overlay on the dial centre.
                canvas.drawBitmap(onBitmap, -onBitmap.getWidth() / 2, -onBitmap.getHeight() / 2, null);
            }
        } else {
            if (valueTime != 0) {
                valueText = Translator.translate(offText);
            } else {
                valueText = "-";
            }
        }
        topText = "";

        // hack to resize text for long values
        final float size40 = PaintPalette.yellowTextXLargePaint.getTextSize();
        final float size35 = PaintPalette.yellowTextMediumPaint.getTextSize();
        final float size60 = PaintPalette.yellowTextXXLPaint.getTextSize();
        // The paints are shared statics, so halving them here affects every widget until the sizes
        // are restored after drawing. A translated wording such as "closed" (6 characters) is
        // drawn at half size, while "off" is not.
        if (valueText.length() > 4) {
            PaintPalette.yellowTextXLargePaint.setTextSize(size40 / 2);
            PaintPalette.yellowTextMediumPaint.setTextSize(size35 / 2);
            PaintPalette.yellowTextXXLPaint.setTextSize(size60 / 2);
        }

        // Measures with the same paints the matching branch below draws with, so each line is
        // centred by subtracting half its measured width.
        switch (layoutMode) {
            case 1:
                PaintPalette.whiteTextLargePaint.getTextBounds(topText, 0, topText.length(), topTextBounds);
                PaintPalette.whiteTextLargePaint.getTextBounds(bottomText, 0, bottomText.length(), unitBounds);
                PaintPalette.yellowTextXLargePaint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
                break;
            case 2:
                PaintPalette.whiteText24BPaint.getTextBounds(topText, 0, topText.length(), bottomTextBoundsLayout2);
                PaintPalette.whiteText24BPaint.getTextBounds(bottomText, 0, bottomText.length(), bottomTextBounds);
                PaintPalette.yellowTextMediumPaint.getTextBounds(valueText, 0, valueText.length(), mediumBounds);
                break;
            default:
                PaintPalette.whiteText55Paint.getTextBounds(topText, 0, topText.length(), labelBounds);
                PaintPalette.whiteText55Paint.getTextBounds(bottomText, 0, bottomText.length(), subtitleBounds);
                PaintPalette.yellowTextXXLPaint.getTextBounds(valueText, 0, valueText.length(), numberBounds);
        }

        if (layoutMode == 2) {
            canvas.drawText(topText, -bottomTextBoundsLayout2.width() / 2, 55f * density, PaintPalette.whiteText24BPaint);
            canvas.drawText(bottomText, -bottomTextBounds.width() / 2, -20f * density, PaintPalette.whiteText24BPaint);
            canvas.drawText(valueText, -mediumBounds.width() / 2, 30f * density, PaintPalette.yellowTextMediumPaint);
            markerLayout2.left = 3f * density;
            markerLayout2.right = 7f * density;
            // The flasher is drawn with the fade alpha, so it shows brightly just after an update
            // and disappears after about 1.5 s.
            if (source.showUpdateFlasher) {
                canvas.drawRect(markerLayout2, PaintPalette.alphaRampPaints[fadeAlpha]);
            }
        } else if (layoutMode == 1) {
            canvas.drawText(topText, -topTextBounds.width() / 2, 80f * density, PaintPalette.whiteTextLargePaint);
            canvas.drawText(bottomText, -unitBounds.width() / 2, -25f * density, PaintPalette.whiteTextLargePaint);
            canvas.drawText(valueText, -valueBounds.width() / 2, 45f * density, PaintPalette.yellowTextXLargePaint);
            markerLayout1.left = 3f * density;
            markerLayout1.right = 9f * density;
            if (source.showUpdateFlasher) {
                canvas.drawRect(markerLayout1, PaintPalette.alphaRampPaints[fadeAlpha]);
            }
        } else {
            canvas.drawText(topText, -labelBounds.width() / 2, 110f * density, PaintPalette.whiteText55Paint);
            canvas.drawText(bottomText, -subtitleBounds.width() / 2, -40f * density, PaintPalette.whiteText55Paint);
            canvas.drawText(valueText, -numberBounds.width() / 2, 65f * density, PaintPalette.yellowTextXXLPaint);
            markerLayout0.left = 3f * density;
            markerLayout0.right = 11f * density;
            if (source.showUpdateFlasher) {
                canvas.drawRect(markerLayout0, PaintPalette.alphaRampPaints[fadeAlpha]);
            }
        }
        // Restores the shared paint sizes saved before any halving, so other widgets drawing later
        // get full-size text.
        PaintPalette.yellowTextXLargePaint.setTextSize(size40);
        PaintPalette.yellowTextMediumPaint.setTextSize(size35);
        PaintPalette.yellowTextXXLPaint.setTextSize(size60);

        // And we're done.
        canvas.restore();

        // Draw a border to indicate selection.
        if (showBorder) {
            // Drawn after canvas.restore, so the selection border is unrotated and in screen
            // coordinates at the widget's bounds.
            borderRect.left = x;
            borderRect.right = x + dialWidth;
            borderRect.top = y;
            borderRect.bottom = y + dialHeight;
            canvas.drawRoundRect(borderRect, 4f, 4f, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(borderRect, 4f, 4f, PaintPalette.orangeStrokePaint);
        }
    }

    @Override
    public final void loadBitmap() {
        // Nothing is decoded while a background is held; setSizeCode clears both bitmaps first so
        // they are decoded at the new size.
        if (dialBitmap == null) {
            int w = dialWidth;
            int h = dialHeight;
            Bitmap toDraw = null;
            // With the background disabled, both dialBitmap and onBitmap stay null and draw skips
            // them.
            if (!backgroundDisabled) {
                MeterTheme theme = AppState.currentMeterTheme;
                if (theme != null && theme.dialBackgroundFile != null) {
                    Resources res = AndroidUtils.appContext.getResources();
                    toDraw = BitmapUtils.decodeFile(theme.dialBackgroundFile, BitmapUtils.defaultConfig, w, h, false);
                }
                // If this didnt work, lets go for a fallback default
                if (toDraw == null) {
                    Resources res = AndroidUtils.appContext.getResources();
                    toDraw = BitmapUtils.decodeResource(res, R.drawable.defaultdial, BitmapUtils.defaultConfig, w, h, false);
                }
                if (onBitmap == null) {
                    Resources res = AndroidUtils.appContext.getResources();
                    // The overlay is decoded at 1/1.2 of the dial size: a 600 px dial gets a 500
                    // px overlay.
                    onBitmap = BitmapUtils.decodeResource(res, R.drawable.on, BitmapUtils.defaultConfig, (int) ((double) w / 1.2d), (int) ((double) h / 1.2d), false);
                }
            }
            dialBitmap = toDraw;
        }
    }

    @Override
    public final void releaseBitmap() {
        dialBitmap = null;
    }

    @Override
    public final void setSizeCode(String tc) {
        typeCode = tc;
        // Sizes are in density-independent units and are scaled below; code "11" at density 1.5
        // gives 330 px, with centre offsets of 165.
        if (typeCode.equals("7")) {
            dialHeight = 150;
            dialWidth = 150;
            layoutMode = 2;
        } else if (typeCode.equals("11")) {
            dialHeight = 220;
            dialWidth = 220;
            layoutMode = 1;
        } else if (typeCode.equals("8")) {
            dialHeight = 300;
            dialWidth = 300;
            layoutMode = 0;
        }

        dialWidth = (int) ((int) dialWidth * FrontPage.displayDensity);
        dialHeight = (int) ((int) dialHeight * FrontPage.displayDensity);
        dialOffsetX = dialWidth / 2;
        dialOffsetY = dialHeight / 2;

        redrawNeeded = true;
        // Both bitmaps are dropped so loadBitmap decodes them again at the new pixel size.
        dialBitmap = onBitmap = null;
        loadBitmap();
    }

    @Override
    public final int getX() {
        return x;
    }

    @Override
    public final int getY() {
        return y;
    }

    @Override
    public final void setX(int x1) {
        this.x = x1;
        redrawNeeded = true;

    }

    @Override
    public final void setY(int y1) {
        this.y = y1;
        redrawNeeded = true;
    }

    @Override
    public final void setRotation(float angle) {
    }

    @Override
    public final float getScale() {
        return 1.0f;
    }

    @Override
    public final void setValue(double value, long timestampMillis) {
        final long currentMillis = System.currentTimeMillis();
        valueTime = timestampMillis;
        // The source text and unit are refreshed at most once a second, and the label changes only
        // when the display unit text differs from the last one parsed.
        if (lastUpdateMillis < currentMillis - (1000)) {
            lastUpdateMillis = currentMillis;
            rawValue = readSourceText();
            if (rawValue != null) {
                final String displayable = UnitConverter.getDisplayUnit(rawValue);
                if (!displayable.equals(lastParsed)) {
                    lastParsed = displayable;
                    setLabel(displayable);
                }
            }
        }

        // Special case for Max attribute handling
        if (pidCode == 0x00ff1226 || pidCode == 0x00ff1273 || pidCode == 0x00ff1225) {
            // Keeps a running maximum across calls; the label shows it to one decimal place, such
            // as "Max: 87.5".
            if (value > maxValue) {
                maxValue = value;
            }
            setLabel("Max: " + decimalFormat.format(maxValue));
        }

        if (pidCode == 0x00ff122e || pidCode == 0x00ff122d || pidCode == 0x00ff122f || pidCode == 0x00ff1230) {
            // Only values above 1 count as a best. The label appears only once bestTime has moved
            // from its Float.MAX_VALUE start.
            if (value > 1 && value < bestTime) {
                bestTime = value;
            }
            if (bestTime != Float.MAX_VALUE) {
                setLabel("Best: " + decimalFormat.format(bestTime) + "s");
            }
        }


        // Converts the raw value into display units, keyed on the source text and the current
        // label or placeholder.
        double displayedValue = UnitConverter.convert(rawValue, getText(), value);

        if (valueTime != 0) {
            // We've got a value.
            if (displayedValue != lastDisplayed) {
                // These two codes, and any value outside ±9999, are shown without decimals:
                // 12345.6 becomes "12346", while 3.14 becomes "3.1".
                if (pidCode == 0x0c || pidCode == 0x00ff1010 || displayedValue > 9999 || displayedValue < -9999) {
                    numberText = integerFormat.format(displayedValue);
                } else {
                    numberText = decimalFormat.format(displayedValue);
                }
                // Small negatives round to a signed zero, for example -0.04 gives "-0.0", so the
                // sign is dropped before display.
                if ("-0.0".equals(numberText)) {
                    numberText = "0.0";
                } else if ("-0".equals(numberText)) {
                    numberText = "0";
                }

                PaintPalette.yellowTextXLPaint.getTextBounds(numberText, 0, numberText.length(), numberBounds);
                PaintPalette.yellowTextLargePaint.getTextBounds(numberText, 0, numberText.length(), valueBounds);
                PaintPalette.yellowTextPaint.getTextBounds(numberText, 0, numberText.length(), mediumBounds);
                lastDisplayed = displayedValue;
                invalidate();
            }
            // Stored on every timed reading, because draw chooses on or off from it even when the
            // text is unchanged.
            lastValue = displayedValue;
        } else if (valueTime == 0 && displayedValue == 0) {
            if (displayedValue != lastDisplayed) {
                lastDisplayed = displayedValue;
                lastValue = displayedValue;
                if (loading) {
                    numberText = "...";
                } else {
                    numberText = "-";
                }
                PaintPalette.yellowTextXLPaint.getTextBounds(numberText, 0, numberText.length(), numberBounds);
                PaintPalette.yellowTextLargePaint.getTextBounds(numberText, 0, numberText.length(), valueBounds);
                PaintPalette.yellowTextPaint.getTextBounds(numberText, 0, numberText.length(), mediumBounds);
                invalidate();
            }
        }
    }

    @Override
    public final void animate() {
        // frameCount is also increased in the test below, so it rises by two on frames where
        // rotation differs from the target.
        frameCount++;
        if (rotation != targetRotation) {
            invalidate();
            // While the counter is below 55, rotation jumps straight to the target, which leaves
            // no gap for the easing below.
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            // Move slightly closer to the desired position.
            float delta = Math.abs(rotation - targetRotation);
            // Eases by a tenth of the remaining gap each frame: from 0 toward 10 it moves to 1,
            // then to 1.9, and snaps once the gap is under 0.1.
            if (delta >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += delta / 10;
                } else {
                    rotation -= delta / 10;
                }
            } else {
                // Unless we're already there...
                rotation = targetRotation;
            }
        }
    }

    @Override
    public final void setShowBorder(boolean b) {
        this.showBorder = b;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final void setScriptName(String spec) {
        labelSpec = spec;
        parseLabels();
    }

    // Splits the label spec "on/off" into the texts shown for each state.
    public final void parseLabels() {
        // Splits at the first slash: "open/closed" gives on "open" and off "closed", "a/b/c" gives
        // off "b/c", and "/x" gives an empty on text.
        if (labelSpec.length() != 0 && labelSpec.contains("/")) {
            try {
                int pos = labelSpec.indexOf("/");
                onText = labelSpec.substring(0, pos);
                offText = labelSpec.substring(pos + 1);
            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        } else {
            // An empty spec, or one without a slash, falls back to the default wording.
            onText = "on";
            offText = "off";
        }
    }

    @Override
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // Bounds are cached for the paint of each of the three layouts, so a later change of
        // layout needs no new measurement.
        PaintPalette.whiteText55Paint.getTextBounds(subtitle, 0, subtitle.length(), subtitleBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.subtitle, 0, this.subtitle.length(), unitBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.subtitle, 0, this.subtitle.length(), bottomTextBounds);
        redrawNeeded = true;
    }

    @Override
    public final void setLabel(String label) {
        // Also called from setValue with unit, Max or Best text, so any label set from outside can
        // be replaced by the next reading.
        this.label = label;
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(label, 0, label.length(), topTextBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(label, 0, label.length(), bottomTextBoundsLayout2);
        redrawNeeded = true;
    }
}
