/*
 * Draws a panel of emission-monitor readiness for the current drive cycle from four PID values in
 * AppState, and asks the vehicle for fresh data at most once every 1.5 s. draw is the main path:
 * it places and optionally rotates the panel, paints the themed background from loadBitmap and a
 * heading, then decodes availability and completion bits into twelve colored status rows, or shows
 * a waiting or unsupported message. The query it sends sets the queried flag, which picks that
 * message. setSizeCode fixes the pixel size and center offsets and reloads the background; animate
 * eases rotation toward targetRotation.
 */
package org.soltetec.torque.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.text.NumberFormat;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.Helpers;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.MeterTheme;

public final class Readyness extends Widget
{


    /**
     * Reused rectangle holding the panel's on-screen box; draw recomputes it on every call.
     */
    public final RectF bounds;
    /**
     * Each call advances frameCount and, while rotation differs from targetRotation, requests a
     * redraw and moves a tenth of the remaining gap. Example: from 0 toward 90 gives 9, then 17.1,
     * and so on, until the gap falls under 0.1 and rotation snaps to the target.
     */
    @Override
    public final void animate()
    {
        frameCount++;
        if (rotation != targetRotation)
        {
            invalidate();
            // This second increment means the counter advances twice per frame while turning;
            // below 55 the rotation jumps straight to the target, so the easing below then sees no
            // gap.
            if (frameCount++ < 55)
            {
                rotation = targetRotation;
            }
            final float delta = Math.abs(rotation - (targetRotation));
            if (delta >= .1f)
            {
                if (rotation < targetRotation)
                {
                    rotation += delta / 10f;
                } else
                {
                    rotation -= delta / 10f;

                }
            } else
            {
                rotation = targetRotation;
            }
        }
    }

    /**
     * Background image decoded at the widget's pixel size by loadBitmap; draw skips it when null
     * or recycled.
     */
    public Bitmap bitmap;
    public String sizeCode = "8";
    public boolean bordered;
    public int height;
    public int width;
    public final NumberFormat numberFormat;
    public String unit;
    public final Rect unitBounds;
    public final Rect unitValueBounds;
    public final Rect unitLabelBounds;
    public String title;
    public final Rect titleBounds;
    public final Rect titleValueBounds;
    public final Rect titleLabelBounds;
    public String valueText;
    public final Rect valueBounds;
    public final Rect valueTextBounds;
    public final Rect valueLabelBounds;
    public final float scale;

    /**
     * Half the pixel width and height, set by setSizeCode; used as the rotation pivot and as the
     * horizontal center for text.
     */
    public int centerOffsetX;
    public int centerOffsetY;

    /**
     * Last converted value shown; setValue compares against it so unchanged readings do not
     * reformat text or redraw.
     */
    public double lastValue;
    /**
     * Multiplier and offset that setValue applies to raw values, chosen from the unit preferences;
     * the defaults 1 and 0 leave values unchanged.
     */
    public float unitFactor, unitOffset;
    /**
     * Time of the last query attempt in milliseconds; zero lets the first draw send a query at
     * once.
     */
    public long lastQueryTime = 0;
    /**
     * Becomes true once a query has been sent on a connected link, so draw can say the ECU lacks
     * support instead of waiting.
     */
    public boolean queried = false;

    /**
     * Index order matters: entries 0 to 3 are decoded from the first PID value's low bits, and
     * entries 4 to 11 from bits 0 to 7 of the other two values.
     */
    public final String[] monitorNames = new String[] {
        Translator.translate("Misfire"),
        Translator.translate("Fuel System"),
        Translator.translate("Components"),
        Translator.translate("Reserved"),
        Translator.translate("Catalyst"),
        Translator.translate("Heated Catalyst"),
        Translator.translate("Evaporative Sys"),
        Translator.translate("Secondary Air Sys"),
        Translator.translate("A/C Refrigerant"),
        Translator.translate("O2 Sensor"),
        Translator.translate("O2 Sensor Heater"),
        Translator.translate("EGR System")
    };
    /**
     * Static heading shared by every instance; each constructor call translates it again.
     */
    public static String driveCycleStatus;

    /**
     * Starts at 100 by 60 density-scaled pixels until setSizeCode sets a square size.
     */
    public Readyness()
    {
        bounds = new RectF();
        scale = FrontPage.displayDensity;
        bordered = false;
        width = (int) (100f * FrontPage.displayDensity);
        height = (int) (60f * FrontPage.displayDensity);
        numberFormat = NumberFormat.getInstance();
        unit = "";
        unitBounds = new Rect();
        unitValueBounds = new Rect();
        unitLabelBounds = new Rect();
        title = "";
        titleBounds = new Rect();
        titleValueBounds = new Rect();
        titleLabelBounds = new Rect();
        valueText = "-";
        valueBounds = new Rect();
        valueTextBounds = new Rect();
        valueLabelBounds = new Rect();
        lastQueryTime = 0;
        queried = false;
        unitFactor = 1.0f;
        unitOffset = 0;
        // Setting both limits to one means every value shows exactly one decimal, for example 3
        // becomes "3.0".
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
        driveCycleStatus = Translator.translate("Current Drive Cycle Status");
    }

    /**
     * Drops only the reference; loadBitmap builds a new one when the field is null.
     */
    @Override
    public final void releaseBitmap()
    {
        bitmap = null;
    }

    // Reads one bit of an 8-bit value, counted from the least significant bit
    public final int getBit(int value, int bit)
    {
        // Pads the binary text with leading zeros to eight characters, then reads the character at
        // index 7 minus bit. Example: 5 becomes "00000101", so bit 0 reads index 7, which is 1,
        // and bit 1 reads index 6, which is 0.
        int bitcode = 8 - bit;
        String binarystring = Integer.toBinaryString(value);

        if (binarystring.length() < 8)
        {
            for (int i = binarystring.length(); i < 8; ++i)
            {
                binarystring = Helpers.concatTwo("0", binarystring);
            }
        }
        return Integer.parseInt(binarystring.substring(7 - bit, bitcode), 2);
    }

    @Override
    public final void draw(Canvas c)
    {
        // An x of -9999 marks an unplaced widget, so the first draw centers it on the canvas.
        if (x == -9999)
        {
            y = c.getHeight() / 2 - height / 2;
            x = c.getWidth() / 2 - width / 2;
        }

        c.save();

        // Rotation pivots on the panel's center; the save before it and the restore after the
        // content undo both this and the later translate.
        if (rotation != 0f)
        {
            c.rotate(rotation, x + centerOffsetX, y + centerOffsetY);
        }
        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;

        if (bitmap != null && !bitmap.isRecycled())
        {
            c.drawBitmap(bitmap, x, y, null);
        }


        // Draws translatable heading and status
        c.translate(x, y);
        String readyText = driveCycleStatus;
        Paint paint = PaintPalette.whiteText17Paint;
        String text = readyText;
        int length = readyText.length();

        Rect rect = unitBounds;
        paint.getTextBounds(text, 0, length, rect);
        Canvas canvas = c;

        // Passes the measured heading bounds and centerOffsetX to Helpers.rectWidthOffset for the
        // x position; after the translate, coordinates are relative to the panel's top-left
        // corner.
        float textX = Helpers.rectWidthOffset(rect, 2, centerOffsetX);
        float textBaseline = scale * 46.0F;
        canvas.drawText(text, textX, textBaseline, paint);

        // Draws list of readiness monitor items

        float textY = scale * 58.0F;
        // Only this PID decides between the message and the decoded list; before any query the
        // text says it is waiting, afterwards that the ECU lacks support.
        if (AppState.getPidValue(16716330) == null){
            if (!queried){
                readyText = Translator.translate("Waiting for OBD Connection...");
            } else {
                readyText = Translator.translate("Not supported by ECU");
            }
            paint = PaintPalette.whiteText17Paint;
            text = readyText;
            length = readyText.length();
            rect = unitBounds;
            paint.getTextBounds(text, 0, length, rect);
            canvas = c;
            textX = Helpers.rectWidthOffset(rect, 2, centerOffsetX);
            textBaseline = 156f * scale;
            canvas.drawText(text, textX, textBaseline, paint);

        } else {
            // The four PID values are narrowed to int so getBit can read their low eight bits.
            int vals2 = (int) AppState.getPidValue(16716327);
            int vals = (int) AppState.getPidValue(16716328);
            int vals3 = (int) AppState.getPidValue(16716329);
            int vals4 = (int) AppState.getPidValue(16716330);

            // A set bit means the monitor exists: bits 0 to 3 of vals cover the first four names,
            // and bits 0 to 7 of vals3 cover the remaining eight.
            boolean monitorsAvail[] = new boolean[12];
            monitorsAvail[0] = getBit(vals, 0) == 1;
            monitorsAvail[1] = getBit(vals, 1) == 1;
            monitorsAvail[2] = getBit(vals, 2) == 1;
            monitorsAvail[3] = getBit(vals, 3) == 1;
            monitorsAvail[4] = getBit(vals3, 0) == 1;
            monitorsAvail[5] = getBit(vals3, 1) == 1;
            monitorsAvail[6] = getBit(vals3, 2) == 1;
            monitorsAvail[7] = getBit(vals3, 3) == 1;
            monitorsAvail[8] = getBit(vals3, 4) == 1;
            monitorsAvail[9] = getBit(vals3, 5) == 1;
            monitorsAvail[10] = getBit(vals3, 6) == 1;
            monitorsAvail[11] = getBit(vals3, 7) == 1;

            // Completion is inverted: a clear bit means complete. Bits 4 to 7 of vals pair with
            // the first four names, and bits 0 to 7 of vals4 with the rest.
            boolean monitorsComplete[] = new boolean[12];
            monitorsComplete[0] = getBit(vals, 4) == 0;
            monitorsComplete[1] = getBit(vals, 5) == 0;
            monitorsComplete[2] = getBit(vals, 6) == 0;
            monitorsComplete[3] = getBit(vals, 7) == 0;
            monitorsComplete[4] = getBit(vals4, 0) == 0;
            monitorsComplete[5] = getBit(vals4, 1) == 0;
            monitorsComplete[6] = getBit(vals4, 2) == 0;
            monitorsComplete[7] = getBit(vals4, 3) == 0;
            monitorsComplete[8] = getBit(vals4, 4) == 0;
            monitorsComplete[9] = getBit(vals4, 5) == 0;
            monitorsComplete[10] = getBit(vals4, 6) == 0;
            monitorsComplete[11] = getBit(vals4, 7) == 0;

            // Rows start 13 density units below the 58-unit mark, that is 71 units, and step 18
            // units, so twelve rows span 71 to 269 units.
            float drawY = textY + (FrontPage.displayDensity * 13f);
            for (int i=0; i<12; i++) {
                Paint statusPaint = PaintPalette.blackFillPaint;
                String monitorName = monitorNames[i];
                String statusText = "";
                monitorName = Helpers.appendBoth(new StringBuilder(), monitorName, ":");
                // Monitors that are not available show gray "Not avail"; available ones show green
                // when complete and red otherwise.
                if (monitorsAvail[i]){
                    if (monitorsComplete[i]) {
                        statusPaint = PaintPalette.greenText17Paint;
                        statusText = Translator.translate("Complete");
                    } else {
                        statusPaint = PaintPalette.redText17Paint;
                        statusText = Translator.translate("Incomplete");
                    }
                } else {
                    statusPaint = PaintPalette.grayText17Paint;
                    statusText = Translator.translate("Not avail");
                }
                // Measures the label so it can end at 175 density units, right-aligning every name
                // against the status column at 180.
                PaintPalette.whiteText17Paint.getTextBounds(monitorName, 0, monitorName.length(), unitBounds);
                c.drawText(monitorName, ((FrontPage.displayDensity) * 175f) - unitBounds.width(), drawY, PaintPalette.whiteText17Paint);
                c.drawText(statusText, (FrontPage.displayDensity) * 180f, drawY, statusPaint);
                drawY += (FrontPage.displayDensity * 18f);
            }
        }

        c.restore();
        // The border is drawn after restore, in plain canvas coordinates, so it does not rotate
        // with the content.
        if (bordered)
        {
            bounds.left = x;
            bounds.right = x + width;
            bounds.top = y;
            bounds.bottom = y + height;


            c.drawRoundRect(bounds, 4, 4, PaintPalette.navyFillPaint);
            c.drawRoundRect(bounds, 4, 4, PaintPalette.orangeStrokePaint);
        }

        // Limits queries to one per 1500 ms; the time is stored even when not connected or when
        // send throws, so a retry waits another 1.5 s.
        if (lastQueryTime < System.currentTimeMillis() - 1500) {
            try {
                if (AppState.connection.isConnected())
                {
                    queried = true;
                    // Sends the query string 0141 ended by a carriage return; the replies reach
                    // this widget only through the AppState PID values read above.
                    AppState.connection.send("0141" + "\r");
                }
            } catch (IOException e) {
                // ignored; the query is repeated on a later draw
            }
            lastQueryTime = System.currentTimeMillis();
        }
    }

    @Override
    public final int getHeight()
    {
        return height;
    }

    @Override
    public final String getTitle()
    {
        return title;
    }

    /**
     * Always reports 1.0 because setScale ignores its argument and size comes only from the size
     * code.
     */
    @Override
    public final float getScale()
    {
        return 1.0f;
    }

    @Override
    public final String getSizeCode()
    {
        return sizeCode;
    }

    @Override
    public final String getUnit()
    {
        return unit;
    }

    @Override
    public final int getWidth()
    {
        return width;
    }

    @Override
    public final int getX()
    {
        return x;
    }

    @Override
    public final int getY()
    {
        return y;
    }

    /**
     * Does nothing if a bitmap already exists or the background is disabled. The theme's
     * background file comes first, and the bundled default square drawable is used when there is
     * no theme, no file or decoding fails.
     */
    @Override
    public final void loadBitmap()
    {
        if (bitmap == null)
        {
            int bitmapHeight = height;
            int bitmapWidth = width;

            if (!backgroundDisabled)
            {
                Resources res = AndroidUtils.appContext.getResources();
                MeterTheme t = AppState.currentMeterTheme;
                Bitmap bitmap = null;
                if (t != null && t.displayBackgroundFile != null)
                {
                    bitmap = BitmapUtils.decodeFile(t.displayBackgroundFile, BitmapUtils.defaultConfig, bitmapWidth, bitmapHeight, false);
                }
                if (bitmap == null)
                {
                    bitmap = BitmapUtils.decodeResource(res, R.drawable.defaultsquare, BitmapUtils.defaultConfig, bitmapWidth, bitmapHeight, false);
                }

                this.bitmap = bitmap;
            }
        }
    }

    @Override
    public final void setShowBorder(boolean bordered)
    {
        this.bordered = bordered;
    }

    @Override
    public final void setScale(float newScale)
    {
    }

    /**
     * Codes 7, 11 and 8 choose square sides of 140, 230 and 300 density units before scaling to
     * pixels. Example: code "11" at density 2.0 gives 460 by 460 pixels and center offsets of 230.
     */
    @Override
    public final void setSizeCode(String sizeCode)
    {
        this.sizeCode = sizeCode;
        if (sizeCode.equals("7"))
        {
            height = 140;
            width = 140;
        } else if (sizeCode.equals("11"))
        {
            height = 230;
            width = 230;
        } else if (sizeCode.equals("8"))
        {
            height = 300;
            width = 300;
        }

        width = (int) (width * FrontPage.displayDensity);
        height = (int) (height * FrontPage.displayDensity);

        centerOffsetX = width / 2;
        centerOffsetY = height / 2;


        // Size changes make the old background the wrong size, so it is dropped and decoded again
        // at the new dimensions.
        releaseBitmap();
        loadBitmap();
    }

    /**
     * Measures the title in three paint sizes once, so drawing code can reuse the bounds without
     * measuring again.
     */
    @Override
    public final void setTitle(String title)
    {
        this.title = title;
        PaintPalette.whiteText55Paint.getTextBounds(title, 0, title.length(), titleBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.title, 0, this.title.length(), titleValueBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.title, 0, this.title.length(), titleLabelBounds);
    }

    /**
     * Stores the unit and caches its bounds in three paint sizes; setValue calls this when a
     * preference switches the unit label.
     */
    @Override
    public final void setUnit(String unit)
    {
        this.unit = unit;
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), unitBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), unitValueBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(unit, 0, unit.length(), unitLabelBounds);
    }

    /**
     * Each block below matches the current unit, rewrites its label to follow the preference, and
     * picks a factor and offset. Raw values are taken as km/h, metres, °C and psi, since only
     * those labels keep factor 1.
     */
    @Override
    public final void setValue(double value, long timestamp)
    {
        if (unit.toLowerCase().equals("km/h") || unit.toLowerCase().equals("mph"))
        {
            if (FrontPage.getBooleanPref("mphPref", false))
            {
                if (unit.toLowerCase().equals("km/h")) setUnit("mph");
                unitFactor = 0.6213712f;
                unitOffset = 0;
            } else if (!FrontPage.getBooleanPref("mphPref", false))
            {
                if (unit.toLowerCase().equals("mph")) setUnit("km/h");
                unitFactor = 1.0f;
                unitOffset = 0;

            }
        }

        if ("ft".equals(unit.toLowerCase()) || "m".equals(unit.toLowerCase()))
        {
            if (FrontPage.getBooleanPref("feetPref", false))
            {
                if ("m".equals(unit.toLowerCase())) setUnit("ft");
                unitFactor = 3.28084f;
                unitOffset = 0;
            } else if (!FrontPage.getBooleanPref("feetPref", false))
            {
                if ("ft".equals(unit.toLowerCase())) setUnit("m");
                unitFactor = 1.0f;
                unitOffset = 0;
            }
        }

        if (unit.toLowerCase().equals("°c") || unit.toLowerCase().equals("°f"))
        {
            if (!FrontPage.getBooleanPref("celsius", true))
            {
                if (unit.toLowerCase().equals("°c")) setUnit("°F");
                // Celsius to Fahrenheit is value times 1.8 plus 32.
                unitFactor = 1.8f;
                unitOffset = 32.0f;
            } else if (FrontPage.getBooleanPref("celsius", true))
            {
                if (unit.toLowerCase().equals("°f")) setUnit("°C");
                unitFactor = 1.0f;
                unitOffset = 0;

            }
        }
        if ("psi".equals(unit.toLowerCase()) || "bar".equals(unit.toLowerCase())) {
            if (FrontPage.getBooleanPref("psiSetting", true)) {
                if ("bar".equals(unit.toLowerCase())) setUnit("psi");
                unitFactor = 1.0f;
                unitOffset = 0;
            } else if (!FrontPage.getBooleanPref("psiSetting", true)) {
                if ("psi".equals(unit.toLowerCase())) setUnit("bar");
                // Converts psi to bar; 100 psi becomes about 6.9.
                unitFactor = 0.068947576f;
                unitOffset = 0;
            }
        }

        // Example: 100 with "°C" and the celsius preference off gives 100 × 1.8 + 32 = 212,
        // formatted as "212.0".
        double scaledValue = (value * unitFactor) + unitOffset;
        // Because lastValue starts at zero, a first reading of zero leaves the "-" placeholder and
        // triggers no redraw.
        if (scaledValue != lastValue)
        {
            valueText = numberFormat.format(scaledValue);
            PaintPalette.yellowTextXLPaint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
            PaintPalette.yellowTextLargePaint.getTextBounds(valueText, 0, valueText.length(), valueTextBounds);
            PaintPalette.yellowTextPaint.getTextBounds(valueText, 0, valueText.length(), valueLabelBounds);
            lastValue = scaledValue;
            invalidate();
        }
    }

    @Override
    public final void setX(int x)
    {
        // Moving the widget sets the shared redrawNeeded flag instead of invalidating just this
        // widget.
        this.x = x;
        Widget.redrawNeeded = true;
    }

    @Override
    public final void setY(int y)
    {
        this.y = y;
        Widget.redrawNeeded = true;
    }
}
