/*
 * Draws a square panel that rates driving style from engine load, showing one of eight tree images
 * with a matching driver title. setSizeCode fixes the pixel size and pivot, then releases and
 * reloads the background and tree bitmaps through releaseBitmap and loadBitmap. draw does nothing
 * until a background exists. Each draw call adds new engine load readings taken while moving to a
 * rolling average, stores the result in AppState under id 0xFF1236, reads it back and maps it to a
 * picture and a title. setValue converts an incoming number to the preferred unit and caches its
 * formatted text, and animate eases rotation toward targetRotation.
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
import unnamed.Helpers;
import unnamed.PaintPalette;
import unnamed.RollingAverage;
import unnamed.Translator;
import unnamed.MeterTheme;

/**
 * An Eco details panel
 */
public class EcoWidget extends Widget {

    /**
     * Centre of the panel in pixels, set by setSizeCode; draw rotates about x + pivotX, y + pivotY
     * and passes pivotX when placing each title.
     */
    public int pivotX = 0;
    public int pivotY = 0;

    /**
     * Last converted value from setValue, used to skip remeasuring an unchanged value; it starts
     * at 0, so a first converted value of exactly 0 leaves valueText as "-".
     */
    public double lastValue;
    /** The engine load readings taken while the vehicle moves, and the time of the last one. */
    public final RollingAverage loadAverage = new RollingAverage();
    /**
     * draw compares each reading's time with this one, so a reading is added once even though draw
     * runs on every frame.
     */
    public long loadTime;

    /**
     * The default code "8" does not resize the panel by itself; width and height keep their field
     * defaults until setSizeCode runs.
     */
    public String size = "8";

    public boolean highlighted = false;
    public Bitmap background;

    public final RectF bounds = new RectF();

    public int width = (int) (100 * FrontPage.displayDensity);
    public int height = (int) (FrontPage.displayDensity * 60);


    /**
     * Pixel width of tree1 after decoding, used to centre whichever tree image is drawn.
     */
    public int treeWidth = 0;

    public Bitmap tree1;
    public Bitmap tree2;
    public Bitmap tree3;
    public Bitmap tree4;
    public Bitmap tree5;
    public Bitmap tree6;
    public Bitmap tree7;
    public Bitmap tree8;
    /**
     * The same eight bitmaps in rating order, paired by index with driverTitles; releaseBitmap
     * empties the slots but leaves the tree1 to tree8 fields set.
     */
    public Bitmap[] treeImages;

    /**
     * Eight titles ordered from lowest to highest averaged load, translated once when the widget
     * is constructed; index i pairs with treeImages[i].
     */
    public final String[] driverTitles = new String[]{
            Translator.translate("Eco Warrior!"),
            Translator.translate("Green Machine"),
            Translator.translate("Sunday Driver"),
            Translator.translate("Mum and Dads Taxi"),
            Translator.translate("Average Commuter"),
            Translator.translate("Enthusiastic Driver"),
            Translator.translate("Lead feet"),
            Translator.translate("Road hog")};

    public final NumberFormat numberFormat = NumberFormat.getInstance();

    public String unit = "";
    /**
     * Scratch bounds shared by setUnit and by every title measured in draw, so its contents only
     * hold for the text measured last.
     */
    public final Rect titleBounds = new Rect();

    public String label = "";
    public final Rect labelBounds = new Rect();
    public final Rect labelBoundsSmall = new Rect();
    public final Rect labelBoundsBold = new Rect();

    public String valueText = "-";
    public final Rect valueBounds = new Rect();
    public final Rect valueBoundsSmall = new Rect();
    public final Rect valueBoundsBold = new Rect();

    public final Rect unitBounds = new Rect();
    public final Rect unitLabelBounds = new Rect();

    public final float scale = FrontPage.displayDensity;
    /**
     * Linear conversion applied in setValue as value * unitScale + unitOffset; getScale ignores it
     * and returns 1.
     */
    public float unitScale = 1f;
    public float unitOffset = 0;

    public EcoWidget() {
        // Values always show exactly one decimal, so 62.13712 becomes 62.1, with the default
        // locale's separator.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }

    /**
     * Release
     */
    @Override
    public void releaseBitmap() {
        // Only the slots are cleared, so treeImages keeps its length of 8 for the clamp in draw
        // until loadBitmap replaces it.
        try {
            if (treeImages != null) {
                for (int i = 0; i < treeImages.length; i++) {
                    treeImages[i] = null;
                }
            }
        } catch (Throwable r) {
            AppState.logger.logException(r);
        }

        // With no background, draw returns early, and the next loadBitmap call decodes everything
        // again.
        background = null;
    }


    /**
     * Draw this
     */
    @Override
    public void draw(Canvas canvas) {

        // Nothing is drawn until loadBitmap has produced a background, which also keeps draw from
        // using tree images that are not loaded yet.
        if (background == null) {
            return;
        }

        // -9999 marks a panel that has not been placed; it is centred on the canvas, and because x
        // and y are overwritten it keeps that spot on later frames.
        if (x == -9999) {
            y = canvas.getHeight() / 2 - height / 2;
            x = canvas.getWidth() / 2 - width / 2;
        }

        // This save pairs with the restore after the tree section, so the rotation and the
        // translate below only affect the panel contents.
        canvas.save();
        if (rotation != 0) {
            canvas.rotate(rotation, x + pivotX, y + pivotY);
        }

        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;

        if (!background.isRecycled()) {
            canvas.drawBitmap(background, x, y, null);
        }

        // From here on, drawing is relative to the panel's top left corner, so 42 * scale and the
        // later offsets are distances inside the panel.
        canvas.translate(x, y);


        // Display the titles
        {
            String title = Translator.translate("Eco Widget");
            Paint p = PaintPalette.whiteText17Paint;
            p.getTextBounds(title, 0, title.length(), titleBounds);
            float xpos = Helpers.rectWidthOffset(titleBounds, 2, pivotX);
            canvas.drawText(title, xpos, 42 * scale, p);
        }

        // The rating: engine load (01 04) over 100, averaged over its last readings while the
        // vehicle moves (01 0D above 0). Reading both keeps them polled.
        Object load = AppState.getPidValue(4), speed = AppState.getPidValue(13);
        // For example, a load of 45.0 adds the sample 0.45, and the new average is published under
        // 0xFF1236.
        if (load instanceof Double && speed instanceof Double && (Double) speed > 0 && AppState.getValueTime(4) != loadTime) {
            loadTime = AppState.getValueTime(4);
            AppState.setPidValue(0xFF1236, (double) loadAverage.addSample(((Double) load).floatValue() / 100));
        }

        // And the diagram of the tree...
        if (AppState.getPidValue(0xFF1236) != null) {
            Double v = (Double) AppState.getPidValue(0xFF1236);

            // A rating from 0 to 1 is spread over the entries as about v * 8: 0.45 gives 3.6,
            // truncated to 3, which is Mum and Dads Taxi with tree4; 1.0 gives just over 8 and is
            // clamped to 7.
            int index = (int) ((v * .8f) * 10);
            if (index < 0) {
                index = 0;
            }
            if (index > treeImages.length - 1) {
                index = treeImages.length - 1;
            }

            String title = driverTitles[index];
            {
                Paint p = PaintPalette.whiteText17Paint;
                p.getTextBounds(title, 0, title.length(), titleBounds);
                float xpos = Helpers.rectWidthOffset(titleBounds, 2, pivotX);
                canvas.drawText(title, xpos, 270 * scale, p);
                canvas.drawBitmap(treeImages[index], (width / 2) - (treeWidth / 2), 32 * scale, PaintPalette.whiteGlowFillPaint);
            }

        } else {
            // Until a rating exists, the fourth tree is shown with a fixed, untranslated prompt.
            String title = "Waiting for vehicle to move";
            {
                Paint p = PaintPalette.whiteText17Paint;
                p.getTextBounds(title, 0, title.length(), titleBounds);
                float xpos = Helpers.rectWidthOffset(titleBounds, 2, pivotX);
                canvas.drawText(title, xpos, 270 * scale, p);
                canvas.drawBitmap(tree4, (width / 2) - (treeWidth / 2), 32 * scale, PaintPalette.whiteGlowFillPaint);
            }
        }
        canvas.restore();
        // The highlight is drawn after restore, so it uses absolute canvas coordinates and is
        // never rotated; the navy fill covers the panel before the orange outline goes on top.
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
        return label;
    }


    @Override
    public float getScale() {
        return 1.0f;
    }


    @Override
    public String getSizeCode() {
        return size;
    }


    @Override
    public String getUnit() {
        return unit;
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
        // Decodes only when the background is missing, so a second call without releaseBitmap
        // keeps the current bitmaps.
        if (background == null) {
            int w = width;
            int h = height;
            Bitmap bmp = null;

            // With backgroundDisabled, bmp stays null and so does background, and draw then
            // returns before drawing anything.
            if (!backgroundDisabled) {
                MeterTheme mt = AppState.currentMeterTheme;

                // A theme background file is tried first; the bundled defaultsquare resource is
                // used if there is no file or decoding it returns null.
                if (mt != null && mt.displayBackgroundFile != null) {
                    Resources resources = AndroidUtils.appContext.getResources();
                    java.io.File fileUri = mt.displayBackgroundFile;
                    bmp = BitmapUtils.decodeFile(fileUri, BitmapUtils.defaultConfig, w, h, false);
                }

                if (bmp == null) {
                    Resources resources = AndroidUtils.appContext.getResources();
                    bmp = BitmapUtils.decodeResource(resources, R.drawable.defaultsquare, BitmapUtils.defaultConfig, w, h, false);
                }
            }

            background = bmp;
            // Trees are decoded within bounds of the panel size divided by 1.3; at 300 x 300
            // pixels that is about 230.8 x 230.8.
            float scaledWidth = width / 1.3f;
            float scaledHeight = height / 1.3f;

            tree1 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree1, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree2 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree2, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree3 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree3, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree4 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree4, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree5 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree5, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree6 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree6, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree7 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree7, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            tree8 = BitmapUtils.decodeResource(AndroidUtils.appContext.getResources(), R.drawable.tree8, BitmapUtils.defaultConfig, scaledWidth, scaledHeight, false);
            treeWidth = tree1.getWidth();
            treeImages = new Bitmap[]{
                    tree1, tree2, tree3, tree4, tree5, tree6, tree7, tree8
            };
        }
    }


    @Override
    public void setLabel(String label) {
        this.label = label;
        // A null label would fail here on label.length(), so callers must pass a string.
        PaintPalette.whiteText55Paint.getTextBounds(label, 0, label.length(), labelBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(this.label, 0, this.label.length(), labelBoundsSmall);
        PaintPalette.whiteText24BPaint.getTextBounds(this.label, 0, this.label.length(), labelBoundsBold);
    }

    /**
     * The angle is ignored, and rotation and targetRotation are left unchanged.
     */
    @Override
    public void setRotation(float angle) {
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void setSizeCode(String size) {
        // Codes 7, 11 and 8 select squares of 140, 230 and 300 density independent pixels; at
        // density 2, code 7 gives 280 x 280 pixels and a pivot of 140, 140. Any other code keeps
        // the current width and height, which are still multiplied below.
        this.size = size;
        // Decide the size
        if (size.equals("7")) {
            height = 140;
            width = 140;
        } else if (size.equals("11")) {
            height = 230;
            width = 230;
        } else if (size.equals("8")) {
            height = 300;
            width = 300;
        }


        // The compound assignment truncates to int: code 11 at density 1.33 gives 305.9, stored as
        // 305.
        width *= FrontPage.displayDensity;
        height *= FrontPage.displayDensity;
        // New Create the pivot points
        pivotX = width / 2;
        pivotY = height / 2;

        // Call reload to create the background bitmap
        releaseBitmap();
        // releaseBitmap has just cleared the background, which is what lets loadBitmap decode
        // again at the new size.
        loadBitmap();

    }


    /**
     * Set the unit for display.
     */
    @Override
    public void setUnit(String unit) {
        this.unit = unit;
        // The unit's size 55 bounds go into titleBounds, which draw overwrites when it measures
        // titles.
        PaintPalette.whiteText55Paint.getTextBounds(unit, 0, unit.length(), titleBounds);
        PaintPalette.whiteTextLargePaint.getTextBounds(unit, 0, unit.length(), unitBounds);
        PaintPalette.whiteText24BPaint.getTextBounds(unit, 0, unit.length(), unitLabelBounds);
    }


    /**
     * Set the value that will be displayed.
     */
    @Override
    public void setValue(double valuePrefs, long dateP) {

        // Each unit family is checked in turn: the preference decides whether setUnit switches the
        // stored unit, and it sets unitScale and unitOffset for that family. A unit in none of the
        // families keeps the previous scale and offset.
        if (unit.toLowerCase().equals("km/h") || unit.toLowerCase().equals("mph")) {
            boolean mph = FrontPage.getBooleanPref("mphPref", false);
            if (mph) {
                if (unit.toLowerCase().equals("km/h")) {
                    setUnit("mph");
                }
                // Input is taken as km/h: 100 becomes 62.13712, shown as 62.1.
                unitScale = 0.6213712f;
                unitOffset = 0;
            } else {
                if (!mph) {
                    if (unit.toLowerCase().equals("mph")) {
                        setUnit("km/h");
                    }
                    unitScale = 1f;
                    unitOffset = 0;
                }
            }
        }
        if ("ft".equals(unit.toLowerCase()) || "m".equals(unit.toLowerCase())) {
            boolean feet = FrontPage.getBooleanPref("feetPref", false);
            if (feet) {
                if ("m".equals(unit.toLowerCase())) {
                    setUnit("ft");
                }
                // Input is taken as metres: 10 becomes 32.8084, shown as 32.8.
                unitScale = 3.28084f;
                unitOffset = 0;
            } else {
                if (!feet) {
                    if ("ft".equals(unit.toLowerCase())) {
                        setUnit("m");
                    }
                    unitScale = 1f;
                    unitOffset = 0;
                }
            }
        }

        if (unit.toLowerCase().equals("°c") || unit.toLowerCase().equals("°f")) {
            boolean celsius = FrontPage.getBooleanPref("celsius", true);
            if (!celsius) {
                if (unit.toLowerCase().equals("°c")) {
                    setUnit("°F");
                }
                // Input is taken as Celsius: 20 becomes 20 * 1.8 + 32 = 68.0.
                unitScale = 1.8f;
                unitOffset = 32f;
            } else {
                if (celsius) {
                    if (unit.toLowerCase().equals("°f")) {
                        setUnit("°C");
                    }
                    unitScale = 1f;
                    unitOffset = 0;
                }
            }
        }

        if ("psi".equals(unit.toLowerCase()) || "bar".equals(unit.toLowerCase())) {
            // This preference defaults to true, and input is taken as psi: it is unchanged when
            // psi is preferred, otherwise 30 becomes about 2.068, shown as 2.1 bar.
            boolean psi = FrontPage.getBooleanPref("psiSetting", true);
            if (psi) {
                if ("bar".equals(unit.toLowerCase())) {
                    setUnit("psi");
                }
                unitScale = 1f;
                unitOffset = 0;
            } else {
                if (!psi) {
                    if ("psi".equals(unit.toLowerCase())) {
                        setUnit("bar");
                    }
                    unitScale = 0.068947576f;
                    unitOffset = 0;
                }
            }
        }

        double value = valuePrefs;

        // Adjust it for scale and offset as required
        value = (value * unitScale) + unitOffset;

        // The comparison is exact and made after conversion; only a changed value is reformatted,
        // measured in three paints and invalidated.
        if (value != lastValue) {
            valueText = numberFormat.format(value);
            PaintPalette.yellowTextXLPaint.getTextBounds(valueText, 0, valueText.length(), valueBounds);
            PaintPalette.yellowTextLargePaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsSmall);
            PaintPalette.yellowTextPaint.getTextBounds(valueText, 0, valueText.length(), valueBoundsBold);
            lastValue = value;
            invalidate();
        }
    }


    @Override
    public void setX(int x) {
        this.x = x;
        redrawNeeded = true;
    }

    @Override
    public void setY(int y) {
        this.y = y;
        redrawNeeded = true;
    }


    @Override
    public void animate() {
        // frameCount also advances in the check below, so it rises by two on calls where rotation
        // differs from targetRotation.
        frameCount++;

        if (rotation != targetRotation) {
            invalidate();

            // While the post-increment frameCount is under 55, rotation jumps straight to the
            // target, so early frames show no easing.
            if (frameCount++ < 55) {
                rotation = targetRotation;
            }

            // After that, each call closes a tenth of the remaining gap: going from 0 toward 90 it
            // moves 9, then 8.1, and it snaps to the target once the gap is under 0.1.
            float anim = Math.abs(rotation - targetRotation);
            if (anim >= 0.1f) {
                if (rotation < targetRotation) {
                    rotation += (anim / 10f);
                } else {
                    rotation -= (anim / 10f);
                }
            } else {
                rotation = targetRotation;
            }
        }
    }

}
