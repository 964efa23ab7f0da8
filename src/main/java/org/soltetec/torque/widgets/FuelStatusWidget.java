/*
 * Draws a dashboard tile headed "Fuel Status" that names the active fuel-system loop mode, decoded
 * as a bitmask from a PID value in AppState while an OBD connection is up, and shows "Waiting OBD"
 * otherwise. setSizeCode fixes the pixel size and the half-size offsets used as rotation pivot and
 * text centre, then reloads the background bitmap that draw paints before translating to the tile
 * origin. drawMultiline stacks newline-separated names by advancing the shared textY field that
 * draw resets each frame. setValue converts incoming readings between metric and imperial units
 * per user preferences and caches their formatted text and bounds, while animate eases rotation
 * toward targetRotation.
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
import unnamed.Helpers;
import unnamed.ErrorReporter;
import unnamed.PaintPalette;

public final class FuelStatusWidget extends Widget {

    /**
     * Indexed by bit position 0 to 7 of the status value; draw shows the entry for the highest set
     * bit, and the embedded newlines become separate rows in drawMultiline.
     */
    public final String[] oxygenLoopNames = new String[]{
            "Open loop\n(low temp)",
            "Closed loop\nusing O2",
            "Open loop\nengine load/\ndeceleration",
            "Open loop\n(sys fail)",
            "Closed loop\n1 O2 sensor\n(fault)",
            "Unassigned\nvalue (5)",
            "Unassigned\nvalue (6)",
            "Unassigned\nvalue (7)"};

    /**
     * Defaults to "7", but until setSizeCode runs the size stays at the constructor's 100 by 60
     * density units.
     */
    public String sizeCode = "7";
    public String unit;

    public Bitmap bitmap;

    public String label;
    public int width;
    public int height;
    public boolean showBorder = false;

    /**
     * Baseline of the next text row in tile coordinates; draw resets it every frame and
     * drawMultiline moves it down one row per line break.
     */
    public float textY;
    /**
     * offsetX and offsetY hold half of width and height and are set only by setSizeCode, so before
     * that call they are 0 and rotation pivots on the tile's top-left corner.
     */
    public int offsetX;
    public int offsetY;

    /**
     * Uses the default locale and exactly one fraction digit, so 68 formats as "68.0".
     */
    public final NumberFormat numberFormat = NumberFormat.getInstance();

    public final RectF borderRect = new RectF();
    public final float textScale = FrontPage.displayDensity;

    /**
     * Create the widget
     */
    public FuelStatusWidget() {
        unit = "";
        label = "";
        // With a density of 2 this starting size is 200 by 120 pixels.
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }


    /**
     * Draw the widget to the canvas.
     */
    @Override
    public final void draw(Canvas canvas) {

        // -9999 marks a widget with no position yet; it is centred once and then keeps that spot,
        // e.g. an 800 by 480 canvas and a 300 pixel tile give x=250, y=90.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }
        // Paired with the restore below so the rotation and translation apply only to the tile
        // content; the border drawn after restore is neither rotated nor translated.
        canvas.save();

        if (rotation != 0) {
            canvas.rotate(rotation, x + offsetX, y + offsetY);
        }


        borderRect.left = x;
        borderRect.right = x + width;
        borderRect.top = y;
        borderRect.bottom = y + height;


        if (bitmap != null && bitmap.isRecycled() == false) {
            canvas.drawBitmap(bitmap, x, y, null);
        }

        canvas.translate(x, y);

        Paint paintUnit = PaintPalette.whiteText17Paint;

        // 11 is the length of "Fuel Status", so the whole heading is measured before it is
        // centred.
        paintUnit.getTextBounds("Fuel Status", 0, 11, unitBounds);
        float rectWidthOffset = Helpers.rectWidthOffset(unitBounds, 2, offsetX);
         canvas.drawText("Fuel Status", rectWidthOffset, (28 * textScale), paintUnit);

        // The first status row lands 18 density units lower, e.g. at 56 pixels for density 1.
        textY = 38 * textScale;
        try {

            // -999 means no value and stays when the PID lookup returns null, which leads to "No
            // data"; a stored value that is not an Integer throws here and is only logged by the
            // catch below.
            Integer engineLoad = -999;
            if (AppState.connection != null && AppState.connection.isConnected()) {
                if (AppState.getPidValue(16716331) != null) {
                    engineLoad = (Integer) AppState.getPidValue(16716331);
                }
                String o2 = "-";
                if (engineLoad != null && engineLoad != -999) {

                    // The name of the highest set bit in the low byte wins
                    for (int i = 0; i < 8; i++) {


                        // Left-pads the binary form to 8 characters so that index 7 - i holds bit
                        // i; e.g. 2 gives "00000010" and i=1 reads substring(6,7) = "1", selecting
                        // "Closed loop\nusing O2", while 5 has bits 0 and 2 set and ends on index
                        // 2.
                        int num = engineLoad;
                        String bin = Integer.toBinaryString(num);
                        int size = 8;
                        char pad = '0';
                        StringBuilder sb = new StringBuilder();
                        if (bin.length() < size) {
                            for (int j = bin.length(); j < size; j++) {
                                sb.append(pad);
                            }
                        }
                        sb.append(bin);
                        String s = sb.toString();
                        s = s.substring(8 - i - 1, 8 - i);

                        int val = Integer.parseInt(s, 2);
                        if (val == 1) {
                            o2 = oxygenLoopNames[i];
                        }
                    }

                } else {
                    o2 = "No data";
                }
                textY += (18 * FrontPage.displayDensity);
                drawMultiline(canvas, o2, textY);
            } else {
                // 11 is the length of "Waiting OBD"; this text is centred on offsetX by
                // subtracting half its measured width.
                paintUnit.getTextBounds("Waiting OBD", 0, 11, unitBounds);
                 canvas.drawText("Waiting OBD", offsetX - (unitBounds.width() / 2), 76 * textScale, paintUnit);
            }
        } catch (Throwable t) {
            // Any failure while reading or drawing is logged and control still reaches restore, so
            // every save stays matched.
            ErrorReporter.logThrowable(t);
        }


        canvas.restore();

        // The border rectangle is rebuilt from x and y because after restore the canvas is back in
        // untranslated coordinates.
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

            // Each call closes a tenth of the remaining gap, so a 90 degree gap moves 9, then 8.1,
            // and so on until it falls below 0.1 and rotation snaps to the target.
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
        // Changing position only flags a redraw; nothing is drawn until the next draw call.
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void loadBitmap() {
        // Decodes only when no bitmap is held, so a new size needs releaseBitmap first; with
        // backgroundDisabled the bitmap stays null and draw skips the background.
        if (bitmap == null) {
            int widthP = width;
            int heightP = height;
            Bitmap newBitmap = null;
            if (backgroundDisabled) {
                newBitmap = null;
            } else {
                if (AppState.currentMeterTheme != null && AppState.currentMeterTheme.displayBackgroundFile != null) {
                    AndroidUtils.appContext.getResources();
                    // The theme's background file comes first at the tile's pixel size, and the
                    // bundled defaultsquare resource is used whenever that yields null.
                    newBitmap = BitmapUtils.decodeFile(AppState.currentMeterTheme.displayBackgroundFile, BitmapUtils.defaultConfig, widthP, heightP, false);
                }
                if (newBitmap == null) {
                    newBitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, widthP, heightP, false);
                }
            }
            bitmap = newBitmap;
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

    @Override
    public final void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
        // Size codes map to 150, 220 or 300 density units before scaling, e.g. "11" at density 2
        // gives 440 pixels with offsets of 220.
        if (sizeCode.equals("7")) {
            height = 150;
            width = 150;
        } else if (sizeCode.equals("11")) {
            height = 220;
            width = 220;
        } else if (sizeCode.equals("8")) {
            height = 300;
            width = 300;
        }
        width = (int) (width * FrontPage.displayDensity);
        height = (int) (height * FrontPage.displayDensity);

        offsetX = width / 2;
        offsetY = height / 2;


        // Releasing first forces loadBitmap to decode the background again at the new size.
        releaseBitmap();
        loadBitmap();
    }

    @Override
    public final void releaseBitmap() {
        bitmap = null;
    }

    /**
     * Readings are shown as scale times the raw value plus scaleOffset, set by the unit blocks in
     * setValue.
     */
    public float scale = 1f;
    public float scaleOffset = 0f;       // Used for C/F conversion

    public final Rect unitBounds = new Rect();
    public final Rect unitBoundsBold = new Rect();
    public final Rect unitBoundsSmall = new Rect();

    @Override
    public final void setUnit(String unit) {
        // Re-measures the unit text so stored bounds match the new unit.
        this.unit = unit;
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), unitBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), unitBoundsBold);
        PaintPalette.whiteText24BPaint.getTextBounds(unit, 0, unit.length(), unitBoundsSmall);
    }

   /**
    * Starts at 0.0, so a first reading that converts to exactly 0 leaves valueText at "-".
    */
   public double lastValue;

    public final Rect valueBounds = new Rect();
    public final Rect valueBoundsBold = new Rect();
    public final Rect valueBoundsSmall = new Rect();

    public String valueText = "-";

    @Override
    public final void setValue(double valueIn, long timestamp) {

        // Each unit family is switched to the unit the preference asks for and given its factor,
        // e.g. 100 km/h with mphPref on turns the unit into "mph" and gives 62.1.
        if (unit.toLowerCase().equals("km/h") ||
                unit.toLowerCase().equals("mph")) {
            if (FrontPage.getBooleanPref("mphPref", false)) {
                if (unit.toLowerCase().equals("km/h")) {
                    setUnit("mph");
                }
                scale = 0.621371192f;
                scaleOffset = 0;
            } else if (!FrontPage.getBooleanPref("mphPref", false)) {
                if (unit.toLowerCase().equals("mph")) {
                    setUnit("km/h");
                }
                scale = 1.0f;
                scaleOffset = 0;
            }
        }

        if ("ft".equals(unit.toLowerCase()) ||
                "m".equals(unit.toLowerCase())) {
            if (FrontPage.getBooleanPref("feetPref", false)) {
                if ("m".equals(unit.toLowerCase())) {
                    setUnit("ft");
                }
                scale = 3.28084f;
                scaleOffset = 0;
            } else if (!FrontPage.getBooleanPref("feetPref", false)) {
                if ("ft".equals(unit.toLowerCase())) {
                    setUnit("m");
                }
                scale = 1.0f;
                scaleOffset = 0;
            }
        }


        // With celsius off, 20 °C becomes 20 times 1.8 plus 32, formatted as "68.0" with unit
        // "°F".
        if (unit.toLowerCase().equals("°c") ||
                unit.toLowerCase().equals("°f")) {
            if (!FrontPage.getBooleanPref("celsius", true)) {
                if (unit.toLowerCase().equals("°c")) {
                    setUnit("°F");
                }
                scaleOffset = 32;
                scale = 1.8f;
            } else if (FrontPage.getBooleanPref("celsius", true)) {
                if (unit.toLowerCase().equals("°f")) {
                    setUnit("°C");
                }
                scale = 1.0f;
                scaleOffset = 0;
            }
        }

        if ("psi".equals(unit.toLowerCase()) ||
                "bar".equals(unit.toLowerCase())) {
            // psiSetting defaults to true and keeps the value unscaled; when false the unit
            // becomes "bar" and the value is multiplied by about 0.069.
            if (FrontPage.getBooleanPref("psiSetting", true)) {
                if ("bar".equals(unit.toLowerCase())) {
                    setUnit("psi");
                }
                scale = 1.0f;
                scaleOffset = 0;
            } else if (!FrontPage.getBooleanPref("psiSetting", true)) {
                if ("psi".equals(unit.toLowerCase())) {
                    setUnit("bar");
                }
                scale = 0.068947576f;
                scaleOffset = 0;
            }
        }


        double newValue = (scale * valueIn) + scaleOffset;    // Used for C/F conversion

        // Text and its bounds are rebuilt only when the converted value changes, which avoids
        // re-measuring and repainting on repeated readings.
        if (newValue != lastValue) {
            valueText = numberFormat.format(newValue);
            PaintPalette.yellowTextXLPaint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
            PaintPalette.yellowTextLargePaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsBold);
            PaintPalette.yellowTextPaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsSmall);
            lastValue = newValue;
            invalidate();
        }
    }

    /**
     * Draws each newline-separated piece centred on offsetX; after every break y becomes textY
     * plus 18 density units and textY is updated, so "Open loop\n(low temp)" starting at 56 is
     * drawn at 56 and 74 with density 1.
     */
    public final void drawMultiline(final Canvas canvas, String string, float y) {


        boolean multiline = string.contains("\n");
        if (multiline) {
            while (string.contains("\n")) {
                String split = string.substring(0, string.indexOf("\n"));
                string = string.substring(string.indexOf("\n") + 1, string.length());

                Paint paint = PaintPalette.whiteText17Paint;
                paint.getTextBounds(split, 0, split.length(), unitBounds);
                float rectWidthOffset = Helpers.rectWidthOffset(unitBounds, 2, offsetX);
                canvas.drawText(split, rectWidthOffset, y, PaintPalette.yellowText17Paint);
                y = textY + (18 * FrontPage.displayDensity);
                textY = y;
            }

            // A string ending in a newline leaves an empty remainder, which is not drawn.
            if (string.length() > 0) {
                Paint paint = PaintPalette.whiteText17Paint;
                paint.getTextBounds(string, 0, string.length(), unitBounds);
                float rectWidthOffset = Helpers.rectWidthOffset(unitBounds, 2, offsetX);
                canvas.drawText(string, rectWidthOffset, y, PaintPalette.yellowText17Paint);
            }

        } else {
            // Centre horizontally
            Paint paint = PaintPalette.whiteText17Paint;
            paint.getTextBounds(string, 0, string.length(), unitBounds);
            float rectWidthOffset = Helpers.rectWidthOffset(unitBounds, 2, offsetX);
            canvas.drawText(string, rectWidthOffset, y, PaintPalette.yellowText17Paint);
        }

    }


}
