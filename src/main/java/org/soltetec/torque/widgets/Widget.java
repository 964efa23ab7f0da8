package org.soltetec.torque.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.text.NumberFormat;

import org.soltetec.torque.pid.PID;

import unnamed.AppState;
import unnamed.MeterTheme;

/**
 * Base of every dashboard display: its place and size on the dashboard, its scale, the sensor
 * it shows (the PID and its code), the value with the time it was read, the range (minimum and
 * maximum, the fixed limits a user sets, the warning levels), title, label and units, the theme,
 * and the drawing and animation hooks that each display fills in. The static members hold the
 * state every display shares (the redraw request, dimming, edit and preview mode) and the table
 * of predefined sensors that new displays are built from.
 */
public class Widget implements java.io.Serializable {

    // ---- shared by every display ----

    /** Set by any display that changed; the dashboard redraws while it is set. */
    public static boolean redrawNeeded;
    /** A sweep frame: displays jump to their values without easing. */
    public static boolean skipAnimation;
    /** The dashboard's next frame follows without its usual delay. */
    public static boolean skipDelay;
    /** Layout edit mode: displays can be moved, and a tap opens their menu. */
    public static boolean editMode;
    /** Displays are previewed in a settings screen, not on a live dashboard. */
    public static boolean previewMode;
    /** Night dimming of the dashboard. */
    public static boolean dimmed;
    /** The dashboard hides its value arcs (for example while it is being laid out). */
    public static boolean arcsHidden;

    /**
     * The predefined sensors, the mode 01 PIDs of SAE J1979 with their ranges: mode, PID, full
     * name, value class, short name, minimum, maximum, units, display divisor, low and high
     * warning level (Float.MAX_VALUE: none). The rows the default dashboard reads by index
     * (DashboardScreen.buildDefaultLayout: 2, 5, 9, 10, 16, 19, 45, 48 to 51) hold the sensors it
     * shows; the others follow in PID order.
     */
    public static final Object[][] sensorTable = {
        { 1, 0x06, "Fuel Trim Bank 1 Short Term", Double.class, "STFT B1", -100, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x07, "Fuel Trim Bank 1 Long Term", Double.class, "LTFT B1", -100, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x0C, "Engine RPM", Double.class, "Revs", 0, 8000, "rpm", 1000, Float.MAX_VALUE, Float.MAX_VALUE },  // 2
        { 1, 0x08, "Fuel Trim Bank 2 Short Term", Double.class, "STFT B2", -100, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x09, "Fuel Trim Bank 2 Long Term", Double.class, "LTFT B2", -100, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x04, "Engine Load", Double.class, "Load", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 5
        { 1, 0x0A, "Fuel Pressure", Double.class, "Fuel Press", 0, 765, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x0E, "Timing Advance", Double.class, "Timing", -64, 64, "\u00b0", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x14, "O2 Voltage Bank 1 Sensor 1", Double.class, "O2 B1S1", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x0D, "Speed (OBD)", Double.class, "Speed", 0, 255, "km/h", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 9
        { 1, 0x0B, "Intake Manifold Pressure", Double.class, "MAP", 0, 255, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 10
        { 1, 0x15, "O2 Voltage Bank 1 Sensor 2", Double.class, "O2 B1S2", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x16, "O2 Voltage Bank 1 Sensor 3", Double.class, "O2 B1S3", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x17, "O2 Voltage Bank 1 Sensor 4", Double.class, "O2 B1S4", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x18, "O2 Voltage Bank 2 Sensor 1", Double.class, "O2 B2S1", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x19, "O2 Voltage Bank 2 Sensor 2", Double.class, "O2 B2S2", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x05, "Engine Coolant Temperature", Double.class, "Coolant", -40, 215, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 16
        { 1, 0x1A, "O2 Voltage Bank 2 Sensor 3", Double.class, "O2 B2S3", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x1B, "O2 Voltage Bank 2 Sensor 4", Double.class, "O2 B2S4", 0, 1.275, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x11, "Throttle Position", Double.class, "Throttle", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 19
        { 1, 0x1F, "Run Time Since Engine Start", Double.class, "Run Time", 0, 65535, "s", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x21, "Distance Travelled with MIL On", Double.class, "MIL Dist", 0, 65535, "km", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x22, "Fuel Rail Pressure (relative to manifold vacuum)", Double.class, "Rail Rel", 0, 5177, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x23, "Fuel Rail Pressure", Double.class, "Rail Press", 0, 655350, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x24, "O2 Sensor 1 Equivalence Ratio", Double.class, "Lambda 1", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x25, "O2 Sensor 2 Equivalence Ratio", Double.class, "Lambda 2", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x26, "O2 Sensor 3 Equivalence Ratio", Double.class, "Lambda 3", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x27, "O2 Sensor 4 Equivalence Ratio", Double.class, "Lambda 4", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x28, "O2 Sensor 5 Equivalence Ratio", Double.class, "Lambda 5", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x29, "O2 Sensor 6 Equivalence Ratio", Double.class, "Lambda 6", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x2A, "O2 Sensor 7 Equivalence Ratio", Double.class, "Lambda 7", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x2B, "O2 Sensor 8 Equivalence Ratio", Double.class, "Lambda 8", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x2C, "Commanded EGR", Double.class, "EGR Cmd", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x2D, "EGR Error", Double.class, "EGR Error", -100, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x2E, "Commanded Evaporative Purge", Double.class, "Evap Purge", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x30, "Warm-ups Since Codes Cleared", Double.class, "Warm-ups", 0, 255, "", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x31, "Distance Travelled Since Codes Cleared", Double.class, "Dist Cleared", 0, 65535, "km", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x32, "Evap System Vapour Pressure", Double.class, "Evap Press", -8192, 8192, "Pa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x33, "Barometric Pressure", Double.class, "Baro", 0, 255, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x34, "O2 Sensor 1 Current", Double.class, "O2 mA 1", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x35, "O2 Sensor 2 Current", Double.class, "O2 mA 2", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x36, "O2 Sensor 3 Current", Double.class, "O2 mA 3", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x37, "O2 Sensor 4 Current", Double.class, "O2 mA 4", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x38, "O2 Sensor 5 Current", Double.class, "O2 mA 5", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x39, "O2 Sensor 6 Current", Double.class, "O2 mA 6", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x2F, "Fuel Level Input", Double.class, "Fuel Level", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 45
        { 1, 0x3A, "O2 Sensor 7 Current", Double.class, "O2 mA 7", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x3B, "O2 Sensor 8 Current", Double.class, "O2 mA 8", -128, 128, "mA", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x0F, "Intake Air Temperature", Double.class, "Intake", -40, 215, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 48
        { 1, 0x10, "Mass Air Flow Rate", Double.class, "MAF", 0, 655, "g/s", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 49
        { 1, 0x42, "Control Module Voltage", Double.class, "Voltage", 0, 65.535, "V", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 50
        { 1, 0x46, "Ambient Air Temperature", Double.class, "Ambient", -40, 215, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },  // 51
        { 1, 0x3C, "Catalyst Temperature Bank 1 Sensor 1", Double.class, "Cat B1S1", -40, 6514, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x3D, "Catalyst Temperature Bank 2 Sensor 1", Double.class, "Cat B2S1", -40, 6514, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x3E, "Catalyst Temperature Bank 1 Sensor 2", Double.class, "Cat B1S2", -40, 6514, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x3F, "Catalyst Temperature Bank 2 Sensor 2", Double.class, "Cat B2S2", -40, 6514, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x43, "Absolute Load Value", Double.class, "Abs Load", 0, 25700, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x44, "Commanded Equivalence Ratio", Double.class, "Cmd Lambda", 0, 2, "\u03bb", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x45, "Relative Throttle Position", Double.class, "Rel Throttle", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x47, "Absolute Throttle Position B", Double.class, "Throttle B", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x48, "Absolute Throttle Position C", Double.class, "Throttle C", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x49, "Accelerator Pedal Position D", Double.class, "Pedal D", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x4A, "Accelerator Pedal Position E", Double.class, "Pedal E", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x4B, "Accelerator Pedal Position F", Double.class, "Pedal F", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x4C, "Commanded Throttle Actuator", Double.class, "Throttle Cmd", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x4D, "Time Run with MIL On", Double.class, "MIL Time", 0, 65535, "min", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x4E, "Time Since Trouble Codes Cleared", Double.class, "Time Cleared", 0, 65535, "min", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x52, "Ethanol Fuel Percentage", Double.class, "Ethanol", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x53, "Absolute Evap System Vapour Pressure", Double.class, "Evap Abs", 0, 327.675, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x59, "Fuel Rail Absolute Pressure", Double.class, "Rail Abs", 0, 655350, "kPa", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x5A, "Relative Accelerator Pedal Position", Double.class, "Rel Pedal", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x5B, "Hybrid Battery Pack Remaining Life", Double.class, "Hybrid Batt", 0, 100, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x5C, "Engine Oil Temperature", Double.class, "Oil Temp", -40, 210, "\u00b0C", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x5D, "Fuel Injection Timing", Double.class, "Inj Timing", -210, 302, "\u00b0", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x5E, "Engine Fuel Rate", Double.class, "Fuel Rate", 0, 3213, "L/h", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x61, "Driver's Demand Engine Torque", Double.class, "Demand Torque", -125, 130, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x62, "Actual Engine Torque", Double.class, "Torque", -125, 130, "%", 1, Float.MAX_VALUE, Float.MAX_VALUE },
        { 1, 0x63, "Engine Reference Torque", Double.class, "Ref Torque", 0, 65535, "Nm", 1, Float.MAX_VALUE, Float.MAX_VALUE },
    };

    // ---- place and size ----
    public int x = -9999, y;
    public int width, height;
    /** Where the display was laid out before a size change. */
    public int layoutX, layoutY;
    public int gridX, gridY, gridSize;
    public float translateX, translateY, originX, originY;
    public float xOffset, yOffset;
    public float zoom = 1.0F;
    public float dragOffset;
    /** Size of the display relative to its normal size (0.5 tiny ... 2.0 extra large). */
    public float displayScale = 1.0F;
    public String sizeCode = "";
    /** The display's rotation on the dashboard, easing towards targetRotation. */
    public float rotation, targetRotation;
    public int frameCount;
    public boolean highlighted;
    public boolean showBorder = true;
    public boolean hidden;
    /** No background image is drawn for this display. */
    public boolean backgroundDisabled;
    public boolean loading = true;

    // ---- the sensor ----
    public PID pid;
    public int pidCode;
    public String pidKey;
    public String pidUuid = "";
    public String uuid;
    public String category = "";
    public String scriptName;
    public String extraConfig = "";
    public int widgetId;
    public String pidName;
    public String userPidKey;
    public String originalFullName = "";
    public boolean hasGraph;
    public boolean reset;
    public Object paintSource;
    public Object layoutData;
    public int alignX, alignY;

    // ---- the value ----
    public double value;
    public long valueTime;
    public String rawText;
    public double peakValue = -Double.MAX_VALUE, troughValue = Double.MAX_VALUE;
    public double highestValue = -Double.MAX_VALUE, lowestValue = Double.MAX_VALUE;
    public double minSeen = Double.MAX_VALUE, maxSeen = -Double.MAX_VALUE;
    public long lastUpdate;
    /** When the feeding tasks last pushed a value (the value's own time). */
    public long lastValueTime;
    public long lastRefreshTime;
    public boolean autoRefresh;
    public String savedTitle;
    /** The sensor gave no value (Float.MAX_VALUE) the last time it was read. */
    public boolean unavailable;
    /** The best (shortest) time of a timed test such as 0-60, over 1 s; Float.MAX_VALUE while none. */
    public double bestTime = Float.MAX_VALUE;
    /** The speed reached in the best timed run (display units), 0 when not recorded. */
    public double bestSpeed;
    /** The engine speed read when the peak value was recorded. */
    public Double peakRpm;
    public long graphUpdateTime, lastGraphUpdate;

    // ---- the range ----
    public double minValue, maxValue = 100;
    /** The range the display was given (from the sensor or the layout); minValue and maxValue start from it. */
    public double defaultMin, defaultMax = 100;
    /** Limits the user set; fixedMax 0 and fixedMin Float.MAX_VALUE mean none. */
    public float fixedMin = Float.MAX_VALUE, fixedMax;
    /** The range worked out from the sensor when no fixed limit is set. */
    public double autoMin, autoMax = 100;
    /** Warning levels: the display flashes above highFlash or below lowFlash. */
    public double highFlash = Float.MAX_VALUE, lowFlash = Float.MAX_VALUE;
    public float scale = 1.0F;
    public Integer decimalPlaces = -1;

    // ---- text ----
    public String title = "";
    public String caption = "";
    public String label = "";
    public String subtitle = "";
    public String unit = "";
    public String unitFormat;

    // ---- look ----
    public MeterTheme theme;
    public float unitScale = 1.0F;
    public float level, targetLevel;
    /** HalfMeter: the dial turns under a fixed needle; the value arc starts arcOffset degrees on. */
    public boolean rotatingDial;
    public float arcOffset;
    /** The dial's bitmap must be built again before it is drawn. */
    public boolean dialDirty = true;
    /** When the display was last touched or updated; its activity dot fades from then. */
    public long touchTime;
    /** Formats values with decimalPlaces decimals when that is set. */
    public final NumberFormat fixedFormat = NumberFormat.getInstance();
    public float animationSpeed = 1.0F;

    public Widget() {
    }

    // ---- place and size ----

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
        redrawNeeded = true;
    }

    public void setY(int y) {
        this.y = y;
        redrawNeeded = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
        invalidate();
    }

    public float getRotation() {
        return rotation;
    }

    /** Turns the display to the angle; animate() eases it there. */
    public void setRotation(float rotation) {
        this.targetRotation = rotation;
        invalidate();
    }

    /** The display shows its value as a number, so the menu offers to set its decimal places. */
    public boolean supportsRotation() {
        return false;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    /** The level shown by level displays (fuel, air status, bars). */
    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    public void setAnimationSpeed(float speed) {
        this.animationSpeed = speed;
    }

    /** Divisor between the sensor's value and the value shown (1000 for RPM in thousands). */
    public float getUnitScale() {
        return unitScale;
    }

    public void setUnitScale(float unitScale) {
        this.unitScale = unitScale;
        invalidate();
    }

    public String getPidName() {
        return pidName;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
        invalidate();
    }

    /** How far the display is zoomed in (graphs and maps); 1 is no zoom. */
    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = this.pidCode = widgetId;
    }

    public void setPaintSource(Object paintSource) {
        this.paintSource = paintSource;
        invalidate();
    }

    /** How the display sits in its window: 0 at the start, 1 centred, 2 at the end. */
    public void setAlignX(int align) {
        this.alignX = align;
    }

    public void setAlignY(int align) {
        this.alignY = align;
    }

    /** What a tap on the display does; most displays do nothing. */
    public void performAction() {
    }

    // ---- text ----

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        applyTitle(title);
    }

    /** Sets the caption drawn on the display from its title. */
    public void applyTitle(String title) {
        this.caption = title == null ? "" : title;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        invalidate();
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setUnitFormat(String unitFormat) {
        this.unitFormat = unitFormat;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public String getExtraConfig() {
        return extraConfig;
    }

    public void setExtraConfig(String extraConfig) {
        this.extraConfig = extraConfig;
    }

    /** The text a push button sends (OBD commands or an intent); null for other displays. */
    public String getText() {
        return null;
    }

    /** Sets the text a push button sends; other displays only redraw. */
    public void setCommandText(String commandText) {
        invalidate();
    }

    public String formatValue(NumberFormat format, double value) {
        return format.format(value);
    }

    // ---- the sensor ----

    public PID getPid() {
        return pid;
    }

    public void setPidId(int pidCode) {
        this.pidCode = this.widgetId = pidCode;
        invalidate();
    }

    /** Shows this sensor: its code, and its units as title when none is set. */
    public void attachPid(PID pid) {
        this.pid = pid;
        if (pid != null) {
            this.pidCode = this.widgetId = pid.pid;
        }
        invalidate();
    }

    /**
     * The unit of the sensor shown (a predefined sensor's own when no PID is attached), or
     * null when there is none.
     */
    public String readSourceText() {
        PID p = this.pid;
        Object[] row = rowFor(pidCode);
        return p != null ? p.category : row != null ? (String) row[7] : null;
    }

    // ---- the value ----

    /** Takes a new value and the time it was read (0 when there is no value). */
    public void setValue(double value, long time) {
        this.value = value;
        this.valueTime = time;
        if (time != 0) {
            loading = false;
            if (value > peakValue) {
                peakValue = value;
            }
            if (value < troughValue) {
                troughValue = value;
            }
            if (value > maxSeen) {
                maxSeen = value;
            }
            if (value < minSeen) {
                minSeen = value;
            }
        }
        invalidate();
    }

    /** Reads the sensor's current value from the app state and shows it. */
    public void refresh() {
        Object v = AppState.getPidValue(pidCode);
        if (v instanceof Number) {
            setValue(((Number) v).doubleValue(), AppState.getValueTime(pidCode));
        }
    }

    /** Forgets the value and the peaks: the display waits for fresh data. */
    public void reset() {
        value = 0;
        valueTime = 0;
        loading = true;
        resetMinMax();
        invalidate();
    }

    public void resetMinMax() {
        peakValue = highestValue = maxSeen = -Double.MAX_VALUE;
        troughValue = lowestValue = minSeen = Double.MAX_VALUE;
    }

    /** Sets the fixed minimum (Float.MAX_VALUE for none); refresh lays the display out again. */
    public void setFixedMin(float fixedMin, boolean refresh) {
        this.fixedMin = fixedMin;
        if (refresh) {
            invalidate();
        }
    }

    /** Sets the fixed maximum (0 for none); refresh lays the display out again. */
    public void setFixedMax(float fixedMax, boolean refresh) {
        this.fixedMax = fixedMax;
        if (refresh) {
            invalidate();
        }
    }

    public void setDecimals(int decimals) {
        this.decimalPlaces = decimals;
        invalidate();
    }

    // ---- drawing ----

    /** Asks for this display to be drawn again. */
    public void invalidate() {
        redrawNeeded = true;
    }

    /** Draws the display; each kind of display draws itself here or in drawNeedle. */
    public void draw(Canvas canvas) {
        drawNeedle(canvas);
    }

    public void drawNeedle(Canvas canvas) {
    }

    /** One animation step: the rotation snaps for the first 55 frames, then eases a tenth at a time. */
    public void animate() {
        if (rotation != targetRotation) {
            if (skipAnimation || frameCount++ < 55) {
                rotation = targetRotation;
            } else {
                float diff = Math.abs(rotation - targetRotation);
                if (diff > 0.5F) {
                    rotation += rotation < targetRotation ? diff / 10.0F : -diff / 10.0F;
                } else {
                    rotation = targetRotation;
                }
            }
            redrawNeeded = true;
        }
    }

    public void loadBitmap() {
    }

    /** Lays the display out again after its size or range changed. */
    public void resetLayout() {
        invalidate();
    }

    public void releaseBitmap() {
    }

    /** Returns the bitmap while it can still be drawn, null once it was recycled. */
    public Bitmap refreshBitmap(Bitmap bitmap, Canvas canvas) {
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public boolean isEditable() {
        return editMode;
    }

    // ---- shared state ----

    public static boolean isDimmed() {
        return dimmed;
    }

    public static boolean isHidden() {
        return arcsHidden;
    }

    public static boolean isPreviewMode() {
        return previewMode;
    }

    /** True while the adapter is connected and values are live. */
    public static boolean isLiveData() {
        return AppState.connection != null && AppState.connection.isActive();
    }

    // ---- the predefined sensors ----

    public static Object[] rowFor(int pid) {
        for (Object[] row : sensorTable) {
            if (((Integer) row[1]).intValue() == pid) {
                return row;
            }
        }
        return null;
    }

    /** The full name of a predefined sensor, or null. */
    public static String getSensorName(int pid) {
        Object[] row = rowFor(pid);
        return row == null ? null : (String) row[2];
    }

    /** The display type code a sensor gets by default: "11" for a predefined one, else "1". */
    public static String typeForPid(int pid) {
        return rowFor(pid) != null ? "11" : "1";
    }

    /** Decimal places for a sensor's value: none for RPM, one for the rest (-1 unknown). */
    public static int getDecimalPlaces(int pid) {
        if (pid == 12) {
            return 0;
        }
        return rowFor(pid) != null ? 1 : -1;
    }

    /** The units a predefined sensor is shown in, or null. */
    public static String unitFormatFor(PID pid) {
        Object[] row = pid == null ? null : rowFor(pid.pid);
        return row == null ? null : (String) row[7];
    }
}
