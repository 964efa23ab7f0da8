/*
 * Writes a day theme into its directory, loads it with ThemeManager and applies it, then checks
 * the loaded values and the shared PaintPalette paints. The paints are static, so a test compares
 * against the size it read just before the change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A theme is read from properties.txt and the images in the theme directory, then pushed into the
 * shared paints.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Before
    public void setUp() {
        // Set before each test, as Robolectric gives each test a new application.
        AndroidUtils.appContext = RuntimeEnvironment.getApplication();
    }

    /** Writes the day theme's properties.txt, and an empty file for each other name given. */
    public static void writeTheme(String properties, String... files) throws IOException {
        File dir = ThemeManager.getThemeDir("day");
        // Creates the theme directory if it is absent. The files named after properties.txt are
        // left empty, since only their presence is needed.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "properties.txt"));
        out.write(properties.getBytes("UTF-8"));
        out.close();
        for (String name : files) {
            new FileOutputStream(new File(dir, name)).close();
        }
    }

    @Test
    public void loadsAThemeAndAppliesItsFontScaleAndTitleColour() throws IOException {
        writeTheme("globalFontScale=1.5\ndisplayTextTitleColour=red\nglobalDialStartAngle=30\n"
                + "backgroundOrientationLock=landscape\ndialMeterScaleTextOffset=4\n", "needle.png");
        MeterTheme theme = ThemeManager.loadTheme("day");
        // Read before applyTheme, so the scaled size can be checked as 1.5 times this value.
        float size = PaintPalette.whiteText24Paint.getTextSize();
        ThemeManager.applyTheme(theme, "day");

        assertEquals(30f, theme.getDialStartAngle(0x0C, null), 0f);
        assertEquals(2, theme.orientation);
        assertEquals(4f, theme.dialMeterScaleTextOffset, 0f);
        assertEquals(new File(ThemeManager.getThemeDir("day"), "needle.png"), theme.needleFile);
        assertEquals(size * 1.5f, PaintPalette.whiteText24Paint.getTextSize(), 0.01f);
        assertEquals(Color.RED, PaintPalette.whiteText24Paint.getColor());
    }

    @Test
    public void aMalformedValueKeepsTheDefault() throws IOException {
        // "big" does not parse as a number, so the scale stays at 1.
        writeTheme("globalFontScale=big\n");
        assertEquals(1f, ThemeManager.loadTheme("day").globalFontScale, 0f);
    }

    @Test
    public void theDefaultThemeKeepsTextSizesAndTheGreenFlasher() {
        // Resets the static paints first, since an earlier test may have scaled or recoloured
        // them.
        PaintPalette.initPaints();
        float size = PaintPalette.whiteText24Paint.getTextSize();
        ThemeManager.clearTheme("day");

        assertEquals(size, PaintPalette.whiteText24Paint.getTextSize(), 0f);
        assertEquals(Color.GREEN, PaintPalette.alphaRampPaints[255].getColor());
    }
}
