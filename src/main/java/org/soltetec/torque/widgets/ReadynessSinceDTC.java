/*
 * Draws a twelve-row emissions readiness table from three status bytes held in AppState. Each row
 * pairs a translated monitor name with Spark or Compression, Complete, Incomplete or Not avail.
 * draw() picks the name list, decodes availability and readiness flags through getBit, and sends a
 * request string over AppState.connection at most once every 3.5 seconds while it is connected.
 * setSizeCode sets the pixel size and half sizes and reloads the background, and draw relies on
 * those half sizes to centre text and to rotate. setValue converts a number by the unit
 * preferences and caches its formatted text and bounds.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.AndroidUtils;
import unnamed.BitmapUtils;
import unnamed.Helpers;
import unnamed.MeterTheme;
import unnamed.PaintPalette;
import unnamed.Translator;

public final class ReadynessSinceDTC extends Widget {
    /**
     * Static, so all instances share it; every constructor overwrites it with the translated
     * title.
     */
    public static String readinessTitle;
    /**
     * Captured once at construction; the title and status text use it, while the table rows read
     * FrontPage.displayDensity directly.
     */
    public final float density;
    /**
     * Last converted value from setValue, starting at 0, so a first value of 0 leaves valueText at
     * "-".
     */
    public double lastValue;
    /**
     * These are the names of the readiness bits in standard mode
     */
    public final String[] standardNames;
    /**
     * These are the names of the readiness bits in alternate mode
     */
    public final String[] alternateNames;
    /**
     * Default-locale format forced to exactly one fraction digit by the constructor, so 12 becomes
     * "12.0".
     */
    public final NumberFormat numberFormat;
    /**
     * Reused on every draw, both for layout and for the border rectangle.
     */
    public final RectF bounds = new RectF();
    /**
     * Scratch rectangle: draw overwrites it when measuring the title, each row name and the status
     * message, replacing what setUnit stored.
     */
    public final Rect unitTextBounds = new Rect();
    public final Rect unitValueBounds = new Rect();
    public final Rect unitCaptionBounds = new Rect();
    public final Rect labelTextBounds = new Rect();
    public final Rect labelValueBounds = new Rect();
    public final Rect labelCaptionBounds = new Rect();
    /**
     * Filled by setValue with the formatted value measured in three yellow paints.
     */
    public final Rect valueNumBounds = new Rect();
    public final Rect valueNumValueBounds = new Rect();
    public final Rect valueNumCaptionBounds = new Rect();
    /**
     * Null until loadBitmap runs, and left null when backgroundDisabled is set; draw then skips
     * it.
     */
    public Bitmap background;
    /**
     * The default code does not change the 100 x 60 dp placeholder size until setSizeCode is
     * called.
     */
    public String sizeCode = "8";
    public int width;
    public int height;
    public boolean drawBorder = false;
    public String unit = "";
    public String label = "";
    public String valueText = "-";

    public String statusText = "";
    /**
     * Zero until setSizeCode runs; draw uses them as the rotation pivot and to centre text.
     */
    public int halfWidth;
    public int halfHeight;
    /**
     * Starting at 0 makes the first draw send a request immediately.
     */
    public long lastRequestTime = 0;
    /**
     * Set once a request is attempted on a live connection and never cleared, so the message then
     * switches from waiting to not supported.
     */
    public boolean requestSent = false;
    /**
     * value * unitScale + unitOffset is the conversion applied in setValue; a unit that matches
     * none of its branches keeps the previous pair.
     */
    public float unitScale;
    public float unitOffset;

    /**
     * Constructor
     */
    public ReadynessSinceDTC() {
        // Placeholder size in pixels; setSizeCode replaces it.
        width = (int) (100 * FrontPage.displayDensity);
        height = (int) (60 * FrontPage.displayDensity);
        numberFormat = NumberFormat.getInstance();
        density = FrontPage.displayDensity;
        // Slot order must match the avail and ready arrays built in draw; slot 3 is the System
        // Type row.
        standardNames = new String[]{Translator.translate("Misfire"), Translator.translate("Fuel System"), Translator.translate("Components"), Translator.translate("System Type"), Translator.translate("Catalyst"), Translator.translate("Heated Catalyst"), Translator.translate("Evaporative Sys"), Translator.translate("Secondary Air Sys"), Translator.translate("A/C Refrigerant"), Translator.translate("O2 Sensor"), Translator.translate("O2 Sensor Heater"), Translator.translate("EGR System")};
        // Used instead of standardNames when bit 3 of the first byte is set, keeping the same
        // twelve slots.
        alternateNames = new String[]{Translator.translate("Misfire"), Translator.translate("Fuel System"), Translator.translate("Components"), Translator.translate("System Type"), Translator.translate("NMHC Catalyst"), /* Non-methane hydrocarbons */
                                      Translator.translate("NOx/SCR Monitor"), /* nitrogen oxides, selective catalytic reduction */
                                      Translator.translate("Reserved"), Translator.translate("Boost Pressure"), Translator.translate("Reserved"), Translator.translate("Exhaust Gas Sensor"), Translator.translate("PM filter monitor"), /* particulate matter filter*/
                                      Translator.translate("EGR/VVT System")};
        unitScale = 1;
        unitOffset = 0;
        // Setting both limits to 1 fixes the output at one decimal place.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
        readinessTitle = Translator.translate("Emissions Readiness s/DTC");
    }

    /**
     * Clear cached bitmap
     */
    @Override
    public final void releaseBitmap() {
        // Dropping the reference makes the next loadBitmap decode a fresh bitmap at the current
        // size.
        background = null;
    }

    /**
     * Draw
     */
    @Override
    public final void draw(Canvas canvas) {
        // -9999 marks an unplaced widget; it is centred on the canvas once, and the stored x and y
        // keep that position afterwards.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }
        // Paired with the restore after the table, so rotation and translation are undone before
        // the border is drawn.
        canvas.save();

        if (rotation != 0f) {
            // Rotates about the widget centre, which needs halfWidth and halfHeight from
            // setSizeCode.
            canvas.rotate(rotation, x + halfWidth, y + halfHeight);
        }

        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;

        // A recycled bitmap would throw when drawn, so it is skipped.
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, x, y, null);
        }

        // From here on, coordinates are relative to the widget's top-left corner.
        canvas.translate(x, y);
        statusText = readinessTitle;
        Paint p = PaintPalette.whiteText17Paint;
        p.getTextBounds(statusText, 0, statusText.length(), unitTextBounds);
        // Title baseline sits 46 dp from the top, centred on halfWidth.
        canvas.drawText(statusText, Helpers.rectWidthOffset(unitTextBounds, 2, halfWidth), 46 * density, p);

        float offset = 58 * density;
        // Whether the value later read into dataC is present decides between drawing the table and
        // drawing a status message.
        if (AppState.getPidValue(16716340) != null) {
            // Throws if this value is missing
            ((Integer) AppState.getPidValue(16716337)).intValue();
            // Unboxed from Integer; getBit treats each value as an eight-bit byte.
            int dataA = (Integer) AppState.getPidValue(16716338);
            int dataB = (Integer) AppState.getPidValue(16716339);
            int dataC = (Integer) AppState.getPidValue(16716340);
            String[] montoring_systems; // Names of monitoring systems
            boolean[] avail;
            boolean[] ready;

            // Are we in compression or spark mode?
            if (getBit(dataA, 3) == 0) {
                /* Spark mode */
                montoring_systems = standardNames;
            } else {
                montoring_systems = alternateNames;
            }

            // Slot 3 is forced true so the System Type row always shows; the other slots take bits
            // 0-2 of dataA, then bits 0-7 of dataB. Example: dataA = 5 (00000101) marks Misfire
            // and Components available and Fuel System not.
            avail = new boolean[]{getBit(dataA, 0) == 1, getBit(dataA, 1) == 1, getBit(dataA, 2) == 1, true, /* System type is always shown */
                                  getBit(dataB, 0) == 1, getBit(dataB, 1) == 1, getBit(dataB, 2) == 1, getBit(dataB, 3) == 1, getBit(dataB, 4) == 1, getBit(dataB, 5) == 1, getBit(dataB, 6) == 1, getBit(dataB, 7) == 1, };

            // A cleared bit means complete. Example: dataC = 1 marks the catalyst row Incomplete
            // and the next seven rows Complete. Slot 3 is never consulted because draw handles
            // that row separately.
            ready = new boolean[]{getBit(dataA, 4) == 0, /* Misfire */
                                  getBit(dataA, 5) == 0, /* Fuel system */
                                  getBit(dataA, 6) == 0, /* Components */
                                  false, /* System type. Not used */
                                  getBit(dataC, 0) == 0, /* Catalyst / NMHC cat. */
                                  getBit(dataC, 1) == 0, /* Heated cat. / NOx/SCR mon. */
                                  getBit(dataC, 2) == 0, /* Evaporative system / Reserved */
                                  getBit(dataC, 3) == 0, /* Sec. air sys / Boost pressure */
                                  getBit(dataC, 4) == 0, /* A/C system / Reserved */
                                  getBit(dataC, 5) == 0, /* O2 Sensor / Exhaust gas sensor */
                                  getBit(dataC, 6) == 0, /* O2 Sensor heater / PM filter*/
                                  getBit(dataC, 7) == 0 /* EGR. The flag is 0 if complete */};
            // The first row baseline is at 58 + 13 = 71 dp, and rows step 18 dp, so the twelfth
            // sits at 71 + 11 * 18 = 269 dp.
            float yoff = offset + 13 * FrontPage.displayDensity;

            int item;
            String status;
            Paint contextPaint;

            // Twelve iterations, matching the length of both name arrays and both flag arrays.
            for (item = 0; item < 12; item++) {
                // This initial paint is replaced in every branch below.
                contextPaint = PaintPalette.blackFillPaint;
                // Builds the row label as the name followed by a colon.
                String name = Helpers.appendBoth(new StringBuilder(), montoring_systems[item], ":");

                /* Output the ready state */
                if (avail[item]) {
                    // Is the component available?
                    if (item == 3) {
                        // Yes, and this is System Type component, which is special-cased
                        if (getBit(dataA, 3) == 1) {
                            // Bit 3 of dataA, the same bit that picked the name list, decides
                            // which fuel type is shown.
                            status = Translator.translate("Compression");
                        } else {
                            status = Translator.translate("Spark");
                        }
                        // The System Type row is always green, since it reports a type rather than
                        // a test result.
                        contextPaint = PaintPalette.greenText17Paint;
                    } else if (ready[item]) {
                        status = Translator.translate("Complete");
                        contextPaint = PaintPalette.greenText17Paint;
                    } else {
                        // Red marks a supported monitor that has not finished.
                        status = Translator.translate("Incomplete");
                        contextPaint = PaintPalette.redText17Paint;
                    }
                } else {
                    // Gray marks monitors whose availability bit is 0.
                    status = Translator.translate("Not avail");
                    contextPaint = PaintPalette.grayText17Paint;
                }

                Paint textPaint = PaintPalette.whiteText17Paint;
                // Measures the name so it can be right-aligned.
                textPaint.getTextBounds(name, 0, name.length(), unitTextBounds);
                // Names end at 175 dp and statuses start at 180 dp, leaving a 5 dp gap; a 60 px
                // name at density 1 starts at 115.
                float xoff = 175 * FrontPage.displayDensity - unitTextBounds.width();
                canvas.drawText(name, xoff, yoff, textPaint);
                canvas.drawText(status, 180 * FrontPage.displayDensity, yoff, contextPaint);

                // Advances the baseline 18 dp to the next row.
                yoff = yoff + 18 * FrontPage.displayDensity;
            }
        } else {
            // No data :(
            if (!requestSent) {
                // No request has been attempted yet.
                statusText = Translator.translate("Waiting for OBD Connection...");
            } else {
                // A request went out, but no data has arrived.
                statusText = Translator.translate("Not supported by ECU");
            }
            p.getTextBounds(statusText, 0, statusText.length(), unitTextBounds);
            // The status message is centred at 156 dp, below the title.
            canvas.drawText(statusText, Helpers.rectWidthOffset(unitTextBounds, 2, halfWidth), 156 * density, p);
        }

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

        // Throttles requests to one per 3500 ms; the timestamp updates even when disconnected or
        // when send throws, so the next attempt waits the full interval.
        if (lastRequestTime < System.currentTimeMillis() - 3500) {
            try {
                if (AppState.connection.isConnected()) {
                    // Set before send, so even a send that throws an IOException switches the
                    // status message.
                    requestSent = true;
                    AppState.connection.send("0101\r");
                }
            } catch (IOException ignored) {
            }
            lastRequestTime = System.currentTimeMillis();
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
        // The scale is fixed at 1.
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
    public final void loadBitmap() {
        // Decodes only when nothing is cached; setSizeCode clears the cache first so the decode
        // uses the new size.
        if (background == null) {
            int width = this.width;
            int height = this.height;
            // With the background disabled, no bitmap is decoded and background stays null.
            boolean hideBackground = this.backgroundDisabled;
            Bitmap bitmap = null;
            if (!hideBackground) {
                MeterTheme theme = AppState.currentMeterTheme;
                // The theme's display background comes first; if there is no theme or the decode
                // returns null, the bundled defaultsquare resource is used.
                if (theme != null && theme.displayBackgroundFile != null) {
                    AndroidUtils.appContext.getResources();
                    bitmap = BitmapUtils.decodeFile(theme.displayBackgroundFile, BitmapUtils.defaultConfig, width, height, false);
                }
                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.defaultsquare, BitmapUtils.defaultConfig, width, height, false);
                }
            }
            background = bitmap;
        }
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelTextBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.label, 0, this.label.length(), labelValueBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.label, 0, this.label.length(), labelCaptionBounds);
    }

    /**
     * Nothing to set, since this widget has no animated value.
     */
    @Override
    public final void setAnimationSpeed(float speed) {
    }

    @Override
    public final void setShowBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    @Override
    public final void setSizeCode(String code) {
        this.sizeCode = code;

        // Codes 7, 11 and 8 map to 140, 230 and 300 dp squares; any other code leaves width and
        // height as they are before the density scaling below.
        if (code.equals("7")) {
            this.height = 140;
            this.width = 140;
        } else if (code.equals("11")) {
            this.height = 230;
            this.width = 230;
        } else if (code.equals("8")) {
            this.height = 300;
            this.width = 300;
        }
        // Example: code "11" at density 2 gives 460 px, with half sizes of 230.
        this.width = (int) (this.width * FrontPage.displayDensity);
        this.height = (int) (this.height * FrontPage.displayDensity);
        this.halfWidth = this.width / 2;
        this.halfHeight = this.height / 2;
        // Release before load, because loadBitmap skips decoding while a bitmap is cached.
        releaseBitmap();
        loadBitmap();
    }

    @Override
    public final void setUnit(String unit) {
        this.unit = unit;
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), unitTextBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), unitValueBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.unit, 0, this.unit.length(), unitCaptionBounds);
    }

    @Override
    public final void setValue(final double value, final long timeOfValue) {
        double currentValue = value;

        // - KPH | MPH Speed Calculation
        if (unit.toLowerCase().equals("km/h") || unit.toLowerCase().equals("mph")) {
            boolean settingsMPH = FrontPage.getBooleanPref("mphPref", false);
            if (settingsMPH) { // Widgets will display miles per hour if this setting is true.
                if (unit.toLowerCase().equals("km/h")) {
                    setUnit("mph");
                }
                unitScale = 0.6213712f; // scalar
                unitOffset = 0.0f; // offset;
            } else {
                if (!FrontPage.getBooleanPref("mphPref", false)) {
                    if (unit.toLowerCase().equals("mph")) {
                        setUnit("km/h");
                    }
                    unitScale = 1.0f;
                    unitOffset = 0.0f;
                }
            }
        }

        // - Meter | Feet Measurement Calculation
        if ("ft".equals(unit.toLowerCase()) || "m".equals(unit.toLowerCase())) {
            boolean settingsFeet = FrontPage.getBooleanPref("feetPref", false);
            if (settingsFeet) {
                // Feet prefrence is on.
                if ("m".equals(unit.toLowerCase())) {
                    // widget value is in meters so convert if string doesn't match bool pref
                    setUnit("ft");
                }
                unitScale = 3.28084f; // scalar
                unitOffset = 0.0f; // offset;
            } else {
                if (!FrontPage.getBooleanPref("feetPref", false)) {
                    // widget value is in feet so convert meters
                    if ("ft".equals(unit.toLowerCase())) {
                        setUnit("m");
                    }
                    unitScale = 1.0f;
                    unitOffset = 0.0f;
                }
            }
        }

        // - Temperature Calibration
        if (unit.toLowerCase().equals("°c") || unit.toLowerCase().equals("°f")) {
            boolean tempPref = FrontPage.getBooleanPref("celsius", true);
            if (!tempPref) {
                // Convert celsius to fahrenheit
                if (unit.toLowerCase().equals("°c")) {
                    setUnit("°F");
                }
                unitOffset = 32.0f;
                unitScale = 1.8f;
            } else if (FrontPage.getBooleanPref("celsius", true)) {
                // Keep celsius
                if (unit.toLowerCase().equals("°f")) {
                    setUnit("°C");
                }
                unitScale = 1.0f;
                unitOffset = 0.0f;
            }
        }

        // - PSI LBS/IN3 | BAR Calculation
        if ("psi".equals(unit.toLowerCase()) || "bar".equals(unit.toLowerCase())) {
            // get setting boolean value.
            boolean psiSetting = FrontPage.getBooleanPref("psiSetting", true);
            if (psiSetting) {
                // Setting returns true - PSI
                if ("bar".equals(unit.toLowerCase())) {
                    setUnit("psi");
                }
                unitScale = 1f; // scalar
                unitOffset = 0.0f; // offset;
            } else if (!FrontPage.getBooleanPref("psiSetting", true)) {
                // Setting returns false - BAR
                if ("psi".equals(unit.toLowerCase())) {
                    setUnit("bar");
                }
                unitScale = 0.068947576f; // scalar;
                unitOffset = 0.0f; // offset;
            }
        }

        // Applies whichever scale and offset the last matching branch set; it starts at 1 and 0.
        currentValue = currentValue * unitScale + unitOffset;
        // Only reformat the text when the value changed.
        if (currentValue == lastValue) {
            return;
        } else {
            valueText = numberFormat.format(currentValue);
            Paint p = PaintPalette.yellowTextXLPaint;
            p.getTextBounds(valueText, 0, valueText.length(), valueNumBounds);
            p = PaintPalette.yellowTextLargePaint;
            p.getTextBounds(valueText, 0, valueText.length(), valueNumValueBounds);
            p = PaintPalette.yellowTextPaint;
            p.getTextBounds(valueText, 0, valueText.length(), valueNumCaptionBounds);
            lastValue = currentValue;
        }
        // Reached only when the value changed.
        invalidate();
    }

    @Override
    public final void setX(int x) {
        this.x = x;
        // Static flag shared by all widgets to request a redraw after a move.
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void animate() {
        // frameCount is incremented here and again in the comparison below, so it advances by two
        // per frame while rotating.
        frameCount++;

        if (rotation != targetRotation) {
            invalidate();

            // While frameCount is below 55, rotation snaps to its target; after that it eases by a
            // tenth of the remaining gap each frame (90 degrees moves 9, then 8.1) and snaps once
            // the gap is under 0.1.
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }

            float td = Math.abs(rotation - targetRotation);
            if (td >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += td / 10f;
                } else {
                    rotation -= td / 10f;
                }
            } else {
                rotation = targetRotation;
            }
        }

    }

    /**
     * Return requested bit - Assumes lsb == bit 0
     */
    public final int getBit(int data, int bit) {
        // Left-pads the binary string to eight characters and takes the single character at index
        // 7 - bit, so bit 0 is the last one. Example: data 5 gives "00000101"; bit 0 returns 1 and
        // bit 1 returns 0.
        int invbit = 8 - bit;
        String s = Integer.toBinaryString(data);
        if (s.length() < 8) {
            for (int t = s.length(); t < 8; t++) {
                s = Helpers.concatTwo("0", s);
            }
        }
        String ss = s.substring(7 - bit, invbit);
        Integer i = Integer.parseInt(ss, 2);
        return i.intValue();
    }
}
