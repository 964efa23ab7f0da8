/*
 * Builds one set of Android Paint objects that the rest of the program reads through static
 * fields. The static block runs in three steps. It allocates every Paint and the three 256-slot
 * table arrays. It then wraps many of the same Paint objects into five group arrays. Last, it
 * calls initPaints, which sets color, style, alpha, stroke geometry and text metrics, scaling
 * sizes by FrontPage.displayDensity. initPaints also calls initAlphaRamp and its own loop to fill
 * the alpha table and the two hue tables. The named fields, the groups and the drawing code all
 * share the same objects, so a change made through any one of them is seen by the others.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;

import org.soltetec.torque.landing.FrontPage;

/**
 * Shared drawing palette. The class is abstract and has only static members, so it is never
 * instantiated. The fields are final references to mutable Paint objects, so calling a setter on
 * one at any drawing site changes it for every other user. Everything is created and configured
 * once when the class loads, using FrontPage.displayDensity as it stands then.
 */
public abstract class PaintPalette {
    /**
     * Each named field is assigned once in the static block. initPaints mutates the object the
     * field already points to and never replaces it. References that other code caches therefore
     * stay current, even after initPaints runs again.
     */
    public static final Paint blackFillPaint;
    public static final Paint translucentBlackFillPaint;
    public static final Paint brightGreenStrokePaint;
    public static final Paint darkGreenStrokePaint;
    public static final Paint whiteGlowFillPaint;
    public static final Paint whiteRoundFillPaint;
    public static final Paint whiteStrokeAlphaPaint;
    public static final Paint whiteRoundFillAlphaPaint;
    public static final Paint whiteStrokeRoundPaint;
    public static final Paint whiteStrokeButtPaint;
    public static final Paint whiteFillAlphaPaint;
    public static final Paint whiteFillThickPaint;
    public static final Paint greenFillPaint;
    public static final Paint greenFillThinPaint;
    public static final Paint greenFillThickPaint;
    public static final Paint redFillPaint;
    public static final Paint redFillWidePaint;
    public static final Paint redFillThickPaint;
    public static final Paint orangeFillPaint;
    public static final Paint orangeFillWidePaint;
    public static final Paint orangeFillThickPaint;
    public static final Paint navyFillPaint;
    public static final Paint orangeStrokePaint;
    public static final Paint grayStrokePaint;
    public static final Paint blackRoundStrokePaint;
    public static final Paint blackStrokePaint;
    public static final Paint yellowTextPaint;
    public static final Paint yellowTextXLPaint;
    public static final Paint yellowTextLargePaint;
    public static final Paint whiteTextLargePaint;
    public static final Paint whiteText55Paint;
    public static final Paint whiteText24BPaint;
    public static final Paint whiteText30Paint;
    public static final Paint whiteText37Paint;
    public static final Paint whiteText18BasePaint;
    public static final Paint yellowTextMediumPaint;
    public static final Paint yellowTextXXLPaint;
    public static final Paint yellowTextXLargePaint;
    public static final Paint whiteFillButtPaint;
    public static final Paint whiteStrokeButtWidePaint;
    public static final Paint whiteStrokeButt12Paint;
    public static final Paint whiteStrokeButt16Paint;
    public static final Paint yellowTextBoldPaint;
    public static final Paint translucentTextPaint;
    public static final Paint whiteText24Paint;
    public static final Paint blackDashedPaint;
    public static final Paint boldShadowTextPaint;
    public static final Paint outlinedShadowTextPaint;
    public static final Paint redStrokePaint;
    public static final Paint redStrokeBasicPaint;
    public static final Paint yellowStrokePaint;
    public static final Paint whiteText17Paint;
    public static final Paint yellowText17Paint;
    public static final Paint greenText17Paint;
    public static final Paint grayText17Paint;
    public static final Paint redText17Paint;
    public static final Paint shadowedText14Paint;
    public static final Paint blueShadowTextPaint;
    public static final Paint redShadowTextPaint;
    public static final Paint grayStrokeThinPaint;
    public static final Paint blackFillPlainPaint;
    public static final Paint greenFillPlainPaint;
    public static final Paint yellowFillPaint;
    public static final Paint redFillPlainPaint;
    public static final Paint grayTextSmallPaint;
    public static final Paint grayTextSmall2Paint;
    public static final Paint whiteTextBigPaint;
    public static final Paint whiteText18Paint;
    public static final Paint whiteText12Paint;
    public static final Paint whiteText10Paint;
    public static final Paint whiteText14Paint;
    public static final Paint whiteText18BoldPaint;
    public static final Paint whiteFillPaint;
    public static final Paint whiteAlpha200Paint;
    public static final Paint blackAlpha120Paint;
    /**
     * Anti-aliased paint with bitmap filtering turned on and no color set. It smooths bitmaps that
     * are drawn scaled or rotated.
     */
    public static final Paint filterBitmapPaint;
    /**
     * Indexed by alpha: entry a holds the color last passed to initAlphaRamp with alpha a. A
     * caller can pick a fade level by index without allocating a Paint. Entry 0 is fully
     * transparent and entry 255 is fully opaque.
     */
    public static final Paint[] alphaRampPaints;
    /**
     * Entry i strokes in a hue that moves from green at index 0 to red at index 255. Strokes are 8
     * scaled units wide with round joins and caps, so a value in 0–255 maps straight to a color.
     */
    public static final Paint[] hsvStrokePaints;
    /**
     * Holds the same hue as hsvStrokePaints at each index. These paints use STROKE style with a
     * width of 1 scaled unit and default joins and caps.
     */
    public static final Paint[] hsvFillPaints;
    public static final Paint titleTextPaint;
    public static final Paint serifTextPaint;
    public static final Paint whiteTextBold18Paint;
    public static final Paint whiteTextBold25Paint;
    public static final Paint whiteTextAlpha120Paint;
    public static final Paint whiteTextScaledPaint;
    public static final Paint yellowText42Paint;
    public static final Paint boldTypefacePaint;
    public static final Paint whiteText17BoldPaint;
    public static final Paint translucentBlackFilterPaint;
    public static final Paint translucentBlackAltPaint;
    public static final Paint overlayFilterPaint;
    /**
     * Groups store references to the named Paint objects, not copies, so a setter applied across a
     * group reaches the named fields too. A paint can belong to several groups; for example,
     * whiteText24Paint is in both mainPaintGroup and accentPaintGroup. mainPaintGroup also holds a
     * default-state Paint that has no field of its own.
     */
    public static final Paint[] mainPaintGroup;
    /**
     * Every member is a white or yellow text paint with a text size set. A bulk change here, such
     * as a new typeface, affects all of them and also the same objects inside mainPaintGroup.
     */
    public static final Paint[] accentPaintGroup;
    /**
     * Colored text paints: yellow ones at several sizes, red, green and gray ones at 17, and the
     * translucent white-derived paint.
     */
    public static final Paint[] textPaintGroup;
    /**
     * Three white paints with round caps. Two are FILL style and only whiteStrokeRoundPaint
     * strokes, so any style change made through this group alters how shapes drawn with the other
     * two render.
     */
    public static final Paint[] strokePaintGroup;
    /**
     * Ten white and green paints that mix FILL-style members with the three STROKE-style,
     * butt-capped whiteStrokeButt paints. A setter run over the group lands on both kinds.
     */
    public static final Paint[] fillPaintGroup;



    static {
        // This block only allocates. Each Paint keeps platform defaults (black, FILL, width 0, no
        // anti-aliasing) until initPaints runs at the end of the block.
        blackFillPaint = new Paint();
        translucentBlackFillPaint = new Paint();
        brightGreenStrokePaint = new Paint();
        darkGreenStrokePaint = new Paint();
        whiteGlowFillPaint = new Paint();
        whiteRoundFillPaint = new Paint();
        whiteStrokeAlphaPaint = new Paint();
        whiteRoundFillAlphaPaint = new Paint();
        whiteStrokeRoundPaint = new Paint();
        whiteStrokeButtPaint = new Paint();
        whiteFillAlphaPaint = new Paint();
        whiteFillThickPaint = new Paint();
        greenFillPaint = new Paint();
        greenFillThinPaint = new Paint();
        greenFillThickPaint = new Paint();
        redFillPaint = new Paint();
        redFillWidePaint = new Paint();
        redFillThickPaint = new Paint();
        orangeFillPaint = new Paint();
        orangeFillWidePaint = new Paint();
        orangeFillThickPaint = new Paint();
        // Local Paint that this class never configures, so it keeps default settings.
        // mainPaintGroup is the only way to reach it.
        Paint navyPlaceholderPaint = new Paint();
        navyFillPaint = new Paint();
        orangeStrokePaint = new Paint();
        grayStrokePaint = new Paint();
        blackRoundStrokePaint = new Paint();
        blackStrokePaint = new Paint();
        yellowTextPaint = new Paint();
        yellowTextXLPaint = new Paint();
        yellowTextLargePaint = new Paint();
        whiteTextLargePaint = new Paint();
        whiteText55Paint = new Paint();
        whiteText24BPaint = new Paint();
        whiteText30Paint = new Paint();
        whiteText37Paint = new Paint();
        whiteText18BasePaint = new Paint();
        yellowTextMediumPaint = new Paint();
        yellowTextXXLPaint = new Paint();
        yellowTextXLargePaint = new Paint();
        whiteFillButtPaint = new Paint();
        whiteStrokeButtWidePaint = new Paint();
        whiteStrokeButt12Paint = new Paint();
        whiteStrokeButt16Paint = new Paint();
        yellowTextBoldPaint = new Paint();
        translucentTextPaint = new Paint();
        whiteText24Paint = new Paint();
        blackDashedPaint = new Paint();
        boldShadowTextPaint = new Paint();
        outlinedShadowTextPaint = new Paint();
        redStrokePaint = new Paint();
        redStrokeBasicPaint = new Paint();
        yellowStrokePaint = new Paint();
        whiteText17Paint = new Paint();
        yellowText17Paint = new Paint();
        greenText17Paint = new Paint();
        grayText17Paint = new Paint();
        redText17Paint = new Paint();
        shadowedText14Paint = new Paint();
        blueShadowTextPaint = new Paint();
        redShadowTextPaint = new Paint();
        grayStrokeThinPaint = new Paint();
        blackFillPlainPaint = new Paint();
        greenFillPlainPaint = new Paint();
        yellowFillPaint = new Paint();
        redFillPlainPaint = new Paint();
        grayTextSmallPaint = new Paint();
        grayTextSmall2Paint = new Paint();
        whiteTextBigPaint = new Paint();
        whiteText18Paint = new Paint();
        whiteText12Paint = new Paint();
        whiteText10Paint = new Paint();
        whiteText14Paint = new Paint();
        whiteText18BoldPaint = new Paint();
        whiteFillPaint = new Paint();
        whiteAlpha200Paint = new Paint();
        blackAlpha120Paint = new Paint();
        filterBitmapPaint = new Paint();
        // All three tables start with 256 null slots. initPaints and initAlphaRamp fill them
        // later, so they must not be read before initPaints has run.
        alphaRampPaints = new Paint[256];
        hsvStrokePaints = new Paint[256];
        hsvFillPaints = new Paint[256];
        titleTextPaint = new Paint();
        serifTextPaint = new Paint();
        whiteTextBold18Paint = new Paint();
        whiteTextBold25Paint = new Paint();
        whiteTextAlpha120Paint = new Paint();
        whiteTextScaledPaint = new Paint();
        yellowText42Paint = new Paint();
        boldTypefacePaint = new Paint();
        whiteText17BoldPaint = new Paint();
        translucentBlackFilterPaint = new Paint();
        translucentBlackAltPaint = new Paint();
        overlayFilterPaint = new Paint();
        // The groups are built before their paints are configured. This is fine because each array
        // holds references and sees the settings initPaints applies afterwards.
        mainPaintGroup = new Paint[]{
                blackFillPaint, translucentBlackFillPaint, brightGreenStrokePaint, darkGreenStrokePaint,
                yellowTextBoldPaint, whiteText24Paint, whiteGlowFillPaint, whiteRoundFillPaint,
                translucentTextPaint, whiteRoundFillAlphaPaint, whiteStrokeRoundPaint, whiteFillAlphaPaint,
                whiteFillThickPaint, greenFillPaint, greenFillThinPaint, greenFillThickPaint,
                redFillPaint, redFillWidePaint, redFillThickPaint, orangeFillPaint,
                orangeFillWidePaint, orangeFillThickPaint, navyPlaceholderPaint, navyFillPaint,
                orangeStrokePaint, grayStrokePaint, blackRoundStrokePaint, blackStrokePaint,
                yellowTextPaint, yellowTextXLPaint, yellowTextLargePaint, yellowTextMediumPaint,
                yellowTextXXLPaint, yellowTextXLargePaint, whiteTextLargePaint, whiteText55Paint,
                whiteText24BPaint, redStrokeBasicPaint, yellowStrokePaint, whiteText17Paint,
                yellowText17Paint, redText17Paint, greenText17Paint, grayText17Paint,
                grayStrokeThinPaint, blackFillPlainPaint, greenFillPlainPaint, yellowFillPaint,
                redFillPlainPaint, whiteTextBigPaint, whiteText18Paint, whiteText12Paint,
                yellowText42Paint, whiteTextScaledPaint, whiteText10Paint, whiteText14Paint,
                whiteText18BoldPaint
        };
        accentPaintGroup = new Paint[]{
                whiteTextBigPaint, whiteText18Paint, whiteText12Paint, whiteText17Paint,
                yellowTextPaint, yellowTextXLPaint, yellowTextLargePaint, whiteTextLargePaint,
                whiteText55Paint, whiteText24BPaint, whiteText10Paint, whiteText14Paint,
                whiteText18BoldPaint, whiteText24Paint, whiteTextScaledPaint
        };
        textPaintGroup = new Paint[]{
                yellowTextMediumPaint, yellowTextXXLPaint, translucentTextPaint,
                yellowTextXLargePaint, yellowText17Paint, redText17Paint,
                greenText17Paint, grayText17Paint, yellowTextBoldPaint, yellowText42Paint
        };
        strokePaintGroup = new Paint[]{whiteRoundFillPaint, whiteRoundFillAlphaPaint, whiteStrokeRoundPaint};
        fillPaintGroup = new Paint[]{
                whiteGlowFillPaint, whiteFillAlphaPaint, whiteFillThickPaint, greenFillPaint,
                greenFillThinPaint, greenFillThickPaint, whiteFillButtPaint, whiteStrokeButtWidePaint,
                whiteStrokeButt12Paint, whiteStrokeButt16Paint
        };
        // This call must stay last. It writes into the three table arrays allocated above and
        // configures objects the groups already reference; if it ran before those lines it would
        // throw a NullPointerException.
        initPaints();
    }

    // Calling this forces the static initialiser to run.
    public static final void clInit() {
    }

    /**
     * Sets every property in one pass and adds nothing that depends on earlier calls. A second
     * call re-reads FrontPage.displayDensity and re-applies the settings to the same named paints.
     * It also replaces all 768 table entries with new Paint objects, so any old entry a caller
     * kept keeps the earlier values. Properties this method never sets, such as text alignment,
     * keep whatever a drawing site last gave them.
     */
    public static final void initPaints() {
        // This density multiplier feeds every scaled width and text size below. For example, at a
        // density of 2.0, 2.0f * scale gives a 4 px stroke. If it were 0, every scaled stroke
        // would become a hairline of width 0.
        float scale = FrontPage.displayDensity;
        // Gray anti-aliased outline, 2 scaled units wide.
        PaintPalette.grayStrokeThinPaint.setColor(Color.GRAY);
        PaintPalette.grayStrokeThinPaint.setStyle(Paint.Style.STROKE);
        PaintPalette.grayStrokeThinPaint.setAntiAlias(true);
        PaintPalette.grayStrokeThinPaint.setStrokeWidth(2.0f * scale);
        // Four plain opaque fills in black, green, yellow and red. They have no anti-aliasing and
        // no stroke settings.
        PaintPalette.blackFillPlainPaint.setColor(Color.BLACK);
        PaintPalette.blackFillPlainPaint.setStyle(Paint.Style.FILL);
        PaintPalette.greenFillPlainPaint.setColor(Color.GREEN);
        PaintPalette.greenFillPlainPaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowFillPaint.setColor(Color.YELLOW);
        PaintPalette.yellowFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.redFillPlainPaint.setColor(Color.RED);
        PaintPalette.redFillPlainPaint.setStyle(Paint.Style.FILL);
        PaintPalette.filterBitmapPaint.setAntiAlias(true);
        PaintPalette.filterBitmapPaint.setFilterBitmap(true);
        // Gray fill at alpha 200 of 255, about 78 percent opaque, with anti-aliased edges.
        PaintPalette.whiteFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteFillPaint.setColor(Color.GRAY);
        PaintPalette.whiteFillPaint.setAntiAlias(true);
        // setAlpha must come after setColor here. The color constant carries full alpha and would
        // overwrite an alpha set earlier.
        PaintPalette.whiteFillPaint.setAlpha(200);
        PaintPalette.whiteAlpha200Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteAlpha200Paint.setColor(Color.WHITE);
        PaintPalette.whiteAlpha200Paint.setAntiAlias(true);
        PaintPalette.whiteAlpha200Paint.setAlpha(200);
        // Black fill at alpha 120, about 47 percent opaque.
        PaintPalette.blackAlpha120Paint.setStyle(Paint.Style.FILL);
        PaintPalette.blackAlpha120Paint.setColor(Color.BLACK);
        PaintPalette.blackAlpha120Paint.setAntiAlias(true);
        PaintPalette.blackAlpha120Paint.setAlpha(120);
        PaintPalette.blackFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.blackFillPaint.setColor(Color.BLACK);
        PaintPalette.blackFillPaint.setAntiAlias(true);
        // Black at alpha 40 of 255, about 16 percent opaque, giving a faint dark wash.
        PaintPalette.translucentBlackFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.translucentBlackFillPaint.setColor(Color.BLACK);
        PaintPalette.translucentBlackFillPaint.setAlpha(40);
        PaintPalette.translucentBlackFillPaint.setAntiAlias(true);
        // FILL style with a round cap and no width set, so lines drawn with it are hairlines of
        // the default width 0. Fills are black at alpha 100.
        PaintPalette.blackRoundStrokePaint.setStyle(Paint.Style.FILL);
        PaintPalette.blackRoundStrokePaint.setColor(Color.BLACK);
        PaintPalette.blackRoundStrokePaint.setAlpha(100);
        PaintPalette.blackRoundStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.blackRoundStrokePaint.setAntiAlias(true);
        // Gray outline 4 scaled units wide with round caps; for example, 12 px at a density of
        // 3.0.
        PaintPalette.blackStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.blackStrokePaint.setColor(Color.GRAY);
        PaintPalette.blackStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.blackStrokePaint.setAntiAlias(true);
        PaintPalette.blackStrokePaint.setStrokeWidth(scale * 4.0f);
        // White at alpha 210, about 82 percent opaque. Its 8-scaled width and round cap only shape
        // lines, because drawLine strokes whatever style the paint has.
        PaintPalette.whiteGlowFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteGlowFillPaint.setColor(Color.WHITE);
        PaintPalette.whiteGlowFillPaint.setAlpha(210);
        PaintPalette.whiteGlowFillPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteGlowFillPaint.setAntiAlias(true);
        PaintPalette.whiteGlowFillPaint.setStrokeWidth(8.0f * scale);
        // serifTextPaint and titleTextPaint share this serif typeface, the 18-scaled size and the
        // 1.1 horizontal stretch. The first is a solid white fill and the second is a black
        // outline.
        Typeface typeface = Typeface.SERIF;
        PaintPalette.serifTextPaint.setTypeface(typeface);
        PaintPalette.serifTextPaint.setStyle(Paint.Style.FILL);
        PaintPalette.serifTextPaint.setColor(Color.WHITE);
        PaintPalette.serifTextPaint.setAlpha(255);
        PaintPalette.serifTextPaint.setAntiAlias(true);
        PaintPalette.serifTextPaint.setTextSize(scale * 18.0f);
        PaintPalette.serifTextPaint.setTextScaleX(1.1f);
        // Black serif outline at alpha 160, with glyph edges stroked 2.8 scaled units wide; for
        // example, 5.6 px at a density of 2.0.
        PaintPalette.titleTextPaint.setTextScaleX(1.1f);
        PaintPalette.titleTextPaint.setStrokeWidth(2.8f * scale);
        PaintPalette.titleTextPaint.setTypeface(typeface);
        PaintPalette.titleTextPaint.setStyle(Paint.Style.STROKE);
        PaintPalette.titleTextPaint.setColor(Color.BLACK);
        PaintPalette.titleTextPaint.setAntiAlias(true);
        PaintPalette.titleTextPaint.setAlpha(160);
        PaintPalette.titleTextPaint.setTextSize(18.0f * scale);
        // The widths in this run (2.0 and 1.0) are raw pixels, not multiplied by scale. These
        // lines stay 2 px or 1 px thick at every screen density.
        PaintPalette.whiteRoundFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteRoundFillPaint.setColor(Color.WHITE);
        PaintPalette.whiteRoundFillPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteRoundFillPaint.setAntiAlias(true);
        PaintPalette.whiteRoundFillPaint.setStrokeWidth(2.0f);
        // White outline 2 px wide at alpha 200, with default caps.
        PaintPalette.whiteStrokeAlphaPaint.setStyle(Paint.Style.STROKE);
        PaintPalette.whiteStrokeAlphaPaint.setColor(Color.WHITE);
        PaintPalette.whiteStrokeAlphaPaint.setAntiAlias(true);
        PaintPalette.whiteStrokeAlphaPaint.setStrokeWidth(2.0f);
        PaintPalette.whiteStrokeAlphaPaint.setAlpha(200);
        PaintPalette.whiteRoundFillAlphaPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteRoundFillAlphaPaint.setColor(Color.WHITE);
        PaintPalette.whiteRoundFillAlphaPaint.setAlpha(200);
        PaintPalette.whiteRoundFillAlphaPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteRoundFillAlphaPaint.setAntiAlias(true);
        PaintPalette.whiteRoundFillAlphaPaint.setStrokeWidth(1.0f);
        PaintPalette.whiteStrokeRoundPaint.setStyle(Paint.Style.STROKE);
        PaintPalette.whiteStrokeRoundPaint.setColor(Color.WHITE);
        PaintPalette.whiteStrokeRoundPaint.setAlpha(200);
        PaintPalette.whiteStrokeRoundPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteStrokeRoundPaint.setAntiAlias(true);
        PaintPalette.whiteStrokeRoundPaint.setStrokeWidth(2.0f);
        // Despite the STROKE in its name, this paint is FILL style. It has an unscaled 1 px width
        // and a default cap.
        PaintPalette.whiteStrokeButtPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteStrokeButtPaint.setColor(Color.WHITE);
        PaintPalette.whiteStrokeButtPaint.setAntiAlias(true);
        PaintPalette.whiteStrokeButtPaint.setStrokeWidth(1.0f);
        // redStrokePaint and redStrokeBasicPaint get identical settings but are separate objects.
        // Changing one leaves the other alone, and only redStrokeBasicPaint is in mainPaintGroup.
        PaintPalette.redStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.redStrokePaint.setColor(Color.rgb(255, 0, 0));
        PaintPalette.redStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.redStrokePaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.redStrokePaint.setAntiAlias(true);
        PaintPalette.redStrokeBasicPaint.setStyle(Paint.Style.STROKE);
        PaintPalette.redStrokeBasicPaint.setColor(Color.rgb(255, 0, 0));
        PaintPalette.redStrokeBasicPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.redStrokeBasicPaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.redStrokeBasicPaint.setAntiAlias(true);
        // Yellow outline 1.5 scaled units wide; for example, 4.5 px at a density of 3.0.
        PaintPalette.yellowStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.yellowStrokePaint.setColor(Color.rgb(255, 255, 0));
        PaintPalette.yellowStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.yellowStrokePaint.setStrokeWidth(scale * 1.5f);
        PaintPalette.yellowStrokePaint.setAntiAlias(true);
        // White at alpha 210 with a round-capped width of 4 scaled units.
        PaintPalette.whiteFillAlphaPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteFillAlphaPaint.setColor(Color.WHITE);
        PaintPalette.whiteFillAlphaPaint.setAlpha(210);
        PaintPalette.whiteFillAlphaPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteFillAlphaPaint.setStrokeWidth(4.0f * scale);
        PaintPalette.whiteFillAlphaPaint.setAntiAlias(true);
        // White at full opacity with a round-capped width of 4 scaled units, the opaque twin of
        // whiteFillAlphaPaint.
        PaintPalette.whiteFillButtPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteFillButtPaint.setColor(Color.WHITE);
        PaintPalette.whiteFillButtPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteFillButtPaint.setStrokeWidth(4.0f * scale);
        PaintPalette.whiteFillButtPaint.setAntiAlias(true);
        // The three whiteStrokeButt paints stroke at 8, 12 and 16 scaled units. Their butt caps
        // end flush at the endpoints, whereas round caps reach half the width beyond them; for
        // example, 8 px at 16 units and a density of 1.0.
        PaintPalette.whiteStrokeButtWidePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.whiteStrokeButtWidePaint.setColor(Color.WHITE);
        PaintPalette.whiteStrokeButtWidePaint.setStrokeCap(Paint.Cap.BUTT);
        PaintPalette.whiteStrokeButtWidePaint.setStrokeWidth(scale * 8.0f);
        PaintPalette.whiteStrokeButtWidePaint.setAntiAlias(true);
        PaintPalette.whiteStrokeButt12Paint.setStyle(Paint.Style.STROKE);
        PaintPalette.whiteStrokeButt12Paint.setColor(Color.WHITE);
        PaintPalette.whiteStrokeButt12Paint.setStrokeCap(Paint.Cap.BUTT);
        PaintPalette.whiteStrokeButt12Paint.setStrokeWidth(12.0f * scale);
        PaintPalette.whiteStrokeButt12Paint.setAntiAlias(true);
        PaintPalette.whiteStrokeButt16Paint.setStyle(Paint.Style.STROKE);
        PaintPalette.whiteStrokeButt16Paint.setColor(Color.WHITE);
        PaintPalette.whiteStrokeButt16Paint.setStrokeCap(Paint.Cap.BUTT);
        PaintPalette.whiteStrokeButt16Paint.setStrokeWidth(16.0f * scale);
        PaintPalette.whiteStrokeButt16Paint.setAntiAlias(true);
        // White at alpha 210 with a round-capped width of 6 scaled units.
        PaintPalette.whiteFillThickPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteFillThickPaint.setColor(Color.WHITE);
        PaintPalette.whiteFillThickPaint.setAlpha(210);
        PaintPalette.whiteFillThickPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.whiteFillThickPaint.setStrokeWidth(6.0f * scale);
        PaintPalette.whiteFillThickPaint.setAntiAlias(true);
        // Three opaque green paints with round caps. They differ only in width: 8, 4 and 6 scaled
        // units.
        PaintPalette.greenFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.greenFillPaint.setColor(Color.GREEN);
        PaintPalette.greenFillPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.greenFillPaint.setAntiAlias(true);
        PaintPalette.greenFillPaint.setStrokeWidth(8.0f * scale);
        PaintPalette.greenFillThinPaint.setStyle(Paint.Style.FILL);
        PaintPalette.greenFillThinPaint.setColor(Color.GREEN);
        PaintPalette.greenFillThinPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.greenFillThinPaint.setStrokeWidth(4.0f * scale);
        PaintPalette.greenFillThinPaint.setAntiAlias(true);
        PaintPalette.greenFillThickPaint.setStyle(Paint.Style.FILL);
        PaintPalette.greenFillThickPaint.setColor(Color.GREEN);
        PaintPalette.greenFillThickPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.greenFillThickPaint.setStrokeWidth(6.0f * scale);
        PaintPalette.greenFillThickPaint.setAntiAlias(true);
        // Three opaque red paints with round caps, widths 3, 2 and 3 scaled units. redFillPaint
        // and redFillThickPaint end up with identical settings.
        PaintPalette.redFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.redFillPaint.setColor(Color.RED);
        PaintPalette.redFillPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.redFillPaint.setAntiAlias(true);
        PaintPalette.redFillPaint.setStrokeWidth(scale * 3.0f);
        PaintPalette.redFillWidePaint.setStyle(Paint.Style.FILL);
        PaintPalette.redFillWidePaint.setColor(Color.RED);
        PaintPalette.redFillWidePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.redFillWidePaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.redFillWidePaint.setAntiAlias(true);
        PaintPalette.redFillThickPaint.setStyle(Paint.Style.FILL);
        PaintPalette.redFillThickPaint.setColor(Color.RED);
        PaintPalette.redFillThickPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.redFillThickPaint.setStrokeWidth(scale * 3.0f);
        PaintPalette.redFillThickPaint.setAntiAlias(true);
        // Orange at rgb(255, 180, 0), following the same 3, 2 and 3 width pattern as the red set
        // just above.
        PaintPalette.orangeFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.orangeFillPaint.setColor(Color.rgb(255, 180, 0));
        PaintPalette.orangeFillPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.orangeFillPaint.setAntiAlias(true);
        PaintPalette.orangeFillPaint.setStrokeWidth(scale * 3.0f);
        PaintPalette.orangeFillWidePaint.setStyle(Paint.Style.FILL);
        PaintPalette.orangeFillWidePaint.setColor(Color.rgb(255, 180, 0));
        PaintPalette.orangeFillWidePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.orangeFillWidePaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.orangeFillWidePaint.setAntiAlias(true);
        PaintPalette.orangeFillThickPaint.setStyle(Paint.Style.FILL);
        PaintPalette.orangeFillThickPaint.setColor(Color.rgb(255, 180, 0));
        PaintPalette.orangeFillThickPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.orangeFillThickPaint.setStrokeWidth(scale * 3.0f);
        PaintPalette.orangeFillThickPaint.setAntiAlias(true);
        // Black at alpha 105 with anti-aliasing off, so edges are hard. Lines are 8 scaled units
        // wide with round caps, and setAlpha follows setColor so the alpha sticks.
        PaintPalette.blackDashedPaint.setStyle(Paint.Style.FILL);
        PaintPalette.blackDashedPaint.setColor(Color.BLACK);
        PaintPalette.blackDashedPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.blackDashedPaint.setAntiAlias(false);
        PaintPalette.blackDashedPaint.setStrokeWidth(8.0f * scale);
        PaintPalette.blackDashedPaint.setAlpha(105);
        // Navy rgb(0, 0, 128) at alpha 128, about half opaque, 4 scaled units wide with round
        // caps.
        PaintPalette.navyFillPaint.setStyle(Paint.Style.FILL);
        PaintPalette.navyFillPaint.setColor(Color.rgb(0, 0, 128));
        PaintPalette.navyFillPaint.setAlpha(128);
        PaintPalette.navyFillPaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.navyFillPaint.setStrokeWidth(scale * 4.0f);
        PaintPalette.navyFillPaint.setAntiAlias(true);
        // Orange rgb(255, 147, 6) and mid gray outlines, both 2 scaled units wide at alpha 190,
        // about 75 percent opaque.
        PaintPalette.orangeStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.orangeStrokePaint.setColor(Color.rgb(255, 147, 6));
        PaintPalette.orangeStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.orangeStrokePaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.orangeStrokePaint.setAlpha(190);
        PaintPalette.orangeStrokePaint.setAntiAlias(true);
        PaintPalette.grayStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.grayStrokePaint.setColor(Color.rgb(128, 128, 128));
        PaintPalette.grayStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.grayStrokePaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.grayStrokePaint.setAlpha(190);
        PaintPalette.grayStrokePaint.setAntiAlias(true);
        // Pure green outline 2 scaled units wide and darker green rgb(0, 128, 0) outline 6 scaled
        // units wide, both with round caps.
        PaintPalette.brightGreenStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.brightGreenStrokePaint.setColor(Color.rgb(0, 255, 0));
        PaintPalette.brightGreenStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.brightGreenStrokePaint.setStrokeWidth(scale * 2.0f);
        PaintPalette.brightGreenStrokePaint.setAntiAlias(true);
        PaintPalette.darkGreenStrokePaint.setStyle(Paint.Style.STROKE);
        PaintPalette.darkGreenStrokePaint.setColor(Color.rgb(0, 128, 0));
        PaintPalette.darkGreenStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        PaintPalette.darkGreenStrokePaint.setStrokeWidth(scale * 6.0f);
        PaintPalette.darkGreenStrokePaint.setAntiAlias(true);
        // whiteTextBigPaint, whiteText24Paint and whiteTextScaledPaint get identical settings: 24
        // scaled units, narrowed to 95 percent width. They stay separate objects so each can be
        // changed alone.
        PaintPalette.whiteTextBigPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteTextBigPaint.setColor(Color.WHITE);
        PaintPalette.whiteTextBigPaint.setTextSize(24.0f * scale);
        PaintPalette.whiteTextBigPaint.setAntiAlias(true);
        PaintPalette.whiteTextBigPaint.setTextScaleX(0.95f);
        PaintPalette.whiteText24Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText24Paint.setColor(Color.WHITE);
        PaintPalette.whiteText24Paint.setTextSize(24.0f * scale);
        PaintPalette.whiteText24Paint.setAntiAlias(true);
        PaintPalette.whiteText24Paint.setTextScaleX(0.95f);
        // Yellow text at 24 and 42 scaled units, narrowed to 85 percent width. No bold typeface is
        // set.
        PaintPalette.yellowTextBoldPaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextBoldPaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextBoldPaint.setTextSize(24.0f * scale);
        PaintPalette.yellowTextBoldPaint.setAntiAlias(true);
        PaintPalette.yellowTextBoldPaint.setTextScaleX(0.85f);
        PaintPalette.yellowText42Paint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowText42Paint.setColor(Color.YELLOW);
        PaintPalette.yellowText42Paint.setTextSize(42.0f * scale);
        PaintPalette.yellowText42Paint.setAntiAlias(true);
        PaintPalette.yellowText42Paint.setTextScaleX(0.85f);
        PaintPalette.whiteTextScaledPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteTextScaledPaint.setColor(Color.WHITE);
        PaintPalette.whiteTextScaledPaint.setTextSize(24.0f * scale);
        PaintPalette.whiteTextScaledPaint.setAntiAlias(true);
        PaintPalette.whiteTextScaledPaint.setTextScaleX(0.95f);
        // No text scale is set, so glyphs keep their normal width of 1.0.
        PaintPalette.whiteText17Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText17Paint.setColor(Color.WHITE);
        PaintPalette.whiteText17Paint.setTextSize(17.0f * scale);
        PaintPalette.whiteText17Paint.setAntiAlias(true);
        // White bold text with a black drop shadow. The shadow has a blur radius of 3 and a (1, 1)
        // offset, in pixels that are not scaled by density. Typeface style 1 is bold.
        PaintPalette.shadowedText14Paint.setStyle(Paint.Style.FILL);
        PaintPalette.shadowedText14Paint.setShadowLayer(3.0f, 1.0f, 1.0f, Color.BLACK);
        PaintPalette.shadowedText14Paint.setColor(Color.WHITE);
        PaintPalette.shadowedText14Paint.setTextSize(14.5f * scale);
        PaintPalette.shadowedText14Paint.setTypeface(Typeface.defaultFromStyle(1));
        PaintPalette.shadowedText14Paint.setAntiAlias(true);
        PaintPalette.translucentTextPaint.setStyle(Paint.Style.FILL);
        // Reads the RGB of whiteTextBigPaint, so it must follow that paint's setColor above, which
        // makes the RGB white. The next line replaces the alpha of 90 with 120, so the result is
        // white at about 47 percent opacity.
        PaintPalette.translucentTextPaint.setColor(Color.argb(90, Color.red(PaintPalette.whiteTextBigPaint.getColor()), Color.green(PaintPalette.whiteTextBigPaint.getColor()), Color.blue(PaintPalette.whiteTextBigPaint.getColor())));
        PaintPalette.translucentTextPaint.setAlpha(120);
        // At 34.5 scaled units this is larger than the 24-unit white text. Style 0 selects the
        // normal, non-bold default typeface.
        PaintPalette.translucentTextPaint.setTextSize(34.5f * scale);
        PaintPalette.translucentTextPaint.setTypeface(Typeface.defaultFromStyle(0));
        PaintPalette.translucentTextPaint.setAntiAlias(true);
        PaintPalette.translucentTextPaint.setTextScaleX(0.95f);
        // Red and blue bold shadowed text, matching shadowedText14Paint in size and shadow. The
        // blue is rgb(0, 144, 255).
        PaintPalette.redShadowTextPaint.setStyle(Paint.Style.FILL);
        PaintPalette.redShadowTextPaint.setShadowLayer(3.0f, 1.0f, 1.0f, Color.BLACK);
        PaintPalette.redShadowTextPaint.setColor(Color.argb(255, 255, 0, 0));
        PaintPalette.redShadowTextPaint.setTextSize(14.5f * scale);
        PaintPalette.redShadowTextPaint.setTypeface(Typeface.defaultFromStyle(1));
        PaintPalette.redShadowTextPaint.setAntiAlias(true);
        PaintPalette.blueShadowTextPaint.setStyle(Paint.Style.FILL);
        PaintPalette.blueShadowTextPaint.setShadowLayer(3.0f, 1.0f, 1.0f, Color.BLACK);
        PaintPalette.blueShadowTextPaint.setColor(Color.argb(255, 0, 144, 255));
        PaintPalette.blueShadowTextPaint.setTextSize(14.5f * scale);
        PaintPalette.blueShadowTextPaint.setTypeface(Typeface.defaultFromStyle(1));
        PaintPalette.blueShadowTextPaint.setAntiAlias(true);
        // White text at alpha 120 and 20 scaled units; for example, 40 px at a density of 2.0.
        PaintPalette.whiteTextAlpha120Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteTextAlpha120Paint.setColor(Color.WHITE);
        PaintPalette.whiteTextAlpha120Paint.setAlpha(120);
        PaintPalette.whiteTextAlpha120Paint.setTextSize(20.0f * scale);
        PaintPalette.whiteTextAlpha120Paint.setAntiAlias(true);
        // Opaque white bold text at 18.5 and 25.5 scaled units.
        PaintPalette.whiteTextBold18Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteTextBold18Paint.setColor(Color.WHITE);
        PaintPalette.whiteTextBold18Paint.setAlpha(255);
        PaintPalette.whiteTextBold18Paint.setTextSize(18.5f * scale);
        PaintPalette.whiteTextBold18Paint.setTypeface(Typeface.defaultFromStyle(1));
        PaintPalette.whiteTextBold18Paint.setAntiAlias(true);
        PaintPalette.whiteTextBold25Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteTextBold25Paint.setColor(Color.WHITE);
        PaintPalette.whiteTextBold25Paint.setAlpha(255);
        PaintPalette.whiteTextBold25Paint.setTextSize(25.5f * scale);
        PaintPalette.whiteTextBold25Paint.setTypeface(Typeface.defaultFromStyle(1));
        PaintPalette.whiteTextBold25Paint.setAntiAlias(true);
        // Yellow, green, gray and red text at 17 scaled units, the same size as whiteText17Paint
        // so the colors line up in mixed runs.
        PaintPalette.yellowText17Paint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowText17Paint.setColor(Color.YELLOW);
        PaintPalette.yellowText17Paint.setTextSize(17.0f * scale);
        PaintPalette.yellowText17Paint.setAntiAlias(true);
        PaintPalette.greenText17Paint.setStyle(Paint.Style.FILL);
        PaintPalette.greenText17Paint.setColor(Color.GREEN);
        PaintPalette.greenText17Paint.setTextSize(17.0f * scale);
        PaintPalette.greenText17Paint.setAntiAlias(true);
        PaintPalette.grayText17Paint.setStyle(Paint.Style.FILL);
        PaintPalette.grayText17Paint.setColor(Color.GRAY);
        PaintPalette.grayText17Paint.setTextSize(17.0f * scale);
        PaintPalette.grayText17Paint.setAntiAlias(true);
        PaintPalette.redText17Paint.setStyle(Paint.Style.FILL);
        PaintPalette.redText17Paint.setColor(Color.RED);
        PaintPalette.redText17Paint.setTextSize(17.0f * scale);
        PaintPalette.redText17Paint.setAntiAlias(true);
        // White text at 18 and 12 scaled units, narrowed to 95 percent width.
        PaintPalette.whiteText18Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText18Paint.setColor(Color.WHITE);
        PaintPalette.whiteText18Paint.setTextSize(18.0f * scale);
        PaintPalette.whiteText18Paint.setAntiAlias(true);
        PaintPalette.whiteText18Paint.setTextScaleX(0.95f);
        PaintPalette.whiteText12Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText12Paint.setColor(Color.WHITE);
        PaintPalette.whiteText12Paint.setTextSize(12.0f * scale);
        PaintPalette.whiteText12Paint.setAntiAlias(true);
        PaintPalette.whiteText12Paint.setTextScaleX(0.95f);
        // The six large yellow paints come in matched pairs at 128, 96 and 64 scaled units, all
        // narrowed to 70 percent width. For example, at a density of 2.0, size 128 gives 256 px
        // glyphs about 0.7 times normal width.
        PaintPalette.yellowTextXLPaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextXLPaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextXLPaint.setTextSize(scale * 128.0f);
        PaintPalette.yellowTextXLPaint.setAntiAlias(true);
        PaintPalette.yellowTextXLPaint.setTextScaleX(0.7f);
        PaintPalette.yellowTextLargePaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextLargePaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextLargePaint.setTextSize(scale * 96.0f);
        PaintPalette.yellowTextLargePaint.setAntiAlias(true);
        PaintPalette.yellowTextLargePaint.setTextScaleX(0.7f);
        PaintPalette.yellowTextPaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextPaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextPaint.setTextSize(64.0f * scale);
        PaintPalette.yellowTextPaint.setAntiAlias(true);
        PaintPalette.yellowTextPaint.setTextScaleX(0.7f);
        PaintPalette.yellowTextXXLPaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextXXLPaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextXXLPaint.setTextSize(scale * 128.0f);
        PaintPalette.yellowTextXXLPaint.setAntiAlias(true);
        PaintPalette.yellowTextXXLPaint.setTextScaleX(0.7f);
        PaintPalette.yellowTextXLargePaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextXLargePaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextXLargePaint.setTextSize(scale * 96.0f);
        PaintPalette.yellowTextXLargePaint.setAntiAlias(true);
        PaintPalette.yellowTextXLargePaint.setTextScaleX(0.7f);
        PaintPalette.yellowTextMediumPaint.setStyle(Paint.Style.FILL);
        PaintPalette.yellowTextMediumPaint.setColor(Color.YELLOW);
        PaintPalette.yellowTextMediumPaint.setTextSize(scale * 64.0f);
        PaintPalette.yellowTextMediumPaint.setAntiAlias(true);
        PaintPalette.yellowTextMediumPaint.setTextScaleX(0.7f);
        // White text narrowed to 90 percent width at 40, 24, 55, 30, 18 and 37 scaled units.
        // whiteText30Paint, whiteText37Paint and whiteText18BasePaint belong to no group, so
        // group-wide changes skip them.
        PaintPalette.whiteTextLargePaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteTextLargePaint.setColor(Color.WHITE);
        PaintPalette.whiteTextLargePaint.setTextSize(scale * 40.0f);
        PaintPalette.whiteTextLargePaint.setAntiAlias(true);
        PaintPalette.whiteTextLargePaint.setTextScaleX(0.9f);
        PaintPalette.whiteText24BPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText24BPaint.setColor(Color.WHITE);
        PaintPalette.whiteText24BPaint.setTextSize(24.0f * scale);
        PaintPalette.whiteText24BPaint.setAntiAlias(true);
        PaintPalette.whiteText24BPaint.setTextScaleX(0.9f);
        PaintPalette.whiteText55Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText55Paint.setColor(Color.WHITE);
        PaintPalette.whiteText55Paint.setTextSize(55.0f * scale);
        PaintPalette.whiteText55Paint.setAntiAlias(true);
        PaintPalette.whiteText55Paint.setTextScaleX(0.9f);
        PaintPalette.whiteText30Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText30Paint.setColor(Color.WHITE);
        PaintPalette.whiteText30Paint.setTextSize(30.0f * scale);
        PaintPalette.whiteText30Paint.setAntiAlias(true);
        PaintPalette.whiteText30Paint.setTextScaleX(0.9f);
        PaintPalette.whiteText18BasePaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText18BasePaint.setColor(Color.WHITE);
        PaintPalette.whiteText18BasePaint.setTextSize(18.0f * scale);
        PaintPalette.whiteText18BasePaint.setAntiAlias(true);
        PaintPalette.whiteText18BasePaint.setTextScaleX(0.9f);
        PaintPalette.whiteText37Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText37Paint.setColor(Color.WHITE);
        PaintPalette.whiteText37Paint.setTextSize(37.0f * scale);
        PaintPalette.whiteText37Paint.setAntiAlias(true);
        PaintPalette.whiteText37Paint.setTextScaleX(0.9f);
        // Two light gray paints with identical settings: 14 scaled units at 95 percent width.
        PaintPalette.grayTextSmallPaint.setStyle(Paint.Style.FILL);
        PaintPalette.grayTextSmallPaint.setColor(Color.LTGRAY);
        PaintPalette.grayTextSmallPaint.setTextSize(14.0f * scale);
        PaintPalette.grayTextSmallPaint.setAntiAlias(true);
        PaintPalette.grayTextSmallPaint.setTextScaleX(0.95f);
        PaintPalette.grayTextSmall2Paint.setStyle(Paint.Style.FILL);
        PaintPalette.grayTextSmall2Paint.setColor(Color.LTGRAY);
        PaintPalette.grayTextSmall2Paint.setTextSize(14.0f * scale);
        PaintPalette.grayTextSmall2Paint.setAntiAlias(true);
        PaintPalette.grayTextSmall2Paint.setTextScaleX(0.95f);
        // White text narrowed to 75 percent width at 10, 14 and 18 scaled units. No bold typeface
        // is set on whiteText18BoldPaint.
        PaintPalette.whiteText10Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText10Paint.setColor(Color.WHITE);
        PaintPalette.whiteText10Paint.setTextSize(10.0f * scale);
        PaintPalette.whiteText10Paint.setAntiAlias(true);
        PaintPalette.whiteText10Paint.setTextScaleX(0.75f);
        PaintPalette.whiteText14Paint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText14Paint.setColor(Color.WHITE);
        PaintPalette.whiteText14Paint.setTextSize(14.0f * scale);
        PaintPalette.whiteText14Paint.setAntiAlias(true);
        PaintPalette.whiteText14Paint.setTextScaleX(0.75f);
        PaintPalette.whiteText18BoldPaint.setStyle(Paint.Style.FILL);
        PaintPalette.whiteText18BoldPaint.setColor(Color.WHITE);
        PaintPalette.whiteText18BoldPaint.setTextSize(18.0f * scale);
        PaintPalette.whiteText18BoldPaint.setAntiAlias(true);
        PaintPalette.whiteText18BoldPaint.setTextScaleX(0.75f);
        // Fills alphaRampPaints with green at every alpha. Calling initAlphaRamp later with
        // another color rebuilds the whole table in that color.
        PaintPalette.initAlphaRamp(Color.GREEN);
        // Hue runs from 120 (green) at index 0 down to 0 (red) at index 255.
        for (int i = 0; i < 256; i++) {
            Paint strokePaint = new Paint();
            // Hue equals 1.2 times (100 minus i times 100/255). For i = 128 that is 1.2 times
            // 49.8, or about 59.8, which is yellow midway between green and red. Saturation and
            // value are fixed at 1, so every color is fully bright.
            strokePaint.setColor(Color.HSVToColor(new float[]{1.2f * (100.0f - (((float) i) * (100.0f / 255.0f))), 1.0f, 1.0f}));
            strokePaint.setStrokeWidth(8.0f * scale);
            // Dithering is switched off explicitly, so each entry draws its exact hue.
            strokePaint.setDither(false);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            PaintPalette.hsvStrokePaints[i] = strokePaint;
            // Computes the same hue again for a 1-scaled-unit outline. No join or cap is set, so
            // this paint keeps the default miter join and butt cap.
            Paint thinPaint = new Paint();
            thinPaint.setColor(Color.HSVToColor(new float[]{1.2f * (100.0f - (((float) i) * (100.0f / 255.0f))), 1.0f, 1.0f}));
            thinPaint.setStrokeWidth(1.0f * scale);
            thinPaint.setDither(false);
            thinPaint.setStyle(Paint.Style.STROKE);
            thinPaint.setAntiAlias(true);
            PaintPalette.hsvFillPaints[i] = thinPaint;
        }
        // Only the color is set on these two, so they stay FILL style without anti-aliasing: black
        // at alpha 100 and alpha 30.
        PaintPalette.translucentBlackFilterPaint.setColor(Color.argb(100, 0, 0, 0));
        PaintPalette.translucentBlackAltPaint.setColor(Color.argb(30, 0, 0, 0));
        // A null family name with style 1 gives the bold variant of the default typeface.
        Typeface boldTypeface = Typeface.create((String) null, 1);
        PaintPalette.boldTypefacePaint.setTypeface(boldTypeface);
        PaintPalette.boldTypefacePaint.setColor(Color.WHITE);
        PaintPalette.boldTypefacePaint.setAntiAlias(true);
        PaintPalette.boldTypefacePaint.setTextSize(18.0f * scale);
        // White anti-aliased text at 16 scaled units. No typeface is set, so it draws in the
        // default, non-bold face.
        PaintPalette.whiteText17BoldPaint.setColor(Color.WHITE);
        PaintPalette.whiteText17BoldPaint.setAntiAlias(true);
        PaintPalette.whiteText17BoldPaint.setTextSize(16.0f * scale);
        // Fills and strokes each glyph and adds synthetic emboldening. The black shadow has a blur
        // of 3 and a (2, 2) offset, in pixels not scaled by density.
        PaintPalette.boldShadowTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        PaintPalette.boldShadowTextPaint.setColor(Color.WHITE);
        PaintPalette.boldShadowTextPaint.setFakeBoldText(true);
        PaintPalette.boldShadowTextPaint.setAntiAlias(true);
        PaintPalette.boldShadowTextPaint.setTextSize(12.0f * scale);
        PaintPalette.boldShadowTextPaint.setShadowLayer(3.0f, 2.0f, 2.0f, Color.BLACK);
        // Black glyph outline 1 scaled unit wide at 10 scaled units, with a soft black shadow of
        // blur 2 and offset (1, 1).
        PaintPalette.outlinedShadowTextPaint.setStrokeWidth(scale * 1.0f);
        PaintPalette.outlinedShadowTextPaint.setStyle(Paint.Style.STROKE);
        PaintPalette.outlinedShadowTextPaint.setColor(Color.BLACK);
        PaintPalette.outlinedShadowTextPaint.setAntiAlias(true);
        PaintPalette.outlinedShadowTextPaint.setTextSize(10.0f * scale);
        PaintPalette.outlinedShadowTextPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
        // SRC_ATOP lays the translucent yellow (alpha 100) over each drawn pixel but keeps that
        // pixel's own alpha. A bitmap drawn with this paint keeps its shape and gains a yellow
        // tint.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(Color.argb(100, 255, 255, 0), PorterDuff.Mode.SRC_ATOP);
        PaintPalette.overlayFilterPaint.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Rebuilds all 256 entries of alphaRampPaints with new Paint objects, one for each alpha from
     * 0 to 255, so the index equals the alpha. Callers that kept an old entry keep its old color.
     */
    public static final void initAlphaRamp(int color) {
        for (int alpha = 0; alpha < 256; alpha++) {
            Paint paint = new Paint();
            // Only the RGB channels of the argument are used, and any alpha it carries is
            // discarded. For example, with Color.GREEN at index 64 the entry becomes argb(64, 0,
            // 255, 0).
            paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            // This false is overridden two lines later, so every entry ends up anti-aliased.
            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            PaintPalette.alphaRampPaints[alpha] = paint;
        }
    }
}
