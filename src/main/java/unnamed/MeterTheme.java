/*
 * Holds one gauge theme's look (parsed properties, asset files, colours, scales, offsets and
 * flags) along with listing metadata such as name, author and tags. Per-gauge settings are read
 * from properties under keys made of a prefix plus the name that getDisplayName derives from a PID
 * or code. Each lookup falls back to a default field, and parse errors are logged rather than
 * thrown. Background lookups likewise try gauge-specific PNGs beside the base file before using
 * the base file. Equality and hashing depend only on themeId and themeTags.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.soltetec.torque.pid.PID;

public final class MeterTheme {
    /**
     * Backing store for the per-PID getters; if this is set to null they return their fixed
     * fallback instead of reading any key.
     */
    public Properties properties = new Properties();
    // Files
    public File faceFile, themeFile;

    public Bitmap background;

    public int dialStartAngle = -1, dialStopAngle = -256;

    public int textRadius = -1;
    public String renameTitleFont = "sans-serif";

    public File dialBackgroundFile;

    public File displayBackgroundFile;

    public float dialScale = 1f, faceScale = 1f;

    // Colors
    public int textColor = Color.argb(210, 255, 255, 255), tickColor = Color.parseColor("green");

    /**
     * Fallbacks that the per-PID getters pass as property defaults when a key is missing;
     * defaultStartAngle and defaultStopAngle start at 0, and those getters read these rather than
     * dialStartAngle and dialStopAngle.
     */
    public float defaultTextRadius = 1f, defaultStartAngle, defaultStopAngle;
    public boolean defaultHideTicks = false;

    public boolean showNeedle = true;
    public int needleColor = 0xff00ff00, shadowColor = 0;
    public File needleFile;


    public float needleLength = 1f;

    public float scale = 0.8f;

    public String themeName;
    public String themeAuthor;
    public String themeVersion;
    public String themeId;
    public String[] themeTags;
    public String themeDescription;


    public float dialOffsetX = 0f, dialOffsetY = 0f, labelOffsetX = 0f, labelOffsetY = 0f, valueOffsetX = 0f, valueOffsetY = 0f, shadowOffsetX = 0f, shadowOffsetY = 0f;
    public float pivotX = 0f, pivotY = 1f;
    public int animationDuration = 1000;

    public float tickLength = 1f;
    public boolean showLabels = false;
    public float labelScale = 1f, valueScale = 1f;

    public static final File DEFAULT_NEEDLE = new File("defaultNeedle");
    public float tickWidth = 10;
    public float borderWidth = 0;
    public float borderRadius = 0;

    public boolean showTicks = true;
    public boolean showValue = true;

    public boolean showUnits = true;

    public boolean showTitle = true;
    public boolean showNeedleShadow = true;
    public int orientation = 0;
    public String dayNightMode = "day";

    // Read from properties.txt by ThemeManager.loadTheme; each default is that key's default there.
    public float globalFontScale = 1f;
    public int indicatorColor = 0xccffffff;
    public int graphLineColour = Color.GREEN;
    public boolean showUpdateFlasher = true;
    public int updateFlasherColour = Color.GREEN;
    public boolean backgroundScrolls = true;
    public int dialTickStyle = 0;
    public float dialNeedleOffset = 1f;
    public float dialLineThickness = 2f;
    public float dialNeedleTitleTextOffset = 0f, dialMeterTitleTextOffset = 0f, dialNeedleValueTextOffset = 0f, dialMeterValueTextOffset = 0f;
    public float dialNeedleUnitTextOffset = 0f, dialMeterUnitTextOffset = 0f, dialNeedleScaleTextOffset = 0f, dialMeterScaleTextOffset = 0f;
    public int globalTitleTextCurved = 0;
    public int dialStepsDivisor = 1;
    public int forceRpmScale = 0;
    public boolean hideScaleLabels = false;
    public float dialMeterValueThickness = 1f, dialMeterValueOuterRadius = 1f;
    public boolean dialNeedleShowMinValue = true, dialNeedleShowMaxValue = true, dialMeterShowMinValue = true, dialMeterShowMaxValue = true;
    public float dialMeterValueFontScale = 1f;
    public float logoHorizontalOffset = 50f, logoVerticalOffset = 50f;

    public MeterTheme() {
    }

    /**
     * The display name is lower-cased with the English locale so the file name does not change
     * with the device language. For a PID named RPM it tries dial_background_meter_rpm.png and
     * then dial_background_rpm.png, both in the base file's folder. Failing both, it returns the
     * base file itself without checking that it exists.
     */
    public final File getDialBackgroundFile(int existingLength, PID pid) {
        if (dialBackgroundFile == null) {
            return null;
        }

        File dialMeterFile = new File(dialBackgroundFile.getParentFile(), "dial_background_meter_" + getDisplayName(existingLength, pid).toLowerCase(Locale.ENGLISH) + ".png");
        if (dialMeterFile.exists()) {
            return dialMeterFile;
        } else {
            File dialPidFile = new File(dialBackgroundFile.getParentFile(), "dial_background_" + getDisplayName(existingLength, pid).toLowerCase(Locale.ENGLISH) + ".png");
            if (dialPidFile.exists()) {
                return dialPidFile;
            }
        }

        return dialBackgroundFile;
    }

    /**
     * Same fallback chain as getDialBackgroundFile, with the caller's modifier added: for modifier
     * m and name n it tries display_background_m_n.png, then display_background_n.png, then the
     * base file. The modifier is not lower-cased, so its case must match the file on disk.
     */
    public final File getDisplayBackgroundFile(int existingLength, String modifier, PID pid) {
        if (displayBackgroundFile == null) {
            return null;
        }

        File dialMeterFile = new File(displayBackgroundFile.getParentFile(), "display_background_" + modifier + "_" + getDisplayName(existingLength, pid).toLowerCase(Locale.ENGLISH) + ".png");
        if (dialMeterFile.exists()) {
            return dialMeterFile;
        } else {
            File dialPidFile = new File(displayBackgroundFile.getParentFile(), "display_background_" + getDisplayName(existingLength, pid).toLowerCase(Locale.ENGLISH) + ".png");
            if (dialPidFile.exists()) {
                return dialPidFile;
            }
        }

        return displayBackgroundFile;
    }

    /**
     * A PID with a non-empty modifier, or whose code equals 0x7ffffffe, is named by its modifier
     * string, which may be empty for that code. Other PIDs are named by DialogUtils.toHex of their
     * own code, so pidCode is used only when pid is null.
     */
    public static String getDisplayName(int pidCode, PID pid) {
        if (pid != null) {
            if (pid.pid == 0x7ffffffe || pid.modifier.length() > 0) {
                return pid.modifier;
            } else {
                return DialogUtils.toHex(pid.pid);
            }
        } else {
            return DialogUtils.toHex(pidCode);
        }
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Reads hideTicks_<name> with defaultHideTicks as the default, but returns false when
     * properties is null whatever that default is; parseBoolean gives true only for the text true,
     * ignoring case.
     */
    public final boolean isHideTicks(int existingLength, PID pid) {
        boolean hide = false;
        if (properties == null) {
            return hide;
        }

        try {
            hide = Boolean.parseBoolean(properties.getProperty("hideTicks_" + getDisplayName(existingLength, pid), Boolean.toString(defaultHideTicks)));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        return hide;
    }

    /**
     * Unlike the per-PID getters, this has no null check on properties and no catch, so a stored
     * value that is not a float throws NumberFormatException to the caller.
     */
    public final float getFloatProperty(String property, float defVal) {
        String val = properties.getProperty(property);
        if (val == null) {
            return defVal;
        } else {
            return Float.parseFloat(val);
        }
    }

    /**
     * Looks up dialStartAngle_<name>, falling back to defaultStartAngle; when properties is null
     * or the stored text does not parse, 0 is returned and the parse error is logged.
     */
    public final float getDialStartAngle(int existingLength, PID pid) {
        float angle = 0;
        if (properties == null) {
            return angle;
        }

        try {
            angle = Float.parseFloat(properties.getProperty("dialStartAngle_" + getDisplayName(existingLength, pid), Float.toString(defaultStartAngle)));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        return angle;
    }

    /**
     * Mirrors getDialStartAngle for the dialStopAngle_ key and defaultStopAngle, with the same 0
     * result on a null table or bad text.
     */
    public final float getDialStopAngle(int existingLength, PID pid) {
        float angle = 0;
        if (properties == null) {
            return angle;
        }

        try {
            angle = Float.parseFloat(properties.getProperty("dialStopAngle_" + getDisplayName(existingLength, pid), Float.toString(defaultStopAngle)));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        return angle;
    }

    /**
     * Reads textRadius_<name> with defaultTextRadius as the default; returns 1 when properties is
     * null or the value fails to parse.
     */
    public final float getTextRadius(int existingLength, PID pid) {
        float radius = 1;
        if (properties == null) {
            return radius;
        }

        try {
            radius = Float.parseFloat(properties.getProperty("textRadius_" + getDisplayName(existingLength, pid), Float.toString(defaultTextRadius)));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        return radius;
    }

    /**
     * Returns the renameTitle_<name> value as stored, or null when properties is null or the key
     * is absent, since no default is supplied.
     */
    public final String getRenameTitle(int existingLength, PID pid) {
        String title = null;
        if (properties == null) {
            return title;
        }

        try {
            title = properties.getProperty("renameTitle_" + getDisplayName(existingLength, pid));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        return title;
    }


    /**
     * Two themes are equal when their themeId values match, with both null counting as a match,
     * and their tag arrays hold equal elements in the same order; every other field is ignored.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MeterTheme that = (MeterTheme) o;

        if (themeId != null ? !themeId.equals(that.themeId) : that.themeId != null) return false;
        return Arrays.equals(themeTags, that.themeTags);
    }

    /**
     * Built from the same two fields as equals, so equal themes always produce the same hash.
     */
    @Override
    public final int hashCode() {
        int result = themeId != null ? themeId.hashCode() : 0;
        result = 31 * result + Arrays.hashCode(themeTags);
        return result;
    }
}
