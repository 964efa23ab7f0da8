/*
 * Draws a square, scrolling line chart of one live value for a dashboard widget. setValue converts
 * each reading, widens and rounds the y range, and sets a target. animate eases a displayed value
 * toward that target, stores it in a 100-slot ring buffer about every 100 ms, and eases the
 * rotation. draw renders the axes, grid, second and value labels, and the buffer from oldest to
 * newest, with yellow and red markers at sharp falls. setSizeCode picks one of three sizes and
 * fonts and must run before draw, and loadBitmap supplies the themed background and line colour.
 */
package org.soltetec.torque.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.text.NumberFormat;
import java.util.Properties;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.UnitConverter;

/**
 * Reads and writes inherited Widget state such as x, y, minValue, maxValue, fixedMin, fixedMax,
 * rotation and redrawNeeded; size is multiplied by density to get pixels.
 */
public final class Graph extends Widget {
    public final RectF graphBounds;
    public int size;
    /**
     * Next slot animate writes to, which is also the oldest sample; it can equal samples.length
     * until the next write, so every reader takes it modulo the length.
     */
    public int bufferStart;
    public final NumberFormat numberFormat;
    /**
     * Ring buffer of displayed values, one written about every 100 ms, so its 100 slots cover
     * about ten seconds.
     */
    public final float[] samples;
    public float scaleFactor = 1.0F;
    /**
     * Scaled height of the whole range, set in draw; a point's scaled value is subtracted from it
     * so larger values plot higher.
     */
    public double baseY;
    public float previousX;
    public double previousY;
    public float originX;
    public long lastSampleTime;
    /**
     * Latest converted reading that animate eases displayValue toward.
     */
    public double targetValue = 0.0;
    public double value;

    public Paint linePaint = PaintPalette.brightGreenStrokePaint;

    public float zoom = 1.0F;
    public double displayValue = 0.0;

    public boolean showBorder = false;
    public String title = "";
    public String labelText = "";

    /**
     * Caption bounds measured by setTitle in the big, 18 and 12 fonts respectively; draw reads the
     * one matching the font it draws the label with.
     */
    public final Rect smallTextBounds = new Rect();
    public final Rect mediumTextBounds = new Rect();
    public final Rect largeTextBounds = new Rect();

    /**
     * Size code: "7" is small, "11" is medium, and anything else is large.
     */
    public String graphType;

    public String pidName = "";
    /**
     * PID name bounds measured by setPidName in the same three fonts.
     */
    public final Rect smallLabelBounds = new Rect();
    public final Rect mediumLabelBounds = new Rect();
    public final Rect largeLabelBounds = new Rect();

    public Paint labelPaint;
    public final float density = FrontPage.displayDensity;
    /**
     * Added to each scaled value before it is subtracted from baseY, so every point sits 9 dp
     * lower; together with plotTop this puts the minimum 1 dp above the x axis.
     */
    public final float verticalOffset = -9.0F;
    public long lastRefreshTime = 0L;
    /**
     * Starts true so that the first reading's maximum is rounded.
     */
    public boolean rangeDirty = true;
    public long lastValueTime = 0L;
    public String lastSource;
    public String lastKey = "";
    /**
     * Ranges from 0 to 17 and is larger when readings arrive closer together; animate divides by
     * 25 minus this value.
     */
    public double easingRate = 15;
    public Bitmap backgroundBitmap;

    public Graph() {
        graphBounds = new RectF();
        new Rect();
        samples = new float[100];
        scaleFactor = 1.0F;
        // Shows whole numbers without grouping until draw chooses the fraction digits.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setGroupingUsed(false);
    }

    @Override
    public final void releaseBitmap() {
        // Dropping the reference makes the next loadBitmap decode a fresh background.
        backgroundBitmap = null;
    }

    @Override
    public final void draw(Canvas canvas) {
        int halfSize = size / 2;
        // -9999 marks an unset position, so the widget is centred on the canvas.
        if (x == -9999) {
            y = (int) (canvas.getHeight() / 2 - halfSize * density);
            x = (int) (canvas.getWidth() / 2 - halfSize * density);
        }

        // fixedMin is Float.MAX_VALUE when unset; a positive fixed minimum overrides the automatic
        // range before plotting.
        if (fixedMin > 0 && fixedMin != Float.MAX_VALUE) {
            minValue = fixedMin;
        }
        // Saved so the rotation and both translations are undone at restore.
        canvas.save();
        if (rotation != 0.0F) {
            canvas.rotate(rotation, x + halfSize * density,
                    y + halfSize * density);
        }

        graphBounds.left = x;
        graphBounds.right = x + size * density;
        graphBounds.bottom = (graphBounds.top = y) + size * density;

        // Skips the background if it is missing or already recycled.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, x, y, null);
        }

        canvas.translate(x, y);

        // Reserves 30 dp of height and 38 dp of width for the margins and labels.
        float contentHeight = size * density - 30.0F * density;
        float graphWidth = size * density - 38.0F * density;
        // Each branch centres the caption and PID name using bounds measured in the font it draws
        // with, and sets the horizontal spread of the points.
        if (graphType.equals("7")) {
            // Small graph: centred label in the small font
            String label = labelText;
            // The start is the square's centre minus half the text width; for example, 120 px of
            // text in a 150 dp square at density 2 starts at 150 - 60 = 90 px.
            int maxTextWidth = -(largeTextBounds.width() + largeLabelBounds.width()) / 2;
            canvas.drawText(label, maxTextWidth + halfSize * density, 23.0F * density,
                    PaintPalette.whiteText12Paint);

            scaleFactor = 0.378F;
        } else if (graphType.equals("11")) {
            // Medium graph: centred label in the medium font
            String label = labelText;
            int maxTextWidth = -(mediumTextBounds.width() + mediumLabelBounds.width()) / 2;
            canvas.drawText(label, maxTextWidth + halfSize * density, 33.0F * density,
                    PaintPalette.whiteText18Paint);

            scaleFactor = 0.66F;
        } else {
            // Large graph: centred label in the big font
            scaleFactor = 0.91F;
            String label = labelText;
            int maxTextWidth = -(smallTextBounds.width() + smallLabelBounds.width()) / 2;
            canvas.drawText(label, maxTextWidth + halfSize * density, 40.0F * density,
                    PaintPalette.whiteTextBigPaint);
        }

        float leftMargin = 18.0F;
        float topMargin = 10.0F;
        // Shifts the plot 18 dp right and 10 dp down; later coordinates are relative to that
        // corner.
        int translateX = (int) (leftMargin * density);
        int translateY = (int) (topMargin * density);

        canvas.translate(translateX, translateY);

        // axisOffset is in dp and scales with size, about 36 dp for the large graph; axisX is the
        // y axis position in pixels, and the x axis lies that far above contentHeight.
        float axisOffset = scaleFactor * 40.0F;
        float axisX = axisOffset * density;
        float axisBottom = contentHeight - axisX;
        float axisRight = graphWidth;
        Paint strokePaint = PaintPalette.whiteRoundFillPaint;

        canvas.drawLine(0.0F, axisBottom, axisRight, axisBottom, strokePaint);
        canvas.drawLine(axisX, topMargin * density, axisX, contentHeight, strokePaint);

        // Draw axis labels and grid lines
        double yAxisStep = (maxValue - minValue) / 10.0;

        // The range is split into ten steps, and steps under 10 get one decimal place. For
        // example, 0 to 50 gives labels 5, 10 up to 45, while 0 to 1000 gives 100 up to 900. The
        // shared formatter keeps this setting after the call.
        NumberFormat numberFormat = this.numberFormat;
        if (yAxisStep < 10.0) {
            numberFormat.setMaximumFractionDigits(1);
        } else {
            numberFormat.setMaximumFractionDigits(0);
        }

        // One Rect is reused to measure every label in this call.
        Rect textBounds = new Rect();

        // Nine interior divisions; positions 0 and 10 are the axes themselves.
        for (int i = 1; i < 10; ++i) {
            float span = graphWidth - axisX;
            float steppedY = span / 10.0F * i;
            float remaining = span - steppedY;
            float tickX = axisX + steppedY;
            // Horizontal grid lines reuse the tick offset measured up from the bottom, so they are
            // spaced like the vertical ticks.
            float y2 = contentHeight - tickX;

            // Draw horizontal grid line
            canvas.drawLine((axisOffset - 3.0F) * density, y2, axisX, y2, strokePaint);
            canvas.drawLine(axisX, y2, axisRight, y2,
                    PaintPalette.whiteFillPaint);

            // Value at grid line i, which is minValue plus i steps.
            double labelValue = (float) minValue + i * yAxisStep;
            String axisLabel = numberFormat.format(labelValue);

            labelPaint.getTextBounds(axisLabel, 0, axisLabel.length(), textBounds);
            int labelX = -textBounds.width();
            int labelY = textBounds.height() / 2;
            // Right-aligned so the text ends at 0.8 of the axis offset, and centred vertically on
            // its grid line.
            canvas.drawText(axisLabel, 0.8F * axisOffset * density + labelX, y2 + labelY,
                    labelPaint);

            // Draw vertical tick mark and time label
            canvas.drawLine(tickX, axisBottom + 5.0F * density, tickX, axisBottom, strokePaint);

            // With 100 samples at 100 ms this is 100*100/10*i/1000 = i, so the labels read 1 to 9
            // seconds.
            int elapsedSeconds = samples.length * 100 / 10 * i / 1000;
            String timeLabel = numberFormat.format(elapsedSeconds);

            labelPaint.getTextBounds(timeLabel, 0, timeLabel.length(), textBounds);
            // Offset by remaining rather than steppedY, so label i sits under tick 10 - i and
            // counts seconds back from the newest sample at the right.
            canvas.drawText(timeLabel, axisX + -(textBounds.width() / 2) + remaining,
                    axisBottom + textBounds.height() * 1.75F, labelPaint);
        }

        // Reset before the path starts; no segment is drawn for i == 0.
        previousX = 0.0F;
        previousY = 0.0;
        originX = (axisOffset + 3.0F) * density;

        // plotTop is the pixel height from the x axis up to 10 dp below the top, and yScale maps
        // one unit of value to dp.
        double plotTop = contentHeight - (axisX + (double) density * 10.0);
        double range = maxValue - minValue;
        double yScale = (float) (plotTop / (range * density));
        baseY = range * yScale;
        // Index of the last marked fall. No marker can follow within 10 samples of it, nor come
        // before index 11.
        int startedDropCooldown = 0;

        // Main loop to draw graph line and detect/draw events
        for (int i = 0; i < samples.length; ++i) {
            // Starting at bufferStart walks the samples from oldest to newest.
            int sampleIndex = (bufferStart + i) % samples.length;

            // Clamp value within min-max range
            double currentValue = samples[sampleIndex];
            // Clamped so that out-of-range samples lie on the graph edges.
            if (currentValue < minValue) {
                currentValue = minValue;
            }

            if (currentValue > maxValue) {
                currentValue = maxValue;
            }

            // Compute X and Y positions for the point
            float normalizedX = (0.0F - i * 2.55F) * density;
            // normalizedX becomes more negative by 2.55 dp per sample, and x is originX minus it
            // times scaleFactor, so samples run left to right. For example, sample 10 on the large
            // graph sits 10*2.55*0.91 ≈ 23 dp right of originX.
            double plotY = (currentValue - minValue) * yScale + verticalOffset;

            if (i != 0) {
                // Draw line segment between current and previous point
                canvas.drawLine(originX - previousX * scaleFactor, (float) ((baseY - previousY) * density),
                        originX - scaleFactor * normalizedX, (float) ((baseY - plotY) * density),
                        linePaint);
            }

            // Store current coordinates as previous for next iteration
            previousX = normalizedX;
            previousY = plotY;

            // Mark values followed by a falling run that drops by more than the threshold
            if (i > 0 && i < samples.length - 14 && startedDropCooldown + 10 < i) {
                // i stops 14 short of the end, so the six-sample look-ahead never reaches past the
                // newest sample.
                int j = bufferStart + i;
                // A fall counts if it exceeds one twelfth of the range, for example 10 units on a
                // 0 to 120 graph.
                double threshold = (maxValue - minValue) / 12.0;
                // Matches either six strictly falling steps or three strictly falling steps, where
                // the total drop beats the threshold.
                if ((currentValue > samples[(j + 1) % samples.length]
                        && samples[(j + 1) % samples.length] > samples[(j + 2) % samples.length]
                        && samples[(j + 2) % samples.length] > samples[(j + 3) % samples.length]
                        && samples[(j + 3) % samples.length] > samples[(j + 4) % samples.length]
                        && samples[(j + 4) % samples.length] > samples[(j + 5) % samples.length]
                        && samples[(j + 5) % samples.length] > samples[(j + 6) % samples.length]
                        && Math.abs(currentValue - (double) samples[(j + 6) % samples.length]) > threshold)
                        || (currentValue > samples[(j + 1) % samples.length]
                        && samples[(j + 1) % samples.length] > samples[(j + 2) % samples.length]
                        && samples[(j + 2) % samples.length] > samples[(j + 3) % samples.length]
                        && Math.abs(currentValue - (double) samples[(j + 3) % samples.length]) > threshold)) {
                    // peakIndex is at least 11 here, so the look-back indices stay non-negative.
                    int peakIndex = bufferStart + i;

                    String valueLabel;
                    // Walks back up to two samples while they were higher, so the label shows
                    // where the fall began. For example, samples 80, 70, 60 with the current value
                    // 60 are labelled 80.
                    if (currentValue < samples[(peakIndex - 1) % samples.length]
                            && samples[(peakIndex - 1) % samples.length] < samples[(peakIndex - 2) % samples.length]) {
                        valueLabel = numberFormat.format(samples[(peakIndex - 2) % samples.length]);
                    } else if (currentValue < samples[(peakIndex - 1) % samples.length]) {
                        valueLabel = numberFormat.format(samples[(peakIndex - 1) % samples.length]);
                    } else {
                        valueLabel = numberFormat.format(samples[peakIndex % samples.length]);
                    }

                    // Markers are drawn only past sample 15, but the cooldown is still updated for
                    // earlier matches.
                    if (i > 15) {
                        float pointX = originX - scaleFactor * normalizedX;
                        double pointY = (baseY - plotY) * density;
                        double tickOffset = density * 4.0F;
                        Paint paint = PaintPalette.yellowStrokePaint;

                        // The label goes above the point unless that would come within 10 px of
                        // the plot's top. Otherwise it goes below, with the leader bending
                        // downward.
                        if (pointY - tickOffset > 10.0) {
                            // Label above the point
                            canvas.drawText(valueLabel, 17.0F * density + pointX,
                                    (float) (pointY + (double) (-2.0F * density)), labelPaint);

                            double leaderOffset = -8.0F * density;
                            canvas.drawLine(5.5F * density + pointX, (float) (pointY - tickOffset),
                                    topMargin * density + pointX, (float) (pointY + leaderOffset), paint);

                            float lineY = (float) (pointY + leaderOffset);
                            canvas.drawLine(15.0F * density + pointX, lineY,
                                    topMargin * density + pointX, lineY, paint);
                        } else {
                            // Label below the point
                            labelPaint.getTextBounds(valueLabel, 0, valueLabel.length(), textBounds);
                            canvas.drawText(valueLabel, 17.0F * density + pointX,
                                    (float) (pointY + (double) (2.0F * density) + textBounds.height()), labelPaint);

                            double leaderOffset = 8.0F * density;
                            canvas.drawLine(5.5F * density + pointX, (float) (pointY - tickOffset),
                                    topMargin * density + pointX, (float) (pointY + leaderOffset), paint);

                            float lineY = (float) (pointY + leaderOffset);
                            canvas.drawLine(15.0F * density + pointX, lineY,
                                    topMargin * density + pointX, lineY, paint);
                        }

                        // A red ring of 7 dp radius marks the start of the fall.
                        canvas.drawCircle(pointX, (float) pointY, 7.0F * density,
                                PaintPalette.redStrokeBasicPaint);
                    }

                    startedDropCooldown = i;
                }
            }
        }

        // Undoes the rotation and translations, so the border uses plain canvas coordinates.
        canvas.restore();

        // The border shares graphBounds, recomputed from the current x, y and size, with a 4 px
        // corner radius.
        if (showBorder) {
            graphBounds.left = x;
            graphBounds.right = x + size * density;
            graphBounds.bottom = (graphBounds.top = y) + size * density;
            canvas.drawRoundRect(graphBounds, 4.0F, 4.0F, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(graphBounds, 4.0F, 4.0F, PaintPalette.orangeStrokePaint);
        }
    }

    @Override
    public final int getWidth() {
        // The graph is square, so width and height are both size in pixels.
        return (int) (size * density);
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final float getZoom() {
        return zoom;
    }

    @Override
    public final String getSizeCode() {
        return graphType;
    }

    @Override
    public final String getPidName() {
        return pidName;
    }

    @Override
    public final int getHeight() {
        return (int) (size * density);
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
    public final void loadBitmap() {
        int colour = 0;
        // The background is decoded only once; releaseBitmap clears it to force a reload.
        if (backgroundBitmap == null) {
            int imageSize = (int) (size * density);
            Bitmap bitmap;
            // backgroundDisabled leaves the widget without a background.
            if (backgroundDisabled) {
                bitmap = null;
            } else {
                MeterTheme theme = AppState.currentMeterTheme;
                this.theme = theme;
                // A theme file for this PID and the "graph" type is tried first, and the bundled
                // default square is the fallback; both are scaled to the widget's pixel size.
                if (theme != null && theme.getDisplayBackgroundFile(pidCode, "graph", pid) != null) {
                    AndroidUtils.appContext.getResources();
                    File file = this.theme.getDisplayBackgroundFile(pidCode, "graph", pid);
                    bitmap = BitmapUtils.decodeFile(file, BitmapUtils.defaultConfig, imageSize, imageSize, false);
                } else {
                    bitmap = null;
                }
                if (bitmap == null) {
                    Resources resources = AndroidUtils.appContext.getResources();
                    bitmap = BitmapUtils.decodeResource(resources, R.drawable.defaultsquare,
                            BitmapUtils.defaultConfig, imageSize, imageSize, false);
                }
            }
            backgroundBitmap = bitmap;
        }

        // A copy is made so that recolouring never changes the shared palette paint.
        Paint paint = linePaint = new Paint(PaintPalette.brightGreenStrokePaint);
        MeterTheme theme = AppState.currentMeterTheme;
        this.theme = theme;
        // Without a theme the palette's bright green stays.
        colour = theme != null ? theme.graphLineColour : paint.getColor();
        Properties properties = theme != null ? theme.properties : null;
        if (properties != null) {
            try {
                // A per-PID colour, keyed by the PID's display name, overrides the theme's general
                // line colour.
                String property = properties.getProperty("graphLineColour_" + MeterTheme.getDisplayName(pidCode, pid), null);
                // If the theme has no properties or parsing throws, colour stays the theme's line colour.
                colour = property != null ? Color.parseColor(property) : theme.graphLineColour;
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }
        paint.setColor(colour);
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
        applyTitle(title);

        // Joins the caption set by applyTitle with the PID name; the caption is measured in all
        // three fonts so draw can centre the label at any size.
        labelText = this.caption + "  " + pidName;

        PaintPalette.whiteTextBigPaint.getTextBounds(this.caption, 0,
                this.caption.length(), smallTextBounds);
        PaintPalette.whiteText18Paint.getTextBounds(this.caption, 0,
                this.caption.length(), mediumTextBounds);
        PaintPalette.whiteText12Paint.getTextBounds(this.caption, 0,
                this.caption.length(), largeTextBounds);
        redrawNeeded = true;
    }

    @Override
    public final void setZoom(float zoom) {
        this.zoom = zoom;
        redrawNeeded = true;
    }

    @Override
    public final void setShowBorder(boolean border) {
        showBorder = border;
        redrawNeeded = true;
    }

    @Override
    public final void setSizeCode(String setting) {
        graphType = setting;

        // The sizes are 150, 235 and 310 dp squares; labelPaint is chosen to match, since draw
        // uses it for every axis label.
        if (graphType.equals("7")) {
            size = 150;
            labelPaint = PaintPalette.whiteText10Paint;
        } else if (graphType.equals("11")) {
            size = 235;
            labelPaint = PaintPalette.whiteText14Paint;
        } else {
            size = 310;
            labelPaint = PaintPalette.whiteText18BoldPaint;
        }

        // Reloads the background at the new pixel size.
        releaseBitmap();
        loadBitmap();
    }

    @Override
    public final void setPidName(String desc) {
        pidName = desc;
        // Rebuilds labelText and measures the name in the three fonts that draw uses.
        labelText = title + "  " + pidName;

        PaintPalette.whiteTextBigPaint.getTextBounds(pidName, 0, pidName.length(), smallLabelBounds);
        PaintPalette.whiteText18Paint.getTextBounds(pidName, 0, pidName.length(), mediumLabelBounds);
        PaintPalette.whiteText12Paint.getTextBounds(pidName, 0, pidName.length(), largeLabelBounds);
        redrawNeeded = true;
    }

    @Override
    public final void setValue(double newValue, long timestamp) {
        // A reading of Float.MAX_VALUE is shown as zero.
        if (newValue == 3.4028234663852886E38D) {
            newValue = 0d;
        }

        this.valueTime = timestamp;

        if (this.value != newValue) {
            // The easing rate comes from the gap since the last change: the gap divided by 40,
            // capped at 17, then inverted. For example, 200 ms gives 5 and a rate of 12, while
            // gaps of 680 ms or more give a rate of 0.
            easingRate = (double) Math.abs(timestamp - lastValueTime) / 40D;
            lastValueTime = this.valueTime;
            if (easingRate > 17D) {
                easingRate = 17D;
            }
            easingRate = 17D - easingRate;
            redrawNeeded = true;
        }

        this.value = newValue;

        // The source text and its display unit are re-read at most once a second; a new unit
        // renames the PID and relabels the graph.
        long now = System.currentTimeMillis();
        if (lastRefreshTime < (now - 1000L)) {
            lastRefreshTime = now;
            lastSource = readSourceText();
            if (lastSource != null) {
                String newKey = UnitConverter.getDisplayUnit(lastSource);
                if (!newKey.equals(lastKey)) {
                    lastKey = newKey;
                    setPidName(newKey);
                }
            }
        }

        // Converted to the unit named by pidName before the range checks.
        double converted = UnitConverter.convert(lastSource, pidName, newValue);

        // The range grows when a reading passes seven eighths of the maximum. The new maximum is
        // 1.225 times the reading, so 100 gives 122.5, which is later rounded to 120.
        if (converted > maxValue - maxValue / 8D) {
            maxValue = converted / 8D + (converted / 10D + converted);
            rangeDirty = true;
        }

        // The automatic minimum only ever moves down.
        if (converted < minValue) {
            minValue = converted;
            rangeDirty = true;
        }

        // fixedMax of 0 and fixedMin of Float.MAX_VALUE mean unset; set values override the
        // automatic range before rounding.
        if (fixedMax != 0) {
            maxValue = fixedMax;
        }

        if (fixedMin != Float.MAX_VALUE) {
            minValue = fixedMin;
        }

        if (rangeDirty) {
            // Round the upper bound to a step that suits its magnitude
            double roundedMax = maxValue;
            // Rounds to the nearest 10 between 50 and 500, the nearest 100 between 500 and 5000,
            // and the nearest 1000 between 5000 and 50000. Later passes leave a rounded value
            // unchanged, and values outside these bands or exactly on a boundary stay as they are.
            // For example, 550 becomes 600.
            for (int i = 5; i < 17; i++) {
                if (roundedMax > 50D && roundedMax < 500D) {
                    if (roundedMax % 10D < 5D) {
                        roundedMax -= roundedMax % 10D;
                    } else {
                        roundedMax = roundedMax - roundedMax % 10D + 10D;
                    }
                } else if (roundedMax > 500D && roundedMax < 5000D) {
                    if (roundedMax % 100D < 50D) {
                        roundedMax -= roundedMax % 100D;
                    } else {
                        roundedMax = roundedMax - roundedMax % 100D + 100D;
                    }
                } else if (roundedMax > 5000D && roundedMax < 50000D) {
                    if (roundedMax % 1000D < 500D) {
                        roundedMax -= roundedMax % 1000D;
                    } else {
                        roundedMax = roundedMax - roundedMax % 1000D + 1000D;
                    }
                }
            }
            maxValue = (float) roundedMax;
            rangeDirty = false;
        }

        // A zero timestamp updates the value and range but leaves the target unchanged.
        if (this.valueTime != 0L) {
            targetValue = converted;
        }

        invalidate();
    }

    @Override
    public final void setX(int x) {
        this.x = x;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
    }

    @Override
    public final void animate() {
        // displayValue moves by the gap divided by 25 minus easingRate each frame, which is
        // between 1/8 and 1/25 of the gap, and snaps once within 0.02.
        if (displayValue != targetValue) {
            invalidate();

            double diff = Math.abs(displayValue - targetValue);

            if (diff >= 0.02F) {
                if (displayValue < targetValue) {
                    displayValue += diff / (25D - easingRate);
                } else {
                    displayValue -= diff / (25D - easingRate);
                }
            } else {
                displayValue = targetValue;
            }
        }

        // About every 100 ms the displayed value is stored at bufferStart, which then advances.
        // The wrap check runs before the write, so bufferStart can stay at samples.length until
        // the next sample.
        if ((lastSampleTime + 100L) < System.currentTimeMillis()) {
            invalidate();

            double v = displayValue;
            if (bufferStart == samples.length) {
                bufferStart = 0;
            }
            lastSampleTime = System.currentTimeMillis();
            samples[(bufferStart++ % samples.length)] = (float) v;
            lastSampleTime = System.currentTimeMillis();
        }

        ++frameCount;

        if (rotation != targetRotation) {
            invalidate();

            // While frameCount, bumped again here, is below 55, rotation jumps straight to its
            // target. After that it closes a tenth of the gap per frame and snaps once within 0.1.
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            float rotDiff = Math.abs(rotation - targetRotation);

            if (rotDiff >= 0.1F) {
                if (rotation < targetRotation) {
                    rotation += rotDiff / 10.0F;
                } else {
                    rotation -= rotDiff / 10.0F;
                }
            } else {
                rotation = targetRotation;
            }
        }
    }
}
