package org.soltetec.torque.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.UnitConverter;

/**
 * A widget that draws a histogram of sensor values
 *
 *
 */
public final class Histogram extends Widget {

    public String title = ""; // Sensor name

    /**
     * maxBinCount is the tallest bin, used to normalise bar heights. It is 0 after a reset.
     */
    public int maxBinCount = 0;
    public String valueText = "-";

    public int width;

    public int height;

    public int halfWidth;

    public int halfHeight;

    public String sizeCode = "7"; // Default size

    public boolean highlighted = false;

    public Bitmap bitmap;

    public final Rect titleBounds = new Rect();

    public final RectF bounds = new RectF();

    public final NumberFormat numberFormat = NumberFormat.getInstance();
    public final String noDataText;
    public final String notReadyText;
    public double value;
    public String tipKey = "";
    /** The label put before the unit in the caption. */
    public String prefix = "";



    @Override
    public void releaseBitmap() {
        bitmap = null;
    }

    /**
     * Bounds of the value and axis label text
     */
    public final Rect textBounds = new Rect();


    public final float scale;
    public double lastValue;


    // Last time the source unit was looked up
    public long lastUpdateTime = 0L;

    // Title text: the prefix with the unit in brackets
    public String caption = "";

    // Raw unit of the source, and the last label made from it. Used to determine if the label has changed
    public String rawText = "";
    public String lastRawText = "";

    // The binned values, used to render the histogram
    public final int[] bins = new int[21];

    public long lastSampleTime = 0L;

    public float unitScale = 1f;

    public String labelText;





    @SuppressWarnings("deprecation")
	public Histogram() {
        super();

        // Default size
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);

        noDataText = Translator.translate("no data");
        notReadyText = Translator.translate("not ready");

        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        scale = FrontPage.displayDensity;

        // The AppState is captured once, and draw scales text by its density.
        theme = AppState.currentMeterTheme;
    }


    @Override
    public void draw(Canvas canvas) {

        NumberFormat nf;
        float labelX;
        Integer fractionDigits;
        String formattedNumStr;
        Rect tb = textBounds;
        float scale = this.scale;

        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }

        canvas.save();
        // Draw the background, if any
        if (rotation != 0) {
            canvas.rotate(rotation, x + halfWidth, y + halfHeight);
        }

        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, null);
        }


        // Set the font size to something appropriately big for the text

        try {
            Paint mathTextPaint = PaintPalette.yellowTextBoldPaint;
            // These are shared palette paints, so their size is set again on every draw.
            mathTextPaint.setTextSize(50 * scale * theme.globalFontScale);

            Paint optionPaint = PaintPalette.whiteText24Paint;
            optionPaint.setTextSize(35 * scale * theme.globalFontScale);


            canvas.save();
            canvas.translate(x + halfWidth, y + halfHeight);

            String valueLabel = UnitConverter.getDisplayUnit(title);
            caption = prefix + "(" + valueLabel + ")";

            optionPaint.getTextBounds(caption, 0, caption.length(), titleBounds);

            mathTextPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);


            // Scale the drawing to the size of the widget
            canvas.scale(width / (300 * scale), height / (300 * scale));

            // After translating to the centre, -110 puts the text 40 units from the left edge.
            float relX = -110 * scale;


            canvas.drawText(caption, relX, -80 * scale, optionPaint);
            canvas.drawText(valueText, relX, -35 * scale, mathTextPaint);

            canvas.restore();


            canvas.save();
            canvas.translate(x, y);
            canvas.scale(width / (300 * scale), height / (300 * scale));

            fractionDigits = this.decimalPlaces;

            // This is the same NumberFormat update uses for valueText, so the digits set here also
            // apply to the next value formatted there.
            nf = numberFormat;

            // A fractionDigits of -1 means automatic: values over 999 get no decimals, the rest
            // get one.
            if (fractionDigits == -1) {
                if (value > 999) {
                    nf.setMaximumFractionDigits(0);
                } else {
                    nf.setMaximumFractionDigits(1);
                }
            } else {
                nf.setMaximumFractionDigits(this.decimalPlaces);
            }

            float padding = 44 * scale;
            Paint clearButtPaint;
            for (int n = 0; n < 21; n++) {
                // 212 units of width are shared by 21 slots of about 10.1 units each. Bar 0 starts
                // at 44 and bar 20 at about 245.9.
                float xStart = ((300 * scale - 2 * padding) * n) / 21;

                bounds.left = xStart + padding;
                bounds.right = xStart + 12 * scale + padding;
                // Compute the height of the bar
                bounds.top = 180 * scale + padding - ((float) (bins[n]) / maxBinCount) * padding;
                bounds.bottom = 300 * scale - padding - scale * 30;

                canvas.drawRoundRect(bounds, 5, 5, PaintPalette.whiteFillButtPaint);

            }

            float xStart = 40 * scale;
            float yStart = 225 * scale;
            float xEnd = 260 * scale;

            clearButtPaint = PaintPalette.whiteStrokeButtPaint;

            // The axis runs from 40 to 260 at y 225. The min label is left-aligned at 40, the max
            // label ends at 260, and the midpoint label is centred at 150.
            canvas.drawLine(xStart, yStart, xEnd, yStart, clearButtPaint);

            labelX = xStart;
            float labelY = 245 * scale;

            Paint optionTextPaint = PaintPalette.whiteText24Paint;
            optionTextPaint.setTextSize(19 * scale);
            nf.setMinimumFractionDigits(0);

            formattedNumStr = nf.format(minValue);

            labelText = formattedNumStr;

            optionTextPaint.getTextBounds(labelText, 0, labelText.length(), tb);
            canvas.drawText(labelText, labelX, labelY, optionTextPaint);

            formattedNumStr = nf.format(maxValue);

            labelText = formattedNumStr;

            optionTextPaint.getTextBounds(labelText, 0, labelText.length(), tb);
            canvas.drawText(labelText, xEnd - tb.width(), labelY, optionTextPaint);


            xStart = (xEnd - xStart) / 2 + xStart;
            canvas.drawLine(xStart, 90 * scale, xStart, 230 * scale, clearButtPaint);

            labelY = 245 * scale;

            optionTextPaint.setTextSize(19 * scale);

            // Midpoint of the range, e.g. 0..8000 is labelled 4000.
            formattedNumStr = nf.format(minValue + ((maxValue - minValue) / 2));
            labelText = formattedNumStr;

            optionTextPaint.getTextBounds(labelText, 0, labelText.length(), tb);
            labelX = xStart - tb.width() / 2;
            canvas.drawText(labelText, labelX, labelY, optionTextPaint);


            canvas.restore();

        } catch (Throwable e) {
            // Log the error so a drawing problem doesn't crash the app
            ErrorReporter.logThrowable(e);
        }


        // The outer restore still runs after a logged drawing error, and the highlight is drawn
        // unrotated.
        canvas.restore();
        if (highlighted) {
            bounds.left = x;
            bounds.right = x + width;
            bounds.top = y;
            bounds.bottom = y + height;
            canvas.drawRoundRect(bounds, 4f, 4f, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, 4f, 4f, PaintPalette.orangeStrokePaint);
        }

    }


    @Override
    public int getHeight() {
        return height;
    }


    @Override
    public String getLabel() {
        return tipKey;
    }


    @Override
    public float getUnitScale() {
        return unitScale;
    }


    @Override
    public String getSizeCode() {
        return sizeCode;
    }


    @Override
    public String getTitle() {
        return title;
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
        int cacheX = width;
        int cacheY = height;
        if (bitmap == null) {
            Bitmap cacheBack = null;

            // Find out what background image to use
            if (!backgroundDisabled) {
                // The background is chosen per display type under the "bar" kind and this pid.
                if (AppState.currentMeterTheme != null && AppState.currentMeterTheme.getDisplayBackgroundFile(this.pidCode, "bar", this.pid) != null) {

                    AndroidUtils.appContext.getResources();


                    // Scale the theme's background image
                    cacheBack = BitmapUtils.decodeFile(AppState.currentMeterTheme.getDisplayBackgroundFile(this.pidCode, "bar", this.pid), BitmapUtils.defaultConfig, cacheX, cacheY, false);

                }

                if (cacheBack == null) {
                    // Load a blank background
                    Resources resources = AndroidUtils.appContext.getResources();
                    cacheBack = BitmapUtils.decodeResource(resources, R.drawable.defaultsquare, BitmapUtils.defaultConfig, cacheX, cacheY, false);
                }
            }
            bitmap = cacheBack;
        }
    }


    @Override
    public void reset() {


        // Clear out the binned data
        synchronized (bins) {

            super.reset();


            for (int n = 0; n < bins.length; n++) {
                bins[n] = 0;
            }
            maxBinCount = 0;
        }
    }


    /**
     * Set maximum range for these meter types type.
     *
     * @param max
     */
    @Override
    public void setFixedMax(float max, boolean suppress) {
        this.fixedMax = max;

        // recalcAxis resets the bins, so changing the range discards the counts collected so far.
        recalcAxis();
    }


    /**
     * Set minimum range for these meter types type.
     *
     * @param min
     */
    @Override
    public void setFixedMin(float min, boolean suppress) {
        this.fixedMin = min;

        recalcAxis();
    }


    @Override
    public void setLabel(String tipKey) {
        this.tipKey = tipKey;

        setPrefixFromKey(tipKey);

        Paint clearPaint = PaintPalette.whiteText24Paint;
        clearPaint.getTextBounds(this.prefix, 0, this.prefix.length(), titleBounds);
    }



    /*
     * (non-Javadoc)
     *
     * @see org.soltetec.torque.widgets.Widget#setUnitScale(float )
     */
    @Override
    public void setUnitScale(float unitScale) {
        this.unitScale = unitScale;
    }


    @Override
    public void setHighlighted(boolean hl) {
        this.highlighted = hl;
    }


    @Override
    public void setSizeCode(String sizeCode) {

        this.sizeCode = sizeCode;
        // Set width and height based on the size string
        if (sizeCode.equals("7")) {
            // Large
            this.height = (int) (150 * FrontPage.displayDensity);
            this.width = (int) (150 * FrontPage.displayDensity);
        } else if (sizeCode.equals("11")) {
            // Extra large
            this.height = (int) (220 * FrontPage.displayDensity);
            this.width = (int) (220 * FrontPage.displayDensity);
        } else if (sizeCode.equals("8")) {
            // Extra extra large
            this.height = (int) (300 * FrontPage.displayDensity);
            this.width = (int) (300 * FrontPage.displayDensity);
        }

        halfWidth = width / 2;
        halfHeight = height / 2;

        releaseBitmap();
        loadBitmap();

        // The axis is recomputed with the new unit scale in place, which also clears the collected
        // counts.
        recalcAxis();
    }


    @Override
    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void setValue(double value, long rawValue) {
        // Float.MAX_VALUE marks a value that isn't ready yet
        boolean notReadyFlag = value == Float.MAX_VALUE;
        if (notReadyFlag) {
            value = 0;
        }

        // A rawValue of 0 means no sample has arrived.
        if (rawValue != 0) {

            long instant = System.currentTimeMillis();

            // Look up the source unit at most once a second
            if (lastUpdateTime < instant - 1000) {
                lastUpdateTime = instant;

                rawText = readSourceText();
                if (rawText != null) {
                    String newTitle = UnitConverter.getDisplayUnit(rawText);
                    if (!newTitle.equals(lastRawText)) {
                        lastRawText = newTitle;
                        title = newTitle;
                    }
                }
            }

            // convert to the currently selected unit
            double converted = UnitConverter.convert(rawText, title, value);

            // Print as a number only if the value has changed
            if (value != lastValue) {
                valueText = numberFormat.format(converted);
                lastValue = value;
                invalidate();
            }

            // For display type 12 the value is clamped so it never exceeds maxValue in scaled
            // units.
            if (pidCode == 12) {
                if (converted / unitScale > maxValue) {
                    // Clamp to the max value
                    converted = maxValue * unitScale;
                }
            }

            this.value = converted;


            // If we have received a new value then record it
            if (lastSampleTime != rawValue) {
                // Bins split the axis range into 21 equal slots, e.g. axis 0..8000 with unitScale
                // 1 gives width 380.95, so 3000 falls in bin 7. A value equal to defaultMax gives 21
                // and is dropped. The int cast truncates toward zero, so values less than one bin
                // below defaultMin still land in bin 0.
                int bin = (int) ((converted / unitScale - defaultMin) / ((defaultMax - defaultMin) / 21.0));
                if (bin < 21 && bin >= 0) {
                    bins[bin]++;
                    if (bins[bin] > maxBinCount) {
                        maxBinCount = bins[bin];
                    }
                }

                // Update so we don't record this sample again
                lastSampleTime = rawValue;
            }

            // Use the configured max value if one is set
            if (fixedMax != 0) {
                // e.g. fixedMax 8000 with unitScale 1000 gives maxValue 8.
                maxValue = fixedMax / unitScale;
            }

            // record peak value
            if (converted > peakValue) {
                peakValue = converted;
            }
        } else {
            // See if we have a value to display by default
            if (valueTime == 0 && value == 0) {
                if (lastValue != value) {
                    lastValue = value;

                    String title = this.title;
                    // Try and setup the best units for this sensor
                    this.value = UnitConverter.convert(title, UnitConverter.getDisplayUnit(title), value);

                    // No data
                    if (loading) {
                        valueText = notReadyText;
                    } else {
                        valueText = noDataText;
                    }
                    invalidate();
                }
            }
        }

        // Applied last so "not ready" wins over any text formatted above.
        if (notReadyFlag) {
            valueText = notReadyText;
        }
    }


    @Override
    public void setX(int newX) {
        this.x = newX;
        Widget.redrawNeeded = true;
    }


    @Override
    public void setY(int newY) {
        this.y = newY;
        Widget.redrawNeeded = true;
    }


    @Override
    public void animate() {
        frameCount++;
        // Animate the rotation if it changes
        if ((rotation != targetRotation)) {
            invalidate();
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            float diff = Math.abs(rotation - targetRotation);
            if (diff >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += diff / 10f;
                } else {
                    rotation -= diff / 10f;
                }
            } else {
                rotation = targetRotation;
            }
        }
    }


    /** Puts the label, followed by a space, before the unit in the caption. */
    public void setPrefixFromKey(String key) {
        this.prefix = key == null || key.length() == 0 ? "" : key + " ";
    }

    public void recalcAxis() {
        // Reset comes first so counts taken against the old range are dropped. fixedMax 0 and
        // fixedMin Float.MAX_VALUE mean no limit is set.
        reset();
        if (fixedMax != 0) {
            defaultMax = maxValue = fixedMax / unitScale;
        }
        if (fixedMin != Float.MAX_VALUE) {
            defaultMin = minValue = fixedMin / unitScale;
        }
    }


}
