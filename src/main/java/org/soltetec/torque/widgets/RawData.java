/*
 * A widget that draws a panel of sensor readings as rows of "label: value unit" text over a
 * background bitmap. draw() places the panel, centring it when x holds the -9999 marker, then
 * rotates, paints the background, and clips to an inset area. It then calls drawItem() for each
 * PID in sensorTable and each full PID from PidRegistry. drawItem() reads each value and unit from
 * AppState, converts the unit according to user preferences, and writes one row, moving the shared
 * textY cursor down. setSizeCode() sets the pixel size, rotation pivot and background together;
 * setValue() is ignored because values are pulled at draw time.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.Helpers;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.PidRegistry;
import unnamed.Translator;

public class RawData extends Widget {

    /**
     * Background image drawn behind the rows; it may be null when the background is disabled or
     * not yet loaded, and draw() then skips it.
     */
    public Bitmap bitmap;

    /**
     * Size code as last passed to setSizeCode(); it is returned by getSizeCode() even when it
     * matched none of the known codes.
     */
    public String size = "8";

    public boolean borderVisible = false;

    public final RectF bounds = new RectF();
    public final RectF innerBounds = new RectF();

    /**
     * Default-locale formatter fixed to exactly one fraction digit by the constructor, so 62.13712
     * is shown as "62.1".
     */
    public final NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Baseline of the next row to draw; reset at the start of each draw() and advanced by
     * drawItem() for every row it writes.
     */
    public int textY;

    public String label = "";
    /**
     * Also overwritten by drawItem() with the bounds measured under the 17-size paint, so after a
     * draw it holds the last row's label width.
     */
    public final Rect labelBounds = new Rect();
    public final Rect labelLargeBounds = new Rect();
    public final Rect labelSmallBounds = new Rect();

    public String unit = "";
    public final Rect unitBounds = new Rect();
    public final Rect unitLargeBounds = new Rect();
    public final Rect unitSmallBounds = new Rect();

    public final float density;
    public int width;
    public int height;
    /**
     * Becomes true after the first full draw(); until then drawItem() writes every PID, and
     * afterwards it writes only PIDs that AppState reports active.
     */
    public boolean drawn = false;

    public RawData() {
        // The default size is 100 by 60 scaled by uiScale until setSizeCode() replaces it.
        this.width = (int) (100f * FrontPage.displayDensity);
        this.height = (int) (60f * FrontPage.displayDensity);
        new Rect();
        new Rect();
        new Rect();
        this.density = FrontPage.displayDensity;
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

    }

    @Override
    public final void loadBitmap() {
        if (bitmap == null) {
            bitmap = loadBackground(width, height);
        }

    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final String getUnit() {
        return unit;
    }

    @Override
    public final float getScale() {
        return 1.0f;
    }

    @Override
    public final String getSizeCode() {
        return size;
    }

    @Override
    public final String getLabel() {
        return label;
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

    @Override
    public final void releaseBitmap() {
        // Only drops the reference; the next loadBitmap() decodes a fresh background.
        bitmap = null;
    }

    /**
     * Half the pixel width and height, set in setSizeCode() and used by draw() as the pivot for
     * rotating about the panel centre.
     */
    public int offsetX;
    public int offsetY;

    @Override
    public final void setRotation(float rotation) {
        // Rawdata does not rotate
    }

    @Override
    public final void setUnit(String unit) {
        this.unit = unit;
        // Measures the unit under three paints so each bounds rectangle matches the text size it
        // will be drawn with.
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), unitBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.unit, 0, this.unit.length(), unitLargeBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.unit, 0, this.unit.length(), unitSmallBounds);
    }

    @Override
    public final void setShowBorder(boolean visible) {
        this.borderVisible = visible;
    }

    @Override
    public final void setSizeCode(String size) {
        this.size = size;
        if (size.equals("7")) {
            this.height = 140;
            this.width = 140;
        } else if (size.equals("11")) {
            this.height = 230;
            this.width = 230;
        } else if (size.equals("8")) {
            this.height = 300;
            this.width = 300;
        }
        this.width = (int) (this.width * FrontPage.displayDensity);
        this.height = (int) (this.height * FrontPage.displayDensity);

        offsetX = this.width / 2;
        offsetY = this.height / 2;

        this.bitmap = loadBackground(this.width, this.height);

    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(label, 0, label.length(), labelLargeBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(label, 0, label.length(), labelSmallBounds);
    }

    @Override
    public final void setValue(double value, long time) {
        // Nothing to set
    }

    @Override
    public final void setX(int x) {
        this.x = x;
        redrawNeeded = true;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
        redrawNeeded = true;
    }

    @Override
    public final void animate() {
        frameCount++;
        if (rotation != targetRotation) {
            invalidate();
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }
            float diff = Math.abs(rotation - targetRotation);
            if (diff >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation = rotation + diff / 10f;
                } else {
                    rotation = rotation - diff / 10f;
                }
            } else {
                rotation = targetRotation;
            }
        }

    }

    @Override
    public final void draw(Canvas canvas) {

        // The -9999 marker means no position was chosen, so the panel is centred; a 1080-wide
        // canvas and a 600-wide panel give x = 540 - 300 = 240.
        if (this.x == -9999) {
            this.y = (int) canvas.getHeight() / 2 - this.height / 2;
            this.x = (int) canvas.getWidth() / 2 - this.width / 2;
        }

        canvas.save();
        if (this.rotation != 0) {
            canvas.rotate(this.rotation, this.x + offsetX, this.y + offsetY);
        }

        // Draw meter from its top-left at (this.x, this.y)
        bounds.left = this.x;
        bounds.right = this.x + this.width;
        bounds.top = this.y;
        bounds.bottom = this.y + this.height;

        // These are relative to the panel's own origin, keeping a 30dp margin on every side, and
        // only line up with the panel after the translate below.
        innerBounds.left = 30f * density;
        innerBounds.right = this.width - 30f * density;
        innerBounds.top = 30f * density;
        innerBounds.bottom = this.height - 30f * density;

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, this.x, this.y, null);
        }

        // Translating before clipping puts innerBounds and the row coordinates in panel-local
        // space, so rows that overflow the margin are cut off.
        canvas.translate(this.x, this.y);

        canvas.clipRect(innerBounds);

        // Capping the drag offset at 18dp limits how far the first row can be pushed down; the
        // first baseline is that offset plus 58 pixels.
        if (dragOffset > 18f * FrontPage.displayDensity) {
            dragOffset = 18f * FrontPage.displayDensity;
        }
        textY = (int) dragOffset + 51 + 7;
        // Column 1 of sensorTable holds the PID as an Integer. Built-in PIDs are listed first,
        // then the registry's full PIDs.
        for (int i = 0; i < sensorTable.length; i++) {
            Integer key = (Integer) sensorTable[i][1];
            drawItem(canvas, key);

        }
        // Full PIDs from the registry follow the built-in ones, continuing down from the same
        // textY.
        PID[] fullPids = PidRegistry.getFullPids();
        if (fullPids != null) {
            if (fullPids.length > 0) {

                for (int i = 0; i < fullPids.length; i++) {
                    drawItem(canvas, fullPids[i].pid);
                }

            }
        }

        drawn = true;
        canvas.restore();
        // The border is drawn after restore(), so it uses absolute coordinates and is neither
        // rotated nor clipped by the inset area.
        if (borderVisible) {
            bounds.left = this.x;
            bounds.right = this.x + this.width;
            bounds.top = this.y;
            bounds.bottom = this.y + this.height;
            canvas.drawRoundRect(bounds, 4f, 4f, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, 4f, 4f, PaintPalette.orangeStrokePaint);

        }

    }

    /**
     * Conversion factor and additive offset chosen for the current row; drawItem() resets both per
     * row and shows value * scale + offset.
     */
    public float scale = 1f;
    public float offset = 0f;

    public final void drawItem(final Canvas canvas, final Integer mprimaryPID) {
        // Writes one row for the given PID and advances textY by 18dp only when a value exists, so
        // PIDs with no value leave no gap.
        if (drawn == false || AppState.isActive(mprimaryPID)) {

            StringBuilder sb = new StringBuilder();
            java.lang.String mlabel = "";
            final Number mtmpValue = (Number) AppState.getPidValue(mprimaryPID);

            java.lang.String munit = AppState.getSensorUnit(mprimaryPID);

            // The label comes from column 4 of the first sensorTable row whose PID matches; with
            // no match it stays empty and the row starts with ":".
            for (int i = 0; i < Widget.sensorTable.length; i++) {
                if (((Integer) Widget.sensorTable[i][1]).intValue() == mprimaryPID) {
                    mlabel = (String) Widget.sensorTable[i][4];

                    break;
                }
            }
            java.lang.String displayValue = "";

            java.lang.String labelString = Helpers.appendBoth(sb, Translator.translate(mlabel), ":");
            if (mtmpValue != null) {
                double renderValue = mtmpValue.doubleValue();
                scale = 1f;
                offset = 0f;
                // See if the meter needs to do some 'real-time' unit conversion
                java.lang.String comp = munit.toLowerCase();
                // With mphPref on, a km/h reading is relabelled and scaled; for example 100 km/h
                // becomes 100 * 0.6213712 = 62.1 mph.
                if ("kp/h".equals(comp) || "km/h".equals(comp) || "mph".equals(comp)) {
                    if (FrontPage.getBooleanPref("mphPref", false)) {
                        if ("km/h".equals(comp) || "kp/h".equals(comp)) {
                            munit = "mph";
                        }
                        scale = 0.6213712f;
                        offset = 0f;
                    } else {
                        if (FrontPage.getBooleanPref("mphPref", false) == false) {
                            if ("mph".equals(comp)) {
                                munit = "km/h";
                            }
                            scale = 1f;
                            offset = 0f;
                        }
                    }
                }
                if ("km".equals(comp) || "miles".equals(comp)) {
                    if (FrontPage.getBooleanPref("mphPref", false)) {
                        if ("km".equals(comp)) {
                            munit = "miles";
                        }
                        scale = 0.6213712f;
                        offset = 0f;
                    } else {
                        if (FrontPage.getBooleanPref("mphPref", false) == false) {
                            if ("miles".equals(comp)) {
                                munit = "km";
                            }
                            scale = 1f;
                            offset = 0f;
                        }
                    }
                }
                // With celsius off, a Celsius reading becomes value * 1.8 + 32, so 20 °C is shown
                // as 68.0°F.
                if ("°c".equals(comp) || "°f".equals(comp) || "c".equals(comp) || "f".equals(comp)) {
                    if (FrontPage.getBooleanPref("celsius", true) == false) {
                        if ("°c".equals(comp) || "c".equals(comp)) {
                            munit = "°F";
                        }
                        offset = 32f;
                        scale = 1.8f;
                    } else {
                        if (FrontPage.getBooleanPref("celsius", true)) {
                            if ("°f".equals(comp) || "f".equals(comp)) {
                                munit = "°C";
                            }
                            scale = 1.0f;
                            offset = 0f;
                        }
                    }
                }
                if ("ft".equals(comp) || "m".equals(comp)) {
                    if (FrontPage.getBooleanPref("feetPref", false)) {
                        if ("m".equals(comp)) {
                            munit = "ft";
                        }
                        scale = 3.28084f;
                        offset = 0f;
                    } else {
                        if (FrontPage.getBooleanPref("feetPref", false) == false) {
                            if ("ft".equals(comp)) {
                                munit = "m";
                            }
                            scale = 1f;
                            offset = 0f;
                        }
                    }
                }
                // kPa converts to psi by 0.14503774, so 100 kPa reads as 14.5 psi.
                if (" psi ".equals(comp) || "kpa".equals(comp)) {
                    if (FrontPage.getBooleanPref("psiSetting", true)) {
                        if ("kpa".equals(comp)) {
                            munit = " psi ";
                        }
                        scale = 0.14503774f;
                        offset = 0f;
                    } else {
                        if (FrontPage.getBooleanPref("psiSetting", true) == false) {
                            if (" psi ".equals(comp)) {
                                munit = "kpa";
                            }
                            scale = 1f;
                            offset = 0f;
                        }
                    }
                }
                if ("psi".equals(comp) || "bar".equals(comp)) {
                    if (FrontPage.getBooleanPref("psiSetting", true)) {
                        if ("bar".equals(comp)) {
                            munit = "psi";
                        }
                        // The bar-to-psi factor is the inverse of 0.068947576, so 1 bar reads as
                        // 14.5 psi, while psi passes through unchanged.
                        scale = "bar".equals(comp) ? 1f / 0.068947576f : 1f;
                        offset = 0f;
                    } else {
                        if (FrontPage.getBooleanPref("psiSetting", true) == false) {
                            if ("psi".equals(comp)) {
                                munit = "bar";
                            }
                            scale = "bar".equals(comp) ? 1f : 0.068947576f;
                            offset = 0f;
                        }
                    }
                }

                // The unit is trimmed before it is appended, so " psi " shows as "psi" directly
                // after the number.
                displayValue = (numberFormat.format(renderValue * scale + offset) + munit.trim());
                // A value of Double.MAX_VALUE marks a reading that is not ready yet, and the
                // formatted number is replaced by translated text.
                if (mtmpValue.doubleValue() == java.lang.Double.MAX_VALUE) {
                    displayValue = Translator.translate("not ready");
                }
                PaintPalette.whiteText17Paint.getTextBounds(labelString, 0, labelString.length(), labelBounds);
                // The label is right-aligned to end at 168dp, and the value starts at 173dp,
                // leaving a 5dp gap between the columns.
                canvas.drawText(labelString, (168f * FrontPage.displayDensity) - labelBounds.width(), this.textY,
                        PaintPalette.whiteText17Paint);
                canvas.drawText(displayValue, (173f * FrontPage.displayDensity), this.textY, PaintPalette.yellowText17Paint);
                this.textY += (18f * FrontPage.displayDensity);
            }
        }
    }

    public final Bitmap loadBackground(int w, int h) {
        // Returning null here makes draw() skip the background entirely.
        if (this.backgroundDisabled) {
            return null;
        }
        Bitmap bmp = null;
        MeterTheme theme = AppState.currentMeterTheme;
        // A theme's background file comes first, decoded to the requested size; if there is no
        // theme file or decoding returns null, the bundled square drawable is used instead.
        if (theme != null && theme.displayBackgroundFile != null) {
            AndroidUtils.appContext.getResources();
            bmp = BitmapUtils.decodeFile(theme.displayBackgroundFile, BitmapUtils.defaultConfig, w, h, false);
        }
        if (bmp == null) {
            bmp = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare,
                    BitmapUtils.defaultConfig, w, h, false);
        }

        return bmp;
    }

}
