/*
 * Draws a roll inclinometer in layers: a dial background, a "Roll Meter" title with an angle
 * caption, a fixed inclinometer layer, and a moving layer rotated by currentAngle. draw() reads
 * the angle from AppState according to AppState.sensorMode and smooths it through a
 * TimeWindowAverage into targetAngle. animate() then eases currentAngle toward that target each
 * frame, so the moving layer lags the reading. setSizeCode sets the pixel size and reloads the
 * dial at full size and both layers at 80 percent. setValue does nothing, because the angle
 * arrives only through AppState.
 */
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

import unnamed.AppState;
import unnamed.AndroidUtils;
import unnamed.BitmapUtils;
import unnamed.ErrorReporter;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.TimeWindowAverage;
import unnamed.Translator;

public final class RollMeter extends Widget {
    /**
     * Zero fraction digits, so the caption shows whole degrees: 12.6 becomes "13".
     */
    public final NumberFormat numberFormat;
    /**
     * Angle texts
     */
    public final Rect titleTextBounds = new Rect();
    public final float density;
    /**
     * Persists across draws, so each new target is averaged with earlier ones.
     */
    public final TimeWindowAverage angleSmoother;
    public final RectF bounds = new RectF();
    public final Rect unitTextBounds = new Rect();
    public final Rect unitValueBounds = new Rect();
    public final Rect labelTextBounds = new Rect();
    public final Rect labelValueBounds = new Rect();
    public final Rect labelCaptionBounds = new Rect();
    public final String caption;
    /**
     * The dial is decoded at full widget size; both inclinometer layers are decoded at 80 percent
     * of it.
     */
    public Bitmap dialBitmap;
    public Bitmap inclinometerBitmap1;
    public Bitmap inclinometerBitmap3;
    public String sizeCode = "7";
    public int width;
    public int height;
    public boolean drawBorder = false;
    public String unit = "";
    public String label = "";
    public int halfWidth;
    public int halfHeight;
    /**
     * draw sets targetAngle; animate moves currentAngle toward it, and draw rotates the moving
     * layer by currentAngle degrees.
     */
    public double targetAngle;
    public double currentAngle;

    /**
     * Constructor
     */
    public RollMeter() {
        // Placeholder size in pixels; setSizeCode replaces it.
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);
        numberFormat = NumberFormat.getInstance();
        new Rect();
        new Rect();
        new Rect();
        caption = Translator.translate("Angle: ");
        density = FrontPage.displayDensity;
        angleSmoother = new TimeWindowAverage(0.2);
        currentAngle = 0;
        targetAngle = 0;
        numberFormat.setMaximumFractionDigits(0); // remove to show full value
        numberFormat.setMinimumFractionDigits(0);
    }

    /**
     * Clear cached bitmap
     */
    @Override
    public final void releaseBitmap() {
        // All three are cleared together because loadBitmap checks only inclinometerBitmap1 before
        // reloading both layers.
        inclinometerBitmap1 = null;
        inclinometerBitmap3 = null;
        dialBitmap = null;
    }

    /**
     * Draw
     */
    @Override
    public final void draw(Canvas canvas) {
        final float density = this.density;
        Rect rectt = titleTextBounds;

        // -9999 marks an unplaced widget, which is centred on the canvas on its first draw.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }

        canvas.save();

        if (rotation != 0f) {
            canvas.rotate(rotation, x + halfWidth, y + halfHeight);
        }

        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;

        if (dialBitmap != null && !dialBitmap.isRecycled()) {
            canvas.drawBitmap(dialBitmap, x, y, null);
        }

        // A missing reading keeps the previous angle. If a drawing step throws, the catch logs it and
        // skips the caption, the fixed layer and the rotation, so the moving layer below is drawn unrotated.
        try {
            // Modes 0 and 3 negate the reading, mode 1 uses it as is, and any other mode keeps the
            // last target. The fallback is negated to cancel the outer negation: with a target of
            // 5 and no reading, readAngle returns -5 and the target stays 5.
            int sensorMode = AppState.sensorMode;

            if (sensorMode == 0) {
                targetAngle = -readAngle(16716362, -targetAngle);
            } else if (sensorMode == 1) {
                targetAngle = readAngle(16716363, targetAngle);
            } else if (sensorMode == 3) {
                targetAngle = -readAngle(16716363, -targetAngle);
            }

            // The average is fed on every draw, including draws that just repeated the previous
            // target.
            targetAngle = angleSmoother.addAndGetAverage(targetAngle);

            canvas.save();
            // Text is laid out around the widget centre in a 300 dp box, scaled to the real size;
            // size 7 at density 1 scales by 150 / 300 = 0.5.
            canvas.translate(x + halfWidth, y + halfHeight);
            canvas.scale((float) width / (300 * density), (float) height / (300 * density));
            Paint p = PaintPalette.whiteText17Paint;
            // The literal 10 is the length of "Roll Meter".
            p.getTextBounds("Roll Meter", 0, 10, rectt);
            // The title is centred 85 dp above the middle, and the caption 95 dp below it, both in
            // scaled units.
            canvas.drawText("Roll Meter", -rectt.width() / 2, -85 * density, p);
            // The caption shows the smoothed target, not the animated currentAngle.
            String degrees = caption + numberFormat.format(targetAngle) + "°";
            p.getTextBounds(degrees, 0, degrees.length(), rectt);
            canvas.drawText(degrees, -rectt.width() / 2, 95 * density, p);
            canvas.restore();

            // The fixed layer is drawn centred and unrotated.
            Bitmap inclinometerBitmap2 = inclinometerBitmap3;

            if (inclinometerBitmap2 != null) {
                canvas.drawBitmap(inclinometerBitmap2, x + (width - inclinometerBitmap2.getWidth()) / 2,
                                  y + (height - inclinometerBitmap3.getHeight()) / 2, null);
            }

            // This rotation applies to the moving layer drawn next, about the widget centre, until
            // the outer restore.
            canvas.rotate((float) currentAngle, x + halfWidth, y + halfHeight);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        // Makes the moving layer's coordinates relative to the widget's corner.
        canvas.translate(x, y);

        try {
            Bitmap inclinometerBitmap1 = this.inclinometerBitmap1;

            if (inclinometerBitmap1 != null) {
                canvas.drawBitmap(inclinometerBitmap1, (width - inclinometerBitmap1.getWidth()) / 2,
                                  (height - this.inclinometerBitmap1.getHeight()) / 2, null);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        // Undoes the outer save, including the rotation, the angle rotation and the translation.
        canvas.restore();
        // Draw border if required
        if (drawBorder) {
            bounds.left = x;
            bounds.right = x + width;
            bounds.top = y;
            bounds.bottom = y + height;
            canvas.drawRoundRect(bounds, 4.0f, 4.0f, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, 4.0f, 4.0f, PaintPalette.orangeStrokePaint);
        }
    }

    /**
     * Getters/Setters
     */
    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final float getScale() {
        return 1.0f;
    }

    @Override
    public final String getSizeCode() {
        return sizeCode;
    }

    @Override
    public final String getUnit() {
        return unit;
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
    public final void setX(int x) {
        this.x = x;
        Widget.redrawNeeded = true;
    }

    @Override
    public final int getY() {
        return y;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void loadBitmap() {
        // The theme's dial background comes first, with the bundled defaultdial as fallback;
        // nothing is decoded when the background is disabled.
        if (dialBitmap == null) {
            int width = this.width;
            int height = this.height;
            boolean hideBackground = this.backgroundDisabled;
            Bitmap bitmap = null;
            if (!hideBackground) {
                MeterTheme theme = AppState.currentMeterTheme;
                if (theme != null && theme.dialBackgroundFile != null) {
                    AndroidUtils.appContext.getResources();
                    bitmap = BitmapUtils.decodeFile(theme.dialBackgroundFile, BitmapUtils.defaultConfig, width, height, false);
                }
                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultdial, BitmapUtils.defaultConfig, width, height, false);
                }
            }
            dialBitmap = bitmap;
        }

        if (inclinometerBitmap1 == null) {
            Resources res = AndroidUtils.appContext.getResources();
            Bitmap.Config bitmapType = BitmapUtils.defaultConfig;
            // Layers are 80 percent of the widget, so a 300 px widget gets 240 px layers.
            int w = (int) (width * 0.8);
            int h = (int) (height * 0.8);
            inclinometerBitmap1 = BitmapUtils.decodeResource(res, R.drawable.inclinometer1, bitmapType, w, h, false);
            inclinometerBitmap3 = BitmapUtils.decodeResource(res, R.drawable.inclinometer3, bitmapType, w, h, false);
        }
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelTextBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.label, 0, this.label.length(), labelValueBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.label, 0, this.label.length(), labelCaptionBounds);
    }

    @Override
    public final void setAnimationSpeed(float speed) {
    }

    /**
     * Returns the fallback unless the stored value is a Double, which also covers a missing value.
     */
    private double readAngle(int pid, double fallback) {
        Object value = AppState.getPidValue(pid);
        return value instanceof Double ? (Double) value : fallback;
    }

    @Override
    public final void setShowBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    @Override
    public final void setSizeCode(String code) {
        this.sizeCode = code;

        // Codes 7, 11 and 8 map to 150, 220 and 300 dp squares before the density scaling.
        if (code.equals("7")) {
            this.height = 150;
            this.width = 150;
        } else if (code.equals("11")) {
            this.height = 220;
            this.width = 220;
        } else if (code.equals("8")) {
            this.height = 300;
            this.width = 300;
        }

        this.width = (int) (this.width * FrontPage.displayDensity);
        this.height = (int) (this.height * FrontPage.displayDensity);
        this.halfWidth = this.width / 2;
        this.halfHeight = this.height / 2;
        releaseBitmap();
        loadBitmap();
    }

    @Override
    public final void setUnit(String unit) {
        this.unit = unit;
        // Writes into titleTextBounds, which draw overwrites when it measures the title.
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), titleTextBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), unitTextBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(unit, 0, unit.length(), unitValueBounds);
    }

    /**
     * The angle comes from AppState in draw, so incoming values are ignored.
     */
    @Override
    public final void setValue(final double value, final long timeOfValue) {
    }

    @Override
    public final void animate() {
        frameCount++;

        if (currentAngle != targetAngle) {
            invalidate();
            double td = Math.abs(currentAngle - targetAngle);
            // Closes a twentieth of the gap each frame (a 10 degree gap steps 0.5) and snaps once
            // the gap is under 0.02.
            if (td >= 0.02f) {
                if (currentAngle < targetAngle) {
                    currentAngle += td / 20;
                } else {
                    currentAngle -= td / 20;
                }
            } else {
                currentAngle = targetAngle;
            }
        }

        if (rotation != targetRotation) {
            invalidate();

            // frameCount is incremented twice per rotating frame; below 55, rotation snaps to its
            // target, and otherwise it eases by a tenth of the gap.
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }

            float td = Math.abs(rotation - targetRotation);
            if (td >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += td / 10;
                } else {
                    rotation -= td / 10;
                }
            } else {
                rotation = targetRotation;
            }
        }

    }
}
