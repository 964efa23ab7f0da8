/*
 * Draws a clock panel that shows a translated "Clock" heading, the current time and the date over
 * a theme or default background. draw() formats the system time on every call with a 24-hour or
 * 12-hour pattern, chosen by the clockAMPM preference. The time goes through drawMultilineText,
 * which shares the textY cursor with draw(). setValue and setScale do nothing, so animate() only
 * eases rotation, and setSizeCode sets the size and pivot before reloading the background.
 */
package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.BitmapUtils;
import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.Helpers;
import unnamed.PaintPalette;
import unnamed.Translator;
import unnamed.MeterTheme;

public final class Clock extends Widget {

    /**
     * Pixel size used before setSizeCode is called; setSizeCode replaces both values.
     */
    public int width = (int) (100 * FrontPage.displayDensity), height = (int) (60 * FrontPage.displayDensity);
    public String sizeName = "7";
    public String label = "";
    public String title = "";
    public final Rect labelBounds = new Rect(), labelSmallBounds = new Rect(), labelTinyBounds = new Rect(),
            titleBounds = new Rect(), titleSmallBounds = new Rect(), titleTinyBounds = new Rect();
    public boolean showBorder = false;
    public final RectF borderBounds = new RectF();
    public final float density;
    public Bitmap backgroundBitmap;
    public int pivotX, pivotY;

    /**
     * These formatters are built once and reused on every draw. The AM/PM marker goes on the date
     * line, so the 12-hour time has none.
     */
    public final SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm"), timeFormat12 = new SimpleDateFormat("h:mm"),
            dateFormat = new SimpleDateFormat("dd MMM yy"), dateFormatAmPm =  new SimpleDateFormat("dd MMM yy a");
    /**
     * Vertical cursor for time lines; draw() resets it and drawMultilineText moves it down one
     * step per line break.
     */
    public float textY;


    public Clock() {
        super();
        this.density = FrontPage.displayDensity;
        NumberFormat decimalFormat = NumberFormat.getInstance();
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
    }

    @Override
    public void releaseBitmap() {
        backgroundBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        final float density = this.density;
        final Canvas myCanvas = canvas;
        // An x of -9999 centres the clock on the canvas at the first draw, and x and y keep that
        // position afterwards.
        if (x == -9999) {
            y = myCanvas.getHeight() / 2 - (int) height / 2;
            x = myCanvas.getWidth() / 2 - (int) width / 2;
        }
        canvas.save();
        if (rotation != 0) {
            canvas.rotate(rotation, x + pivotX, y + pivotY);
        }
        // Reset on every draw because drawMultilineText moves it down. Without the reset,
        // multi-line text would drift lower on each frame.
        textY = 94 * density;
        // Background
        RectF myBorderBounds = this.borderBounds;
        myBorderBounds.left = x;
        myBorderBounds.right = x + width;
        myBorderBounds.top = y;
        myBorderBounds.bottom = y + height;

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            myCanvas.drawBitmap(backgroundBitmap, x, y, null);
        }


        // The clock display
        canvas.translate(x, y);

        canvas.save();
        float wid = width;
        float hig = height;
        float orig = 150 * density;
        // Content is laid out in a 150*density space and scaled about (pivotX, 0) in the
        // translated canvas. Size code 7 gives a factor of 1, and code 8 doubles it.
        canvas.scale(wid / orig, hig / orig, pivotX, 0);

        String myTitle = Translator.translate("Clock");
        Paint myTimePaint = PaintPalette.whiteText24BPaint;
        myTimePaint.getTextBounds(myTitle, 0, myTitle.length(), labelBounds);
        // The heading is measured into labelBounds, and Helpers.rectWidthOffset with pivotX gives
        // its x position; labelBounds is scratch space that later measurements overwrite.
        canvas.drawText(myTitle, Helpers.rectWidthOffset(labelBounds, 2, pivotX), 36 * density, myTimePaint);

        String date;
        // The preference is read on every draw, so a change shows at the next frame.
        boolean showAmPm = FrontPage.getBooleanPref("clockAMPM", false);
        if (showAmPm) {
            date = dateFormatAmPm.format(new Date());
            String time = timeFormat12.format(new Date());
            drawMultilineText(canvas, time, textY);
        } else {
            date = dateFormat.format(new Date());
            String time = timeFormat24.format(new Date());
            drawMultilineText(canvas, time, textY);
        }

        myTimePaint.getTextBounds(date, 0, date.length(), labelBounds);
        // The date is drawn at 130*density, below the time, which starts at 94*density.
        canvas.drawText(date, Helpers.rectWidthOffset(labelBounds, 2, pivotX), 130 * density, myTimePaint);
        canvas.restore();

        canvas.restore();

        // The border is drawn after both restores, so it is unrotated and lies on top of the clock
        // content.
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
        // The clock has no value scale, so this always returns 1 and setScale ignores its
        // argument.
        return 1F;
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
        // Decodes only when no bitmap is held, at the current pixel size. A hidden clock keeps
        // null. The theme's general display background is tried first, then the default drawable.
        if (backgroundBitmap == null) {
            Bitmap theResult = null;
            int myWidth = width, myHeight = height;
            if (!hidden) {
                MeterTheme myTheme = AppState.currentMeterTheme;
                if (myTheme != null && myTheme.displayBackgroundFile != null) {
                    AndroidUtils.appContext.getResources();
                    theResult = BitmapUtils.decodeFile(myTheme.displayBackgroundFile, BitmapUtils.defaultConfig, myWidth, myHeight, false);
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
        // The title is measured with three paints into separate bounds fields.
        PaintPalette.whiteText55Paint.getTextBounds(title, 0, title.length(), titleBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.title, 0, this.title.length(), titleSmallBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.title, 0, this.title.length(), titleTinyBounds);
    }


    @Override
    public void setScale(float scale) {

    }

    @Override
    public void setShowBorder(boolean showValue) {
        this.showBorder = showValue;

    }

    @Override
    public void setSizeCode(String sizeName) {
        this.sizeName = sizeName;
        // Codes 7, 11 and 8 give squares of 150, 220 and 300 units, which are then multiplied by
        // display density; pivot is the centre.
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
        // Clearing the bitmap first makes loadBitmap decode a new one at the new size.
        backgroundBitmap = null;
        loadBitmap();
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
        // Measures the label with three paints, but draw() reuses labelBounds as scratch, so that
        // measurement is overwritten when the clock is drawn.
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.label, 0, this.label.length(), labelSmallBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(this.label, 0, this.label.length(), labelTinyBounds);
    }


    @Override
    public void setValue(double value, long time) {


    }

    @Override
    public void setX(int x) {
        this.x = x;
        Widget.redrawNeeded = true;
    }

    @Override
    public void setY(int y) {
        this.y = y;
        Widget.redrawNeeded = true;
    }

    @Override
    public void animate() {
        ++frameCount;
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

    public void drawMultilineText(Canvas myCanvas, String text, float yPos) {
        // Each line before a break is drawn at the current y. y then becomes textY plus 18*density
        // and is stored back into textY. For "12:30\nPM", "12:30" is drawn at 94*density and "PM"
        // at 112*density, and text after the last break is drawn only if it is not empty.
        if (text.contains("\n")) {
            while (text.contains("\n")) {
                String myLine1 = text.substring(0, text.indexOf("\n"));
                String myLine2 = text.substring(text.indexOf("\n") + 1, text.length());
                text = myLine2;
                PaintPalette.yellowTextMediumPaint.getTextBounds(myLine1, 0, myLine1.length(), labelBounds);
                myCanvas.drawText(myLine1, Helpers.rectWidthOffset(labelBounds, 2, pivotX), yPos, PaintPalette.yellowTextMediumPaint);
                yPos = textY + FrontPage.displayDensity * 18;
                textY = yPos;
            }
            if (text.length() > 0) {
                PaintPalette.yellowTextMediumPaint.getTextBounds(text, 0, text.length(), labelBounds);
                myCanvas.drawText(text, Helpers.rectWidthOffset(labelBounds, 2, pivotX), yPos, PaintPalette.yellowTextMediumPaint);
            }
        } else {
            // Text without a break is measured into labelBounds and drawn at yPos, leaving textY
            // unchanged.
            Paint myPaint = PaintPalette.yellowTextMediumPaint;
            myPaint.getTextBounds(text, 0, text.length(), labelBounds);
            myCanvas.drawText(text, Helpers.rectWidthOffset(labelBounds, 2, pivotX), yPos, myPaint);
        }
    }
}
