/*
 * Shows a tip panel whose content comes from a numeric key string. setLabel turns the key into a
 * translated, wrapped heading (tipLines) and a longer tip body (tipText). draw paints the cached
 * background, a fixed "Tip! (Tap me)" heading and those lines, and performAction shows tipText in
 * a dialog. setSizeCode must run before drawing looks right: it is the only place that computes
 * halfWidth and halfHeight, and it rebuilds the background bitmap at the new size.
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

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.DialogUtils;
import unnamed.Helpers;
import unnamed.PaintPalette;
import unnamed.Translator;

/**
 * A widget that shows a tip
 *
 *
 */
public final class HelpWidget extends Widget {

    public String title = ""; // Sensor name

    public int width;

    public int height;

    public int halfWidth;

    public int halfHeight;

    /**
     * Only a default label: width and height keep the constructor's 100x60 dp until setSizeCode is
     * called.
     */
    public String sizeCode = "7"; // Default size

    public boolean highlighted = false;

    /**
     * Cached background sized to width x height; null means loadBitmap should build it again.
     */
    public Bitmap bitmap;

    public final Rect titleBounds = new Rect();

    public final Rect valueBounds = new Rect();

    public final Rect footerBounds = new Rect();

    public final RectF bounds = new RectF();

    public String tipKey = "";

    public final Rect keyBounds = new Rect();
    public final Rect keyValueBounds = new Rect();
    public final Rect keyExtraBounds = new Rect();
    public final float scale;
    public String tipText = "";
    /**
     * Wrapped heading lines drawn under the label; empty until setLabel runs.
     */
    public String[] tipLines = new String[0];


    // Heading text, translated on first draw
    public String label = "";


    @Override
    public void releaseBitmap() {
        bitmap = null;
    }



    public HelpWidget() {
        super();
        // Default size
        width = (int) (100 * FrontPage.displayDensity);
        // Both sizes are scaled by the display density, e.g. density 2 gives 200x120 px.
        height = (int) (60 * FrontPage.displayDensity);

        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);

        // scale is taken once here, so a later change to FrontPage.displayDensity does not affect it.
        scale = FrontPage.displayDensity;
    }


    @Override
    public void draw(Canvas canvas) {

        // -9999 marks a widget that has not been placed; it is centred once, e.g. a 150x150 widget
        // on an 800x480 canvas gets x 325 and y 165.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }

        // Matched by the restore below, so the rotation and translation are undone before the
        // highlight is drawn.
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

        // From here text positions are relative to the widget's top-left corner.
        canvas.translate(x, y);


        // The translated heading is cached in label, so translation runs only on the first draw.
        if (label.length() == 0) {
            label = Translator.translate("Tip! (Tap me)");
        }
        Paint helpWidgetTextPaint = PaintPalette.whiteText17Paint;
        helpWidgetTextPaint.getTextBounds(label, 0, label.length(), titleBounds);
        canvas.drawText(label, Helpers.rectWidthOffset(titleBounds, 2, halfWidth), 32 * scale, helpWidgetTextPaint);
        // This local y hides the field y. The first line's baseline is 58*scale + 13*density, e.g.
        // 142 px at density 2, and each further line is 18*density lower.
        float y = 58 * scale + FrontPage.displayDensity * 13;
        for (int n = 0; n < tipLines.length; n++) {
            String s = tipLines[n];
            Paint helpPaint = PaintPalette.yellowText17Paint;
            helpPaint.getTextBounds(s, 0, s.length(), titleBounds);
            canvas.drawText(s, Helpers.rectWidthOffset(titleBounds, 2, halfWidth), y, helpPaint);
            y += FrontPage.displayDensity * 18;
        }

        canvas.restore();
        // Drawn after the restore, so the highlight sits in plain canvas coordinates without
        // rotation. The navy fill goes first and the orange outline on top.
        if (highlighted) {
            bounds.left = x;
            bounds.right = x + width;
            // this.y is needed because the local y declared above hides the field.
            bounds.top = this.y;
            bounds.bottom = this.y + height;
            canvas.drawRoundRect(bounds, 4f, 4f, PaintPalette.navyFillPaint);
            canvas.drawRoundRect(bounds, 4f, 4f, PaintPalette.orangeStrokePaint);
        }

    }


    @Override
    public int getHeight() {
        return height;
    }


    /*
    * (non-Javadoc)
    *
    * @see org.soltetec.torque.widgets.Widget#getTipKey()
    */
    @Override
    public String getLabel() {
        // Returns the raw key passed to setLabel, not the translated heading.
        return tipKey;
    }


    @Override
    public float getUnitScale() {
        // Fixed at 1; setUnitScale does not store anything.
        return 1f;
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
    public void performAction() {
        // Popup
        try {
            // Any Throwable from showing the dialog is swallowed, so a failed popup has no effect
            // on the widget.
            FrontPage.showDialog("Tip message", tipText, null);
        } catch (Throwable e) {
            // Ignore
        }
    }



    @Override
    public void loadBitmap() {
        // The decode target is the current size, so the size must be set before this runs, as
        // setSizeCode does.
        int cacheX = width;
        int cacheY = height;
        // Only a null bitmap is loaded. releaseBitmap() sets it to null so the next call rebuilds it,
        // and with skipImage the bitmap stays null and draw skips it.
        if (bitmap == null) {
            Bitmap cacheBack = null;

            // Find out what background image to use
            if (!backgroundDisabled) {
                // The theme's background file is used only when both the theme and its file are
                // present.
                if (AppState.currentMeterTheme != null && AppState.currentMeterTheme.displayBackgroundFile != null) {


                    AndroidUtils.appContext.getResources();


                    // Scale the theme's background image
                    cacheBack = BitmapUtils.decodeFile(AppState.currentMeterTheme.displayBackgroundFile, BitmapUtils.defaultConfig, cacheX, cacheY, false);
                }

                // Falls back to the bundled square drawable when there is no theme image or
                // decoding returned null. With backgroundDisabled neither branch runs and bitmap
                // stays null.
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
    public void setLabel(String tipKey) {
        this.tipKey = tipKey;

        String title;
        String tip;
        // Only the keys "1" to "6" have text; any other key gets the "No tip" fallback. A null key
        // throws NullPointerException here.
        if (tipKey.equals("1")) {
            title = "Custom dashboards and themes";
            tip = "Press and hold on a display to pop up a menu letting you configure, move, remove or even add new types of display!\n\nDon't like the style of gauges? - go to Settings->Themes and choose from one of many user submitted themes!";
        } else if (tipKey.equals("2")) {
            title = "No tip";
            tip = "There may be more sensors available for your vehicle - Go into Settings->Manage extra PIDs->Add predefined list to add custom sensors";
        } else if (tipKey.equals("3")) {
            title = "No tip";
            tip = "You can enable 'Faster Communications' in the OBD adapter settings to get faster updates! (All adapters should work with this setting enabled)";
        } else if (tipKey.equals("4")) {
            title = "No tip";
            tip = "There are lots of plugins available - check out Google Play for torque plugins";
        } else if (tipKey.equals("5")) {
            title = "Setup your vehicle profile";
            tip = "0-60 and HP/Torque displays need the vehicle profile setting up with the correct vehicle weight(this includes driver weight and fuel).\n\nFor HP and Torque tests, it's important to do your run on a flat road (hills may affect the reading), and to start from a slow rolling start so to prevent wheelspin\n\nAs always, don't perform the tests on public roads and always put safety first!\n\nYou can remove this display by pressing and holding until a menu pops up and choosing 'delete'";
        } else if (tipKey.equals("6")) {
            title = "Clearing fault codes and emissions monitors";
            tip = "Emissions monitors are reset by the ECU each time fault codes are cleared.\n\nIt may take a while (in some cases several times driving the vehicle from cold and warm starts) before all the tests complete after being reset.\n\nThe tests will generate a fault code if they find a problem with the vehicle\n\nIf a test is 'Not available' it means that it is not part of the emissions check or that component is not present in the vehicle to test";
        } else {
            title = "No tip";
            tip = "No help for this widget";
        }

        // The heading is translated before wrapping, so the wrap works on the translated text.
        // tipText is shown only in the dialog, never on the panel.
        tipLines = DialogUtils.wrapLines(Translator.translate(title), 15);
        tipText = Translator.translate(tip);

        // The key is measured with three paints into keyBounds, keyValueBounds and keyExtraBounds.
        Paint smallPaint = PaintPalette.whiteText55Paint;
        smallPaint.getTextBounds(this.tipKey, 0, this.tipKey.length(), keyBounds);

        Paint largePaint = PaintPalette.whiteTextLargePaint;
        largePaint.getTextBounds(this.tipKey, 0, this.tipKey.length(), keyValueBounds);

        Paint medPaint = PaintPalette.whiteText24BPaint;
        medPaint.getTextBounds(this.tipKey, 0, this.tipKey.length(), keyExtraBounds);

    }


    /*
     * (non-Javadoc)
     *
     * @see org.soltetec.torque.widgets.Widget#setUnitScale(float )
     */
    @Override
    public void setUnitScale(float unitScale) {
    }


    @Override
    public void setHighlighted(boolean hl) {
        this.highlighted = hl;
    }


    @Override
    public void setSizeCode(String sizeCode) {

        // The size code selects the size in dp. Any other code keeps the current, already scaled,
        // width and height.
        this.sizeCode = sizeCode;
        // Set width and height based on the size string
        if (sizeCode.equals("7")) {
            // Large
            this.height = 150;
            this.width = 150;
        } else if (sizeCode.equals("11")) {
            // Extra large
            this.height = 220;
            this.width = 220;
        } else if (sizeCode.equals("8")) {
            // Extra extra large
            this.height = 300;
            this.width = 300;
        }
        if (sizeCode.equals("7") || sizeCode.equals("11") || sizeCode.equals("8")) {
            // The compound assignment truncates back to int, e.g. "11" at density 1.33 gives 292
            // px, and halfWidth then becomes 146.
            width *= FrontPage.displayDensity;
            height *= FrontPage.displayDensity;
        }
        halfWidth = width / 2;
        halfHeight = height / 2;

        // loadBitmap only builds a null bitmap, so releasing first forces a rebuild at the new
        // size.
        releaseBitmap();
        loadBitmap();
    }


    @Override
    public void setTitle(String title) {
        this.title = title;

        Paint sitePaint = PaintPalette.whiteText55Paint;
        sitePaint.getTextBounds(this.title, 0, this.title.length(), titleBounds);

        Paint largePaint = PaintPalette.whiteTextLargePaint;
        largePaint.getTextBounds(this.title, 0, this.title.length(), valueBounds);

        Paint medPaint = PaintPalette.whiteText24BPaint;
        medPaint.getTextBounds(this.title, 0, this.title.length(), footerBounds);
    }


    @Override
    public void setValue(double value, long rawValue) {

    }


    @Override
    public void setX(int newX) {
        this.x = newX;
        // Sets the shared redraw flag so the move shows on the next redraw.
        Widget.redrawNeeded = true;
    }


    @Override
    public void setY(int newY) {
        this.y = newY;
        Widget.redrawNeeded = true;
    }


    @Override
    public void animate() {
        // frameCount is incremented here and again in the check below, so it advances by two per
        // call while rotating.
        frameCount++;
        // Animate the rotation if it changes
        if ((rotation != targetRotation)) {
            invalidate();
            // While the count is below 55, rotation jumps straight to the target. After that it
            // eases by a tenth of the remaining gap each call, e.g. 0 toward 90 moves 9, then 8.1,
            // and snaps once the gap is under 0.1.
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

}
