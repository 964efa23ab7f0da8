/*
 * Draws a dashboard tile headed by the translated text "GPS Position" that lists latitude and
 * longitude in degrees, minutes and seconds, then bearing, satellite counts and precision, all
 * read from PID values in AppState on each draw. setSizeCode sets the pixel size and the half-size
 * offsets used as text centre and rotation pivot, and builds the background through createBitmap.
 * draw paints that background, translates to the tile origin and walks the shared textY field down
 * the tile, calling drawRow for headings and detail lines. setValue and setLevel do nothing here,
 * so the content comes only from AppState; animate eases rotation toward targetRotation.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;

import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.Helpers;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;
import unnamed.Translator;

/**
 * Display GPS position info at correct scale and rotation where required
 */
public class GPSPosition extends Widget {

    /**
     * Defaults to "8", but until setSizeCode runs the size stays at the constructor's 100 by 60
     * density units.
     */
    public String sizeCode = "8";
    public String unit;

    public Bitmap bitmap;

    public String label;
    public int width;
    public int height;
    public boolean showBorder = false;

    public float textY;
    public int offsetX;
    public int offsetY;

    /**
     * numberFormat gives one fraction digit for the bearing, e.g. 123.46 becomes "123.5", and
     * integerFormat gives none for counts and precision, e.g. 7.6 becomes "8".
     */
    public final NumberFormat numberFormat = NumberFormat.getInstance();
    public final NumberFormat integerFormat = NumberFormat.getInstance();

    public final RectF borderRect = new RectF();

    /**
     * Create the widget
     */
    public GPSPosition() {
        unit = "";
        label = "";
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setMinimumFractionDigits(0);
    }


    /**
     * Draw the widget to the canvas.
     */
    @Override
    public final void draw(Canvas canvas) {

        // -9999 marks an unplaced widget, centred once on the canvas, e.g. an 800 by 480 canvas
        // and a 300 pixel tile give x=250, y=90.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }
        // Paired with the restore below so rotation and translation affect only the content and
        // not the border.
        canvas.save();

        if (rotation != 0) {
            canvas.rotate(rotation, x + offsetX, y + offsetY);
        }


        // With density 1 the rows then fall at 78 (Latitude), 114 (its value), 142 and 178 for
        // longitude, 206 for the section heading, and 229, 247 and 265 for the detail rows, inside
        // the 300 unit tile of size code 8.
        textY = scale *60;   // Where to start drawing


        borderRect.left = x;
        borderRect.right = x + width;
        borderRect.top = y;
        borderRect.bottom = y + height;

        if (bitmap != null && bitmap.isRecycled() == false) {

            canvas.drawBitmap(bitmap, x, y, null);
        }

        canvas.translate(x, y);

        String gpsHeading = Translator.translate("GPS Position");
        Paint paintGPSHeading = PaintPalette.whiteText17Paint;
        paintGPSHeading.getTextBounds(gpsHeading, 0, gpsHeading.length(), unitBounds);
        float rectWidthOffset2 = Helpers.rectWidthOffset(unitBounds, 2, offsetX);
        // The heading sits at baseline 48 density units, above the first row.
        canvas.drawText(gpsHeading, rectWidthOffset2, (48 * scale), paintGPSHeading);


        try {

            String latitude;
            String longitude;
            String gpsBearing;
            String satellites;
            String satellitesUsed;
            String precision;

            // Each lookup is cast to Double, so a stored value of another type throws and the
            // catch logs it, leaving the remaining rows undrawn.
            Double latitudeD = (Double) AppState.getPidValue(16715782);
            Double longitudeD = (Double) AppState.getPidValue(16715781);
            Double GPSBearingD = (Double) AppState.getPidValue(16716347);
            Double GPSSatsD = (Double) AppState.getPidValue(16716346);
            Double GPSSatsUsedD = (Double) AppState.getPidValue(16716386);
            Double accuracyD = (Double) AppState.getPidValue(16716345);

            // Only latitude decides whether the four location fields are formatted; when it is
            // null all four show "...".
            if (latitudeD != null) {
                // FORMAT_SECONDS turns decimal degrees into a degrees:minutes:seconds string.
                latitude = Location.convert(latitudeD, Location.FORMAT_SECONDS);
                longitude = Location.convert(longitudeD, Location.FORMAT_SECONDS);
                gpsBearing =   numberFormat.format(GPSBearingD);
                precision = integerFormat.format(accuracyD);
            } else {
                latitude = "...";
                longitude = "...";
                precision = "...";
                gpsBearing = "...";
            }

            // The satellite counts are checked separately so they can show even without a position
            // fix.
            if (GPSSatsD != null) {
                satellitesUsed = integerFormat.format(GPSSatsD);
            } else {
                satellitesUsed = "...";
            }

            if (GPSSatsUsedD != null) {
                satellites = integerFormat.format(GPSSatsUsedD);
            } else {
                satellites = "...";
            }



            String latitudeS = Translator.translate("Latitude");
            textY += (18 * scale);
            drawRow(canvas, latitudeS, textY, false);
            textY += (36 * scale);

            // Both coordinates use the larger yellow paint and are centred by subtracting half the
            // measured width from offsetX.
            Paint paintLatitude = PaintPalette.yellowText42Paint;
            paintLatitude.getTextBounds(latitude, 0, latitude.length(), unitBounds);
            canvas.drawText(latitude, offsetX - (unitBounds.width() / 2), textY, paintLatitude);
            textY += (10 * scale);

            String longitudeS = Translator.translate("Longitude");
            textY += (18 * scale);
            drawRow(canvas, longitudeS, textY, false);
            textY += (36 * scale);
            paintLatitude.getTextBounds(longitude, 0, longitude.length(), unitBounds);
            canvas.drawText(longitude, offsetX - (unitBounds.width() / 2), textY, paintLatitude);
            textY += (10 * scale);

            String otherGPSInfo = Translator.translate("Other GPS information");
            textY += (18 * scale);
            drawRow(canvas, otherGPSInfo, textY, false);
            textY += (5 * scale);

            // These detail rows pass true to drawRow and so start at a fixed left margin instead
            // of being centred.
            String gpsBearingS = Translator.translate("GPS Bearing:") + " " + gpsBearing +"°" ;
            textY += (18 * scale);
            drawRow(canvas, gpsBearingS, textY, true);

            String satellitesS = Translator.translate("Satellites:") + " " + satellitesUsed + " " + Translator.translate("locked") + ", " + satellites  + " " + Translator.translate("visible");
            textY += (18 * scale);
            drawRow(canvas, satellitesS, textY, true);

            String precisionS = Translator.translate("Precision:") + " " + precision +"m" ;
            textY += (18 * scale);
            drawRow(canvas, precisionS, textY, true);


        } catch (Throwable t) {
            // Errors are logged and control still reaches restore, keeping save and restore
            // matched.
            ErrorReporter.logThrowable(t);
        }

        canvas.restore();

        // The border is rebuilt from x and y because the canvas is back in untranslated
        // coordinates after restore.
        if (showBorder) {
            borderRect.left = x;
            borderRect.right = x + width;
            borderRect.top = y;
            borderRect.bottom = y + height;

            canvas.drawRoundRect(borderRect, 4, 4, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(borderRect, 4, 4, PaintPalette.orangeStrokePaint);
        }


    }

    @Override
    public final void animate() {
        frameCount++;
        if (rotation != targetRotation) {
            invalidate();

            if (frameCount++ < 55) {
                rotation = targetRotation;
            }

            // Each call closes a tenth of the remaining gap, e.g. 90 then 81 left, until under 0.1
            // when rotation snaps to the target.
            float diff = Math.abs(rotation - targetRotation);
            if (diff >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += (diff / 10f);
                } else {
                    rotation -= (diff / 10f);
                }
            } else {
                rotation = targetRotation;
            }
        }
    }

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
    public final int getY() {
        return y;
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

    @Override
    public final void loadBitmap() {
        // Builds the background only when none is held; setSizeCode replaces it directly.
        if (bitmap == null) {
            bitmap = createBitmap(width,height);
        }
    }

    public final Rect labelBounds = new Rect();
    public final Rect labelBoundsBold = new Rect();
    public final Rect labelBoundsSmall = new Rect();

    @Override
    public final void setLabel(String label) {
        this.label = label;

        // Update the bounds to display our label correctly.
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.label, 0, this.label.length(), labelBoundsBold);
        PaintPalette.whiteText24BPaint.getTextBounds(this.label, 0, this.label.length(), labelBoundsSmall);

    }

    @Override
    public final void setLevel(float fraction) {

    }

    @Override
    public final void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }


    /**
     * Returns null when the background is disabled, so draw skips it; otherwise it tries the
     * theme's background file and falls back to the bundled defaultsquare resource, both decoded
     * at the given size.
     */
    public final Bitmap createBitmap(int widthP, int heightP) {
        if (backgroundDisabled) {
            return null;
        } else {

            Bitmap newBitmap = null;
            if (AppState.currentMeterTheme != null && AppState.currentMeterTheme.displayBackgroundFile != null) {
                AndroidUtils.appContext.getResources();
                newBitmap = BitmapUtils.decodeFile(AppState.currentMeterTheme.displayBackgroundFile, BitmapUtils.defaultConfig, widthP, heightP, false);
            }
            if (newBitmap == null) {
                newBitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, widthP, heightP, false);
            }
            return newBitmap;
        }
    }

    @Override
    public final void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
        // Size codes map to 140, 230 or 300 density units before scaling, e.g. "11" at density 1.5
        // gives 345 pixels and offsets of 172.
        if (sizeCode.equals("7")) {
            height = 140;
            width = 140;
        } else if (sizeCode.equals("11")) {
            height = 230;
            width = 230;
        } else if (sizeCode.equals("8")) {
            height = 300;
            width = 300;
        }
        width = (int) (width * FrontPage.displayDensity);
        height = (int) (height * FrontPage.displayDensity);

        offsetX = width / 2;
        offsetY = height / 2;


        // Assigning straight from createBitmap rebuilds the background at the new size without a
        // prior releaseBitmap.
        bitmap = createBitmap(width,height);
    }

    @Override
    public final void releaseBitmap() {
        bitmap = null;
    }

    @Override
    public final void setUnit(String unit) {
        this.unit = unit;
        // Update the bounds to display our unit correctly
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), unitBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), unitBoundsBold);
        PaintPalette.whiteText24BPaint.getTextBounds(unit, 0, unit.length(), unitBoundsSmall);
    }

    @Override
    public final void setValue(double value, long timestamp) {

    }

    public final Rect unitBounds = new Rect();
    public final Rect unitBoundsBold = new Rect();
    public final Rect unitBoundsSmall = new Rect();

    /**
     * Holds the display density and spaces every row in draw; it is unrelated to getScale, which
     * returns 1.
     */
    public final float scale = 1f * FrontPage.displayDensity;

    /**
     * Measures the text into unitBounds, overwriting earlier bounds, then draws it at 34 density
     * units from the left when firstRow is true, or centred on offsetX through
     * Helpers.rectWidthOffset when false.
     */
    public final void drawRow(final Canvas canvas, String string, float y, boolean firstRow) {


        Paint paint = PaintPalette.whiteText17Paint;
        paint.getTextBounds(string, 0, string.length(), unitBounds);


        if (firstRow) {
            canvas.drawText(string, 34 * scale, y, paint);
        } else {
            float rectWidthOffset = Helpers.rectWidthOffset(unitBounds, 2, offsetX);
            canvas.drawText(string, rectWidthOffset, y, paint);
        }
    }


}
