/*
 * Draws a gauge that shows a reading as a caption with units, a number, and a row of twenty bars
 * that light up in turn. setValue converts each raw reading into the display unit and sets
 * targetValue, and animate() then moves displayValue toward it a step per frame. draw() paints the
 * background bitmap, the text and the bars from displayValue, and widens autoMax when the value
 * runs past it unless fixedMax pins the scale. setSizeCode sets the pixel size and pivot, then
 * reloads the background through loadBitmap.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public final class BarMeter extends Widget {

    /**
     * Pixel size used before setSizeCode is called; setSizeCode replaces both values.
     */
    public int width = (int) (100 * FrontPage.displayDensity), height = (int) (60 * FrontPage.displayDensity);
    public String sizeName = "7";
    public String label = "";
    public String title = "";
    public final Rect titleBounds = new Rect(),
            valueBounds = new Rect();
    public boolean showBorder = false;
    public final RectF borderBounds = new RectF();
    public final float density;
    public final NumberFormat decimalFormat = NumberFormat.getInstance();
    public final NumberFormat wholeFormat = NumberFormat.getInstance();
    public String fullText = "";
    public float scale = 1F;
    public Bitmap backgroundBitmap;
    /**
     * Centre of the widget relative to x and y, set by setSizeCode; rotation and the text block
     * both use it as their origin.
     */
    public int pivotX, pivotY;
    public final String notReadyText, noDataText;
    public String valueText = "-";
    /**
     * Last raw reading that was formatted into valueText, so the text is rebuilt only when the
     * reading changes.
     */
    public double lastRawValue;
    /**
     * Eased value that draw() uses for the bars; animate() moves it toward targetValue.
     */
    public double displayValue = 0;
    public String scaleLabel;
    public long lastUpdateMillis = 0;
    public String sourceText = "";
    public String lastSourceText = "";

    public long lastReading;
    public double previousValue;
    /**
     * Value from 0 to 20 set by setValue from the gap between readings; a higher value makes
     * animate() take larger steps.
     */
    public double smoothingRate;
    public double targetValue;

    public BarMeter() {
        super();
        this.density = FrontPage.displayDensity;
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
        wholeFormat.setMaximumFractionDigits(0);
        wholeFormat.setMinimumFractionDigits(0);
        // Translations
        noDataText = Translator.translate("no data");
        notReadyText = Translator.translate("not ready");

    }

    @Override
    public void releaseBitmap() {
        backgroundBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect myValueBounds = valueBounds;
        final float density = this.density;
        final Canvas myCanvas = canvas;
        // An x of -9999 centres the widget on the canvas at the first draw, and x and y keep that
        // position afterwards.
        if (x == -9999) {
            y = myCanvas.getHeight() / 2 - (int) height / 2;
            x = myCanvas.getWidth() / 2 - (int) width / 2;
        }
        canvas.save();
        if (rotation != 0) {
            canvas.rotate(rotation, x + pivotX, y + pivotY);
        }
        RectF myBorderBounds = this.borderBounds;
        myBorderBounds.left = x;
        myBorderBounds.right = x + width;
        myBorderBounds.top = y;
        myBorderBounds.bottom = y + height;


        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            myCanvas.drawBitmap(backgroundBitmap, x, y, null);
        }
        try {
            Paint myValuePaint = PaintPalette.yellowTextBoldPaint;
            myValuePaint.setTextSize(50 * density);
            Paint myTitlePaint = PaintPalette.whiteText24Paint;
            myTitlePaint.setTextSize(35 * density);
            canvas.save();
            // Text is drawn around the widget centre in a space 300*density wide that is scaled to
            // the widget, so a 150*density widget draws it at half size.
            canvas.translate(x + pivotX, y + pivotY);
            // Draw label and units
            String label = UnitConverter.getDisplayUnit(this.label);
            fullText = caption + "(" + label + ")";
            myTitlePaint.getTextBounds(fullText, 0, fullText.length(), titleBounds);
            myValuePaint.getTextBounds(valueText, 0, valueText.length(), myValueBounds);


            float w = width;
            float h = height;
            float fullSize = 300 * density;
            float myTextScaleX = w / fullSize;
            float myTextScaleY = h / fullSize;
            canvas.scale(myTextScaleX, myTextScaleY);
            float xPos = -(110 * density);
            canvas.drawText(fullText, xPos, -80 * density, myTitlePaint);
            canvas.drawText(valueText, xPos, -35 * density, myValuePaint);


            canvas.restore();

            // The bar
            canvas.save();
            // The bars use the same 300*density space, but with its origin at the widget's
            // top-left corner.
            canvas.translate(x, y);
            float myScaleX = width / fullSize;
            float myScaleY = height / fullSize;
            myCanvas.scale(myScaleX, myScaleY);

            // Grow the scale when the value goes past its end
            if (fixedMax == 0.0) {
                if (displayValue / scale > autoMax) {
                    // Sets the new scale end about 10% above the value, cut to a whole number
                    // before dividing by scale: displayValue 110 with scale 1 and autoMax 100
                    // gives autoMax 121.
                    autoMax = (int) (displayValue + displayValue / 10) / scale;
                }
            }
            // Above 999 the shared number format drops the decimal digit; setValue and the
            // scale-end label below use the same format.
            if (displayValue > 999) {
                decimalFormat.setMaximumFractionDigits(0);
            } else {
                decimalFormat.setMaximumFractionDigits(1);
            }
            // Segment a is lit while the value is above a * autoMax / 20. With autoMax 100 the
            // increment is 5, and a value of 12 lights segments 0, 1 and 2. Any positive value
            // lights segment 0.
            double increment = autoMax / 20.0;

            float topY = 44 * density;
            float rightX = 300 * density;
            for (int a = 0; a < 20; a++) {
                if ((displayValue / scale) > (a * increment)) {
                    // Bars are spaced (300-88)*density/20 apart and start 44*density in. Each top
                    // is 7*density higher than the one before, and all bottoms sit at 226*density:
                    // bar 0 is 2*density tall and bar 19 is 135*density tall.
                    float pos = ((rightX - topY * 2) * a / 20);
                    borderBounds.left = pos + topY;
                    borderBounds.right = 6 * density + pos + topY;
                    borderBounds.top = 180 * density + topY - 7 * density * a;
                    borderBounds.bottom = (rightX - topY - 30 * density);
                    canvas.drawRoundRect(borderBounds, 5, 5, PaintPalette.whiteFillButtPaint);
                }
            }

            myCanvas.drawLine(40 * density, 230 * density, 260 * density, 230 * density, PaintPalette.whiteStrokeButtPaint);
            Paint myPaint = PaintPalette.whiteText24Paint;
            myPaint.setTextSize(19 * density);
            // The scale is labelled 0 at the left end and autoMax at the right end of the
            // baseline, which runs from 40 to 260*density. The right label is shifted left by its
            // own measured width.
            scaleLabel = wholeFormat.format(0L);
            // myValueBounds is reused here to measure the scale labels, so the value's measured
            // bounds are lost after this point.
            myPaint.getTextBounds(scaleLabel, 0, scaleLabel.length(), myValueBounds);
            myCanvas.drawText(scaleLabel, 40 * density, 245 * density, myPaint);
            scaleLabel = decimalFormat.format(autoMax);
            myPaint.getTextBounds(scaleLabel, 0, scaleLabel.length(), myValueBounds);
            myCanvas.drawText(scaleLabel, 260 * density - myValueBounds.width(), 245 * density, myPaint);
            canvas.restore();
        } catch (Throwable t) {
            // A failure while drawing text or bars is logged, and the outer restore below still
            // runs.
            ErrorReporter.logThrowable(t);
        }
        canvas.restore();

        // The border is drawn after the rotation has been undone, over the widget's unrotated
        // rectangle and on top of the content.
        if (showBorder) {
            borderBounds.left = x;
            borderBounds.right = x + width;
            borderBounds.top = y;
            borderBounds.bottom = y + height;
            canvas.drawRoundRect(borderBounds, 4, 4, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(borderBounds, 4, 4, PaintPalette.orangeStrokePaint);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public float getScale() {
        return scale;
    }


    @Override
    public String getSizeCode() {
        return sizeName;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void loadBitmap() {
        // Decodes only when no bitmap is held, at the current pixel size. A hidden widget keeps
        // null. The theme's bar background for this pidCode and pid is tried first, then the
        // default drawable.
        if (backgroundBitmap == null) {
            Bitmap theResult = null;
            int myWidth = width, myHeight = height;
            if (!hidden) {
                MeterTheme myTheme = AppState.currentMeterTheme;
                if (myTheme != null && myTheme.getDisplayBackgroundFile(pidCode, "bar", pid) != null) {
                    AndroidUtils.appContext.getResources();
                    theResult = BitmapUtils.decodeFile(myTheme.getDisplayBackgroundFile(pidCode, "bar", pid), BitmapUtils.defaultConfig, myWidth, myHeight, false);
                }
                if (theResult == null) {
                    theResult = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, myWidth, myHeight, false);
                }
            }
            backgroundBitmap = theResult;
        }
    }


    @Override
    public void setTitle(String title) {
        this.title = title;
        applyTitle(title);
        // Measures the caption after applyTitle, using the same paint that draw() uses for the
        // caption line.
        PaintPalette.whiteText24Paint.getTextBounds(caption, 0, caption.length(), titleBounds);
    }


    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setShowBorder(boolean showValue) {
        this.showBorder = showValue;
    }

    @Override
    public void setSizeCode(String sizeName) {
        this.sizeName = sizeName;
        // Codes 7, 11 and 8 give squares of 150, 220 and 300 units, which are then multiplied by
        // display density; code 11 at density 2 gives 440 pixels.
        if (sizeName.equals("7")) {
            width = 150;
            height = 150;
        } else if (sizeName.equals("11")) {
            width = 220;
            height = 220;
        } else if (sizeName.equals("8")) {
            width = 300;
            height = 300;
        }
        width = (int) (width * FrontPage.displayDensity);
        height = (int) (height * FrontPage.displayDensity);
        pivotX = width / 2;
        pivotY = height / 2;
        // loadBitmap reloads only when the bitmap has been released, so it is released first.
        releaseBitmap();
        loadBitmap();
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }


    @Override
    public void setValue(double value, long time) {
        boolean notReady = false;
        // Float.MAX_VALUE marks a reading that is not ready. It is handled as 0, and valueText is
        // replaced at the end of the method.
        if (value == Float.MAX_VALUE) {
            notReady = true;
            value = 0;
        }
        if (previousValue != value) {
            // The gap between changed readings, in milliseconds, is divided by 80, capped at 20
            // and inverted. A 400 ms gap gives 5 and then 15, and any gap of 1600 ms or more gives
            // 0.
            smoothingRate = Math.abs(time - lastReading) / 80L;
            lastReading = time;
            if (smoothingRate > 20) {
                smoothingRate = 20;
            }
            smoothingRate = 20 - smoothingRate;
        }
        previousValue = value;
        if (time != 0) {
            long myTime = System.currentTimeMillis();
            // The source unit is read again at most once per second. When its display form
            // changes, it becomes the label that readings are converted into.
            if (lastUpdateMillis < myTime - 1000L) {
                lastUpdateMillis = myTime;
                sourceText = readSourceText();
                if (sourceText != null) {
                    String sourceTextNoSpaces = UnitConverter.getDisplayUnit(sourceText);
                    if (!sourceTextNoSpaces.equals(lastSourceText)) {
                        lastSourceText = sourceTextNoSpaces;
                        label = sourceTextNoSpaces;
                    }
                }
            }
            // Converts the reading from the source unit into the label's unit; targetValue and
            // peakValue hold the converted number.
            double convertedValue = UnitConverter.convert(sourceText, label, value);
            // Reformatting and invalidating only when the raw reading changes keeps repeated
            // readings from redrawing the widget.
            if (value != lastRawValue) {
                valueText = formatValue(decimalFormat, convertedValue);
                lastRawValue = value;
                invalidate();
            }
            // Style 12 keeps the bar within the scale
            if (pidCode == 12) {
                if (convertedValue / scale > autoMax) {
                    convertedValue = scale * autoMax;
                }
            }
            targetValue = convertedValue;
            // A nonzero fixedMax fixes the scale end; when it is zero, draw() grows the scale as
            // needed.
            if (fixedMax != 0) {
                // Keeps autoMax at fixedMax divided by scale, so draw() never grows the scale in
                // this case.
                autoMax = fixedMax / scale;
            }
            if (convertedValue > peakValue) {
                peakValue = convertedValue;
            }
        } else if (frameCount == 0 && value == 0 && lastRawValue != value) {
            // This branch runs only for readings without a timestamp, before any frame has been
            // animated, and when a zero arrives after a different value. It shows the not-ready or
            // no-data text.
            lastRawValue = value;
            String myLabel = UnitConverter.getDisplayUnit(label);
            targetValue = UnitConverter.convert(label, myLabel, value);

            if (loading) {
                valueText = notReadyText;
            } else {
                valueText = noDataText;
            }
            invalidate();
        }
        if (notReady) {
            // Applied last so that it replaces any valueText formatted above for the substituted
            // zero.
            valueText = Translator.translate("Not Ready");
        }
    }

    @Override
    public void setX(int x) {
        this.x = x;
        // Moving the widget sets the shared Widget flag for a redraw.
        Widget.redrawNeeded = true;
    }

    @Override
    public void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public void animate() {
        // Move the current value slightly towards the target value; small differences snap to the target
        if (displayValue != targetValue) {
            invalidate();
            // Each frame covers 1/(25 - smoothingRate) of the remaining gap. With smoothingRate 15
            // and a move from 0 to 100, the steps go 10, 19, 27.1 and so on, until the gap is
            // under 0.02 and the value snaps.
            double diff = Math.abs(displayValue - targetValue);
            if (diff >= 0.02F) {
                if (displayValue < targetValue) {
                    displayValue = displayValue + diff / (25 - smoothingRate);
                } else {
                    displayValue = displayValue - diff / (25 - smoothingRate);
                }
            } else {
                displayValue = targetValue;
            }
        }
        ++frameCount;
        // frameCount grows by two on frames where rotation is still changing. While the
        // post-increment check is under 55, rotation jumps straight to its target; after that it
        // eases by a tenth of the gap, and snaps once within 0.1.
        if (rotation != targetRotation) {
            invalidate();
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            float diff = Math.abs(rotation - targetRotation);
            if (diff >= 0.1F) {
                if (rotation < targetRotation) {
                    rotation = rotation + diff / 10;
                } else {
                    rotation = rotation - diff / 10;
                }
            } else {
                rotation = targetRotation;
            }
        }
    }
}
