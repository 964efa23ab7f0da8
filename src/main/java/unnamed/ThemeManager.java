/*
 * Loads, applies and clears the display theme kept as files in one of two app directories.
 * loadTheme reads properties.txt from the directory chosen by getThemeDir into a MeterTheme, and
 * applyTheme pushes a theme's fonts and colours into PaintPalette's shared Paint groups.
 * clearTheme empties the directory and applies createDefaultTheme instead. loadTheme resets the
 * paints with PaintPalette.initPaints as it reads, and clearTheme does so before applying the
 * default. This matters because applyTheme multiplies text sizes rather than setting them. Missing
 * or invalid properties never abort loading, since each one is parsed on its own.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.soltetec.torque.landing.FrontPage;

public abstract class ThemeManager {
    public static final File themeZipFile = new File(AndroidUtils.getBaseDir(), "theme.zip");

    static {
        // External storage theme paths; constructed but not kept
        new File(Environment.getExternalStorageDirectory() + File.separator + ".torque" + File.separator
                + "themeDir");
        new File(Environment.getExternalStorageDirectory() + File.separator + ".torque" + File.separator
                + "themeDirNight");
    }

    /**
     * Day and night theme directories under the app base directory; getThemeDir picks between
     * them.
     */
    public static final File themeDir = new File(AndroidUtils.getBaseDir(), "themeDir"),
            themeDirNight = new File(AndroidUtils.getBaseDir(), "themeDirNight");
    /**
     * applyTheme uses this paint's typeface as the starting title font, and as the fallback when
     * valueFont.ttf exists but fails to load.
     */
    public static final Paint defaultPaint = new Paint();
    public static final HashMap themeCache = new HashMap<>();

    /**
     * Clears the BitmapUtils cache, then resolves two typefaces and recolours every PaintPalette
     * group from the theme's fields. The title typeface starts from defaultPaint, is replaced by
     * Typeface.create of theme.renameTitleFont, and is replaced again by font.ttf if that file
     * exists. The value typeface comes only from valueFont.ttf. A null typeface leaves the paints'
     * current typeface unchanged.
     */
    public static final void applyTheme(MeterTheme theme, String themeName) {
        Paint paint = defaultPaint;
        BitmapUtils.cache.clear();

        Typeface typeface;
        try {
            Paint paint2 = PaintPalette.blackFillPaint;
            typeface = paint.getTypeface();
            // The new title font keeps the style (bold, italic) of blackFillPaint's current
            // typeface, or NORMAL when it has none.
            int style = paint2.getTypeface() != null ? paint2.getTypeface().getStyle() : Typeface.NORMAL;
            try {
                typeface = Typeface.create(theme.renameTitleFont, style);
            } catch (Throwable th) {
                ErrorReporter.logThrowable(th);
            }
            try {
                // The parent of display_background.png is the theme directory itself, so font.ttf
                // is looked up beside properties.txt whether or not the image exists.
                if (new File(new File(getThemeDir(themeName), "display_background.png").getParent(), "font.ttf").exists()) {
                    try {
                        // Typeface.createFromFile is reached by reflection. Any failure there is
                        // logged, and the font built from theme.renameTitleFont stays in place.
                        Method method = Typeface.class.getMethod("createFromFile", File.class);
                        File file = new File(new File(getThemeDir(themeName), "display_background.png").getParent(), "font.ttf");
                        Object invoke = method.invoke(null, file);
                        typeface = (Typeface) invoke;
                    } catch (Throwable th2) {
                        ErrorReporter.logThrowable(th2);
                    }
                }
            } catch (Throwable th3) {
                ErrorReporter.logThrowable(th3);
            }
        } catch (Throwable th4) {
            ErrorReporter.logThrowable(th4);
            // Any failure outside the inner handlers drops the title font, so mainPaintGroup keeps
            // its current typeface.
            typeface = null;
        }
        Typeface typeface2 = null;
        try {
            if (new File(new File(getThemeDir(themeName), "display_background.png").getParent(), "valueFont.ttf").exists()) {
                Typeface fallback = paint.getTypeface();
                try {
                    Method method2 = Typeface.class.getMethod("createFromFile", File.class);
                    File file2 = new File(new File(getThemeDir(themeName), "display_background.png").getParent(), "valueFont.ttf");
                    Object invoke2 = method2.invoke(null, file2);
                    typeface2 = (Typeface) invoke2;
                } catch (Throwable th5) {
                    ErrorReporter.logThrowable(th5);
                    // If valueFont.ttf exists but cannot be loaded, value text uses defaultPaint's
                    // typeface. When the file is absent, typeface2 stays null and textPaintGroup
                    // keeps its own typeface.
                    typeface2 = fallback;
                }
            }
        } catch (Throwable th6) {
            ErrorReporter.logThrowable(th6);
        }
        for (Paint paint3 : PaintPalette.mainPaintGroup) {
            if (typeface != null) {
                paint3.setTypeface(typeface);
            }
            // Multiplies the current size, so a second apply without PaintPalette.initPaints
            // compounds the scale: a 20-unit paint with globalFontScale 1.5 becomes 30, then 45.
            paint3.setTextSize(paint3.getTextSize() * theme.globalFontScale);
        }
        for (Paint paint4 : PaintPalette.accentPaintGroup) {
            // Title-colour paints take dialStartAngle, which loadTheme fills from
            // displayTextTitleColour.
            paint4.setColor(theme.dialStartAngle);
        }
        for (Paint paint5 : PaintPalette.textPaintGroup) {
            if (typeface2 != null) {
                paint5.setTypeface(typeface2);
            }
            // Value text takes dialStopAngle, which loadTheme fills from displayTextValueColour.
            paint5.setColor(theme.dialStopAngle);
        }
        // These three paints are coloured after the group loops above, so they end with these
        // fixed colours even if a loop set them.
        PaintPalette.grayText17Paint.setColor(Color.GRAY);
        PaintPalette.greenText17Paint.setColor(Color.GREEN);
        PaintPalette.redText17Paint.setColor(Color.RED);
        for (Paint paint6 : PaintPalette.fillPaintGroup) {
            // indicatorColor comes from displayIndicatorColour; textRadius below comes from
            // displayTickColour.
            paint6.setColor(theme.indicatorColor);
        }
        for (Paint paint7 : PaintPalette.strokePaintGroup) {
            paint7.setColor(theme.textRadius);
        }
        int colour = PaintPalette.whiteTextBigPaint.getColor();
        // Copies whiteTextBigPaint's RGB as it stands after the loops above, and fixes the alpha
        // at 90 of 255.
        PaintPalette.translucentTextPaint.setColor(Color.argb(90, Color.red(colour), Color.green(colour), Color.blue(colour)));
        PaintPalette.initAlphaRamp(theme.updateFlasherColour);
    }

    /**
     * Its needle offset, scale and line thickness differ from loadTheme's fallbacks of "1", "0.8"
     * and "2". A theme loaded from an empty properties.txt therefore does not match it.
     */
    public static final MeterTheme createDefaultTheme() {
        MeterTheme theme = new MeterTheme();
        theme.needleFile = MeterTheme.DEFAULT_NEEDLE;
        theme.dialNeedleOffset = 0.325f;
        theme.scale = 0.5f;
        theme.dialLineThickness = 3.8f;
        return theme;
    }

    public static final File getThemeDir(String themeName) {
        // The night directory is used only when the nightThemes preference is on and the name is
        // exactly "night". With the preference off, themeName is never read, so even null returns
        // themeDir.
        if (FrontPage.getBooleanPref("nightThemes", false) && themeName.equals("night")) {
            return themeDirNight;
        }
        return themeDir;
    }

    /**
     * Returns null when properties.txt is absent. An IOException while opening or reading the file
     * propagates to the caller. Every later field is parsed in its own try, so one bad entry
     * cannot stop the rest.
     */
    public static final MeterTheme loadTheme(String themeName) throws IOException {
        if (new File(getThemeDir(themeName), "properties.txt").exists()) {
            // Paints are reset before parsing, so a later applyTheme scales fresh text sizes.
            PaintPalette.initPaints();
            MeterTheme theme = new MeterTheme();
            File file = new File(getThemeDir(themeName), "properties.txt");
            FileInputStream stream = new FileInputStream(file);
            try {
                // The stream is closed in finally even when load throws.
                theme.properties.load(new BufferedInputStream(stream));
            } finally {
                stream.close();
            }

            // Now save the parsed properties into our object
            try {
                // The default string applies only when a key is absent. A present but unparsable
                // value, such as "blue-ish", throws inside parseColor and leaves the field at the
                // value it held before, not at the default.
                theme.dialStartAngle = Color.parseColor(theme.properties.getProperty("displayTextTitleColour", "white"));
            } catch (Throwable th2) {
            }
            try {
                theme.dialStopAngle = Color.parseColor(theme.properties.getProperty("displayTextValueColour", "yellow"));
            } catch (Throwable th3) {
            }
            try {
                // parseColor reads "#ccffffff" as ARGB: alpha 0xCC (204 of 255) over white.
                theme.indicatorColor = Color.parseColor(theme.properties.getProperty("displayIndicatorColour", "#ccffffff"));
            } catch (Throwable th4) {
            }
            try {
                theme.textRadius = Color.parseColor(theme.properties.getProperty("displayTickColour", "#ffffff"));
            } catch (Throwable th5) {
            }
            try {
                // Float.parseFloat accepts "1.25" but throws on "1,25", which leaves
                // globalFontScale unchanged.
                theme.globalFontScale = Float.parseFloat(theme.properties.getProperty("globalFontScale", "1"));
            } catch (Throwable th6) {
            }
            try {
                theme.defaultStartAngle = Float.parseFloat(theme.properties.getProperty("globalDialStartAngle", "0"));
            } catch (Throwable th7) {
            }
            try {
                theme.defaultStopAngle = Float.parseFloat(theme.properties.getProperty("globalDialStopAngle", "0"));
            } catch (Throwable th8) {
            }
            try {
                theme.defaultHideTicks = Boolean.parseBoolean(theme.properties.getProperty("globalHideTicks", "false"));
            } catch (Throwable th9) {
            }
            try {
                theme.defaultTextRadius = Float.parseFloat(theme.properties.getProperty("globalTextRadius", "1"));
            } catch (Throwable th10) {
            }
            try {
                Boolean.parseBoolean(theme.properties.getProperty("hideTicksOnCircle", "false"));
            } catch (Throwable th12) {
            }
            try {
                theme.graphLineColour = Color.parseColor(theme.properties.getProperty("graphLineColour", "green"));
            } catch (Throwable th13) {
            }
            try {
                theme.needleLength = Float.parseFloat(theme.properties.getProperty("dialNeedleLengthMultiplier", "1"));
            } catch (Throwable th14) {
            }
            try {
                theme.showUpdateFlasher = Boolean.parseBoolean(theme.properties.getProperty("showUpdateFlasher", "true"));
            } catch (Throwable th15) {
            }
            try {
                theme.updateFlasherColour = Color.parseColor(theme.properties.getProperty("updateFlasherColour", "green"));
            } catch (Throwable th16) {
            }
            try {
                theme.backgroundScrolls = Boolean.parseBoolean(theme.properties.getProperty("backgroundScrolls", "true"));
            } catch (Throwable th17) {
            }
            try {
                // Integer.parseInt rejects values like "1.0", so integer keys must be written as
                // whole numbers.
                theme.dialTickStyle = Integer.parseInt(theme.properties.getProperty("dialTickStyle", "0"));
            } catch (Throwable th18) {
            }
            try {
                theme.dialNeedleOffset = Float.parseFloat(theme.properties.getProperty("dialNeedleOffset", "1"));
            } catch (Throwable th19) {
            }
            try {
                theme.scale = Float.parseFloat(theme.properties.getProperty("dialNeedleSizeRatio", "0.8"));
            } catch (Throwable th20) {
            }
            try {
                theme.dialLineThickness = Float.parseFloat(theme.properties.getProperty("dialLineThickness", "2"));
            } catch (Throwable th21) {
            }
            try {
                theme.dialNeedleTitleTextOffset = Float.parseFloat(theme.properties.getProperty("dialNeedleTitleTextOffset", "0"));
            } catch (Throwable th22) {
            }
            try {
                theme.dialMeterTitleTextOffset = Float.parseFloat(theme.properties.getProperty("dialMeterTitleTextOffset", "0"));
            } catch (Throwable th23) {
            }
            try {
                theme.dialNeedleValueTextOffset = Float.parseFloat(theme.properties.getProperty("dialNeedleValueTextOffset", "0"));
            } catch (Throwable th24) {
            }
            try {
                theme.dialMeterValueTextOffset = Float.parseFloat(theme.properties.getProperty("dialMeterValueTextOffset", "0"));
            } catch (Throwable th25) {
            }
            try {
                theme.dialNeedleUnitTextOffset = Float.parseFloat(theme.properties.getProperty("dialNeedleUnitTextOffset", "0"));
            } catch (Throwable th26) {
            }
            try {
                theme.dialMeterUnitTextOffset = Float.parseFloat(theme.properties.getProperty("dialMeterUnitTextOffset", "0"));
            } catch (Throwable th27) {
            }
            try {
                theme.dialNeedleScaleTextOffset = Float.parseFloat(theme.properties.getProperty("dialNeedleScaleTextOffset", "0"));
            } catch (Throwable th28) {
            }
            try {
                theme.dialMeterScaleTextOffset = Float.parseFloat(theme.properties.getProperty("dialMeterScaleTextOffset", "0"));
            } catch (Throwable th29) {
            }
            try {
                theme.globalTitleTextCurved = Integer.parseInt(theme.properties.getProperty("globalTitleTextCurved", "0"));
            } catch (Throwable th30) {
            }
            try {
                theme.dialStepsDivisor = Integer.parseInt(theme.properties.getProperty("dialStepsDivisor", "1"));
            } catch (Throwable th31) {
            }
            try {
                theme.forceRpmScale = Integer.parseInt(theme.properties.getProperty("forceRPMScale", "0"));
            } catch (Throwable th32) {
            }
            try {
                Boolean.parseBoolean(theme.properties.getProperty("backgroundForAllScreens", "false"));
            } catch (Throwable th331) {
            }
            try {
                theme.hideScaleLabels = Boolean.parseBoolean(theme.properties.getProperty("hideScaleLabels", "false"));
            } catch (Throwable th34) {
            }
            try {
                theme.dialMeterValueThickness = Float.parseFloat(theme.properties.getProperty("dialMeterValueThickness", "1"));
            } catch (Throwable th35) {
            }
            try {
                theme.dialMeterValueOuterRadius = Float.parseFloat(theme.properties.getProperty("dialMeterValueOuterRadius", "1"));
            } catch (Throwable th36) {
            }
            try {
                theme.dialNeedleShowMinValue = Boolean.parseBoolean(theme.properties.getProperty("dialNeedleShowMinValue", "true"));
            } catch (Throwable th37) {
            }
            try {
                theme.dialNeedleShowMaxValue = Boolean.parseBoolean(theme.properties.getProperty("dialNeedleShowMaxValue", "true"));
            } catch (Throwable th38) {
            }
            try {
                theme.dialMeterShowMinValue = Boolean.parseBoolean(theme.properties.getProperty("dialMeterShowMinValue", "true"));
            } catch (Throwable th39) {
            }
            try {
                theme.dialMeterShowMaxValue = Boolean.parseBoolean(theme.properties.getProperty("dialMeterShowMaxValue", "true"));
            } catch (Throwable th40) {
            }
            try {
                Float.parseFloat(theme.properties.getProperty("dialNeedleValueFontScale", "1"));
            } catch (Throwable th41) {
            }
            try {
                theme.dialMeterValueFontScale = Float.parseFloat(theme.properties.getProperty("dialMeterValueFontScale", "1"));
            } catch (Throwable th42) {
            }
            try {
                theme.logoHorizontalOffset = Float.parseFloat(theme.properties.getProperty("logoHorizontalOffset", "50"));
            } catch (Throwable th43) {
            }
            try {
                theme.logoVerticalOffset = Float.parseFloat(theme.properties.getProperty("logoVerticalOffset", "50"));
            } catch (Throwable th44) {
            }
            try {
                // 0 = no lock, 1 = portrait, 2 = landscape
                theme.orientation = 0;
                // Matching is exact and case-sensitive: "Landscape" or any other value leaves
                // orientation at 0.
                String lock = theme.properties.getProperty("backgroundOrientationLock", "none");
                if (lock.equals("landscape")) {
                    theme.orientation = 2;
                }
                if (lock.equals("portrait")) {
                    theme.orientation = 1;
                }
            } catch (Throwable th45) {
            }
            // Read without a try because getProperty with a default does not throw. The name is
            // used later by Typeface.create in applyTheme.
            theme.renameTitleFont = theme.properties.getProperty("font", "sans-serif");

            // Theme image files
            if (new File(getThemeDir(themeName), "dial_background.png").exists()) {
                theme.dialBackgroundFile = new File(getThemeDir(themeName), "dial_background.png");
            }
            if (new File(getThemeDir(themeName), "display_background.png").exists()) {
                theme.displayBackgroundFile = new File(getThemeDir(themeName), "display_background.png");
            }
            if (new File(getThemeDir(themeName), "background.jpg").exists()) {
                theme.faceFile = new File(getThemeDir(themeName), "background.jpg");
            }
            if (new File(getThemeDir(themeName), "logo.png").exists()) {
                // logo.png is stored in needleFile too; needle.png, set below, replaces it.
                theme.needleFile = new File(getThemeDir(themeName), "logo.png");
            }
            if (new File(getThemeDir(themeName), "needle.png").exists()) {
                theme.needleFile = new File(getThemeDir(themeName), "needle.png");
            }
            theme.themeName = themeName;
            return theme;
        }
        return null;
    }

    /**
     * Empties the theme directory, resets the paints and applies the default theme under the same
     * name. Any failure is logged, not thrown.
     */
    public static final void clearTheme(String themeName) {
        try {
            File parent = new File(getThemeDir(themeName), "properties.txt").getParentFile();
            // listFiles returns null when the directory is missing or unreadable, hence the check.
            // File.delete removes only files and empty subdirectories, and its result is ignored.
            File[] list = parent.listFiles();
            if (list != null) {
                for (File file : list) {
                    file.delete();
                }
            }
            // Paints are reset before applyTheme runs, so the default theme's font scale
            // multiplies fresh sizes.
            PaintPalette.initPaints();
            // These named deletes run even when listFiles returned null. Each one is a no-op for a
            // file already gone.
            new File(getThemeDir(themeName), "font.ttf").delete();
            new File(getThemeDir(themeName), "properties.txt").delete();
            new File(getThemeDir(themeName), "dial_background.png").delete();
            new File(getThemeDir(themeName), "display_background.png").delete();
            new File(getThemeDir(themeName), "background.jpg").delete();
            new File(getThemeDir(themeName), "backgroundold.jpg").delete();
            new File(getThemeDir(themeName), "logo.png").delete();
            MeterTheme defaultTheme = createDefaultTheme();
            defaultTheme.themeName = themeName;
            // The directory is now emptied, so applyTheme finds neither font.ttf nor valueFont.ttf
            // and no file font is used.
            applyTheme(defaultTheme, themeName);
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
    }
}
