/*
 * Runs the paged dashboard: it keeps the gauge widgets, paints them onto its own surface view from
 * timer threads, and turns touch gestures into page scrolling, widget drags, taps and option
 * menus. Widgets are first added to the `widgets` Vector and reach drawing, hit tests and pid
 * lookups only after publishDisplays copies them into `widgetArray`. surfaceCreated and resume
 * start the draw, animation and readout timers, while pauseDashboard and surfaceDestroyed cancel
 * them and release bitmaps. Paging rests on the static `scrollOffset`, which onScroll changes
 * directly and onFling or snapToNearestPage change through a Scroller that onDraw advances at the
 * start of each frame.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TableRow;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.views.FloatingDisplay;
import org.soltetec.torque.widgets.BarMeter;
import org.soltetec.torque.widgets.Graph;
import org.soltetec.torque.widgets.HalfMeter;
import org.soltetec.torque.widgets.HelpWidget;
import org.soltetec.torque.widgets.Histogram;
import org.soltetec.torque.widgets.Meter;
import org.soltetec.torque.widgets.MeterB;
import org.soltetec.torque.widgets.PushButton;
import org.soltetec.torque.widgets.RawData;
import org.soltetec.torque.widgets.Readout;
import org.soltetec.torque.widgets.ReadynessSinceDTC;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

import wei.mark.standout.StandOutWindow;
import android.view.ViewGroup;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.view.Window;

/**
 * Serves as the listener of its own GestureDetector, as the DisplayHost through which other code
 * adds, lists and clears widgets, and as the callback of its surface holder, so one object
 * receives touch, layout and surface events.
 */
public final class DashboardScreen implements GestureDetector.OnGestureListener, DisplayHost, SurfaceHolder.Callback {
    /**
     * Menu and option captions. They are static, so every instance shares them, and each
     * construction overwrites them with translated text; the ones with literal values show English
     * until the first construction.
     */
    public static String addDisplayLabel;
    public static String moveDisplayLabel;
    public static String deleteDisplayLabel;
    public static String historyLabel;
    public static String zoomDisplayLabel;
    public static String resetMinMaxLabel;
    public static String bringToFrontLabel;
    public static String sendToBackLabel;
    public static String facebookLabel;
    public static String displayConfigLabel;
    public static String setHighWarningLabel;
    public static String setLowWarningLabel;
    public static String decimalPlacesLabel;
    public static String makeFloatingLabel;
    public static String jumpToPidEditorLabel;
    public static String fastestLabel;
    public static String every100msLabel;
    public static String every250msLabel;
    public static String every500msLabel;
    public static String everySecondLabel;
    public static String every5sLabel;
    public static String every10sLabel;
    public static String oncePerMinuteLabel;
    public static String faultyAdapterLabel = "Faulty OBD Adapter";
    public static String changeTitleLabel = "Change title";
    public static String graphPeriodLabel = "Graph update period";
    public static String setMaxLabel = "Set Maximum Value";
    public static String setMinLabel = "Set Minimum Value";
    public static String changeDisplayTypeLabel = "Change display type";
    public static String changeSizeLabel = "Change size";
    public static String setCommandLabel = "Set command to send";
    public static String selectScriptLabel = "Select script to run";
    public static String editScriptLabel = "Edit script";
    public static String setIntentLabel = "Set intent to send";
    public static String changeOnOffLabel = "Change On/Off wording";
    /**
     * Horizontal pan of all pages in pixels, shared by every instance. onDraw translates by it, so
     * content at x lands on screen at x + scrollOffset; with 7 pages on a 1080 px canvas the
     * bounds run from -3240, which shows the rightmost page, to 3240, the leftmost.
     */
    public static float scrollOffset;
    public static String sleepLabel = "Sleeping";
    /**
     * Held by onDraw around background and widget drawing, and by resetWidgets and
     * releaseResources while they release bitmaps, so those releases wait for a frame in progress.
     */
    public static final Object widgetLock = new Object();
    /**
     * Guards the cancel and restart of the draw and animation timers in surfaceCreated and resume,
     * so the two do not interleave their timer swaps.
     */
    public static final Object timerLock = new Object();
    /**
     * Held by publishDisplays while it replaces widgetArray.
     */
    public static final Object listLock = new Object();
    /**
     * Pid code to Boolean answers of isPidDisplayed. The whole map is cleared on the first call
     * made more than 1500 ms after visibilityCacheTime, so an answer can be up to that old.
     */
    public static final ConcurrentHashMap visibilityCache = new ConcurrentHashMap();
    public static long visibilityCacheTime = 0L;
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 4);
    /**
     * The view this object draws on; ensureSurface builds a new one whenever needsSetup is set.
     */
    public DragSurfaceView surface;
    /**
     * Runs ActionTask every drawIntervalMs after a 100 ms delay; startDrawTimer replaces it.
     */
    public Timer drawTimer;
    /**
     * Runs RefreshTask at a fixed 20 ms rate; startAnimTimer replaces it.
     */
    public Timer animTimer;
    /**
     * Background for the unrotated view, decoded 60 px wider per page so it can pan sideways;
     * loadBackground builds it and pauseDashboard drops it.
     */
    public Bitmap backgroundBitmap;
    /**
     * Background used when rotation is 90 or the layout's orientationMode is 2; it is decoded 60
     * px longer per page and pans vertically instead.
     */
    public Bitmap scrolledBackground;
    /**
     * Optional layout image drawn above the background and under the widgets, at the percent
     * position held in imageScaleX and imageScaleY; overlayPath records its file so loadBackground
     * reloads it only when the path changes.
     */
    public Bitmap overlayBitmap;
    public String overlayPath;
    /**
     * Degrees set by setOrientation. The value 90 is treated specially: touches are remapped, the
     * canvas is rotated and its sides swapped; most paths treat any other value as unrotated.
     */
    public int rotation;
    /**
     * Runs GaugeUpdateTask every 100 ms after a 1 s delay; startReadoutTimer replaces it.
     */
    public Timer readoutTimer;
    /**
     * The background source last acted on; loadBackground drops bitmaps only when backgroundUri
     * differs from it.
     */
    public String lastBackgroundUri;
    public String backgroundUri;
    /**
     * Status icons chosen by updateHeaderIcons; onDraw skips a null icon, which is how blinking
     * icons vanish on alternate ticks.
     */
    public Bitmap gpsStatusIcon;
    public Bitmap phoneStatusIcon;
    public Bitmap adapterStatusIcon;
    public Bitmap ecuStatusIcon;
    /**
     * Status bar height, refreshed by resume and setOrientation; the bottom status strip is
     * shifted down by it.
     */
    public int topInset;
    /**
     * Read only by loadBackground, which converts the backgrounds with matchView when this canvas
     * reports hardware acceleration.
     */
    public Canvas canvas;
    /**
     * Holder of the current surface; surfaceDestroyed clears it only when the destroyed holder is
     * this one.
     */
    public SurfaceHolder holder;
    /**
     * Set by resume to one minute after the resume time on the elapsedRealtime clock.
     */
    public long sleepDeadline;
    /**
     * Canvas size of the last frame. At rotation 90 onDraw swaps the two, so they describe the
     * rotated layout rather than the physical surface.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * Widget being drawn by the onDraw loop, kept in a field rather than a local.
     */
    public Widget widget;
    /**
     * Widget under the finger at the last onDown, or null; onScroll drags it when it is RawData,
     * and showItemMenu builds its options for it.
     */
    public Widget pressedWidget;
    /**
     * Set by onDisplayChanged. While it is non-null onDraw shows the grid and alignment guides and
     * leaves out the burn-in shift.
     */
    public Widget selectedWidget;
    /**
     * Scratch slot for the loop in findWidgetAt.
     */
    public Widget hitWidget;
    /**
     * Grid step while editing: "fine" 10 dp, "medium" 20 dp, "coarse" 30 dp, and "off" hides the
     * grid; any other text keeps the 10 dp default. Reloaded from the snapToGrid2 preference.
     */
    public String snapMode = "fine";
    /**
     * Width of a display cutout found on the right half of the screen by setOrientation; the
     * unrotated status icons move left by it.
     */
    public int cutoutWidth = 0;
    /**
     * Navigation bar height; the rotated status strip moves its icons by this instead of the
     * cutout.
     */
    public int navBarHeight = 0;
    /**
     * Volatile because other threads poll it: pauseDashboard waits for it to drop, and
     * surfaceDestroyed waits once when it is set.
     */
    public volatile boolean drawing = false;
    /**
     * Angle in degrees by which onDraw rotates the gear icon around its own centre.
     */
    public int helpIconAngle = 0;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    public boolean surfaceReady = false;
    /**
     * Overlay centre as a percent of the canvas, because onDraw places it at (width / 2) * (scale
     * * 2 / 100): 50 centres it, and on a 1080 px width 75 gives 540 * 1.5 = 810.
     */
    public float imageScaleX = 50.0f;
    public float imageScaleY = 50.0f;
    /**
     * Working widget list in z order: later entries are drawn on top and win hit tests. Additions
     * here are not drawn or hit until publishDisplays runs.
     */
    public final Vector widgets = new Vector(10);
    /**
     * Published snapshot read by drawing, hit tests and isPidDisplayed. The methods here replace
     * it as a whole and never change its elements, so a reader holding a reference keeps a
     * consistent array.
     */
    public Widget[] widgetArray = new Widget[0];
    /**
     * True when the surface must be rebuilt: ensureSurface acts only while it is set,
     * surfaceDestroyed sets it, and onDraw stops after the clear while it holds.
     */
    public boolean needsSetup = true;
    /**
     * Alpha of the page dots; the pill behind them uses 100 less, floored at 0, and is hidden at
     * exactly 100 unless paging.
     */
    public int currentAlpha = 255;
    /**
     * Set while a vertical drag of a RawData widget is under way; it stops paging in onScroll,
     * suppresses tap actions and makes the next onFling start no page move.
     */
    public boolean dragLocked = false;
    public final Rect titleRect = new Rect();
    public final Rect subTitleRect = new Rect();
    public final Rect testBuildRect = new Rect();
    public final Rect errorRect = new Rect();
    /**
     * Layout edit state: flings are ignored, tap actions are off, the grid shows, and a tap on
     * empty space opens the item menu.
     */
    public boolean layoutLocked = false;
    /**
     * Period of the draw timer, lowered to 15 ms by the constructor on faster devices.
     */
    public long drawIntervalMs = 30L;
    /**
     * Random shift of up to 10 dp applied to the widget layer when reduceAmoledBurn is on; resume
     * picks it anew.
     */
    public int burnOffsetX = 0;
    public int burnOffsetY = 0;
    public long lastDrawTime = 0L;
    public boolean drawPending = false;
    /**
     * Starts true; resume clears it and pauseDashboard sets it. While set, onDraw draws no widgets
     * unless in HUD mode, where scaled widgets still skip drawing.
     */
    public boolean paused = true;
    /**
     * Tick counter of updateHeaderIcons; only odd ticks do work.
     */
    public int iconTick = 0;
    /**
     * Counts working ticks; its parity picks the on or off frame of blinking icons.
     */
    public int blinkCounter = 0;
    /**
     * Flags of the last icon update summed from 2 phone linked, 4 GPS blinking, 8 adapter
     * connecting and 16 ECU active; pendingIconFlags collects them during a tick.
     */
    public int iconFlags = 0;
    public int pendingIconFlags = 0;
    public boolean pendingRedraw = true;
    public int frameCounter = 0;
    public int frameBoost = 0;
    public long lastFrameTime = 0L;
    public long frameStartTime = 0L;
    /**
     * HUD mode from the startupHudMode preference: onDraw paints black instead of the background
     * and mirrors all drawing left to right.
     */
    public boolean mirrored = false;
    public int drawIndex = 0;
    public int dotIndex = 0;
    /**
     * Gap between page dots, set to 15 dp by the constructor.
     */
    public float dotSpacing = 20.0f;
    /**
     * Page index derived in onDraw; 0 matches the rightmost dot.
     */
    public int currentPage = 0;
    /**
     * x of the leftmost page dot, chosen to centre the row.
     */
    public int dotsStartX = 0;
    /**
     * Number of pages from the numDashScreens preference; a value that does not parse keeps the
     * previous count, 7 at first.
     */
    public int pageCount = 7;
    /**
     * Scroll bounds, minus and plus pageCount / 2 canvas widths, recomputed each frame; 7 pages at
     * 1080 px give -3240 and 3240.
     */
    public int minScroll = 0;
    public int maxScroll = 0;
    /**
     * True while the current gesture pans pages; onScroll sets it, onFling clears it, and it
     * blocks tap actions.
     */
    public boolean scrollingHorizontally = false;
    /**
     * Reused rectangle for the rounded backing behind the page dots.
     */
    public final RectF pillRect = new RectF();
    /**
     * Sum of the status message hash and iconFlags; when it differs from lastSettingsHash onDraw
     * moves sleepAfterTime forward.
     */
    public int settingsHash = 0;
    public int lastSettingsHash = -1;
    public long sleepAfterTime = System.currentTimeMillis() + 10L;
    /**
     * Bounds of sleepLabel, measured once so onDraw can centre the text.
     */
    public final Rect sleepTextRect = new Rect();
    /**
     * True while awake; onDraw clears it on the first sleeping frame, when it gives up the wake
     * lock and picks a new text offset, and sets it again on waking.
     */
    public boolean repositionSleepText = false;
    /**
     * Frames drawn while asleep; after 201 the sleep screen stops forcing redraws.
     */
    public int sleepFrameCount = 0;
    /**
     * Its alpha follows backgroundAlpha during the fade-in, and the gear shares it outside HUD
     * mode; iconPaint keeps the fixed alpha 150 that resume gives it for the gear in HUD mode.
     */
    public final Paint bitmapPaint = new Paint();
    public final Paint iconPaint = new Paint();
    public int sleepTextOffsetX = 0;
    public int sleepTextOffsetY = 0;
    /**
     * Taken from the allowSleep preference on resume; enables the sleep screen 10 s after the last
     * tap.
     */
    public boolean allowSleep = false;
    /**
     * Background fade from 0 to 255, reset to 0 on resume and when the surface goes; below 255
     * onDraw blends the bitmap and forces another redraw.
     */
    public int backgroundAlpha = 0;
    /**
     * Height of the band whose last 24 dp hold the bottom status strip; 0 leaves the strip out.
     */
    public int bottomBarHeight = 0;
    public float touchStartX = 0.0f;
    public float touchStartY = 0.0f;
    /**
     * Taps within 1000 ms after this time run no widget action.
     */
    public long lastLongPressTime = 0L;
    public int hitIndex = 0;
    /**
     * Drives flings and page snaps; a new one is made for each, and onDraw advances it.
     */
    public Scroller scroller = null;
    /**
     * Page index that onFling moves from; while null a fast fling starts no scroll. onDraw clears
     * it once the scroller finishes.
     */
    public Integer snapPage = null;
    /**
     * With longPressWidget it stops a repeat: tapping again the widget that acted last, within 600
     * ms, runs nothing.
     */
    public long pressStartTime = 0L;
    /**
     * elapsedRealtime of the last tap; the sleep screen appears 10 s after it.
     */
    public long lastTapTime = 0L;
    public Widget longPressWidget = null;
    /** Loop index of WidgetUpdateRunnable while it sets the level of each widget. */
    public int touchCount = 0;
    /** Set by GaugeUpdateTask after it looked up the PID of a widget that has only its key. */
    public boolean sleepMode = false;
    /** Until this time GaugeUpdateTask reads key-only widgets without looking their PID up. */
    public long lastEventTime = 0L;
    public final ScreenActionRunnable actionRunnable = new ScreenActionRunnable(this, 1);
    /**
     * True while the item menu is shown.
     */
    public boolean dialogOpen = false;
    public Torque torque;
    /**
     * Set from display metrics at construction, then overwritten each frame by onDraw with the
     * logical canvas size.
     */
    public float screenHeight;
    public float screenWidth;
    /**
     * Display density; every dp size here is multiplied by it.
     */
    public float density;
    /**
     * Built with long-press detection off, so onLongPress is never called and is left empty.
     */
    public GestureDetector gestureDetector;
    public Bitmap phoneOnIcon;
    public Bitmap dongleOffIcon;
    public Bitmap dongleOnIcon;
    public Bitmap dongleWarnIcon;
    public Bitmap dongleErrIcon;
    public Bitmap carMicroOffIcon;
    public Bitmap carMicroIcon;
    public Bitmap gpsOffIcon;
    public Bitmap gpsOnIcon;
    public Bitmap gpsOnExtIcon;
    public Bitmap gpsOnExtNotConIcon;
    public Bitmap menuGearIcon;

    public DashboardScreen() {
    }

    /**
     * Reads display metrics, translates every caption, decodes the status icons at density-scaled
     * sizes and measures the fixed notice texts, then creates the surface and starts only the
     * readout timer; the draw and animation timers wait for surfaceCreated.
     */
    public DashboardScreen(Torque torque) {
        this.torque = torque;
        try {
            // A 15 ms frame period on multi-core devices or API above 9, unless FrontPage marks
            // the device as slow; a failure leaves 30 ms.
            if ((Runtime.getRuntime().availableProcessors() > 1 || FrontPage.getApiLevel() > 9) && !FrontPage.slowDevice) {
                this.drawIntervalMs = 15L;
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        this.screenHeight = torque.getResources().getDisplayMetrics().heightPixels;
        this.screenWidth = torque.getResources().getDisplayMetrics().widthPixels;
        // Overwrites the shared static captions, so every instance sees the latest translation.
        sleepLabel = Translator.translate("Sleep mode, tap to wake");
        addDisplayLabel = Translator.translate("Add display");
        moveDisplayLabel = Translator.translate("Move display");
        deleteDisplayLabel = Translator.translate("Delete display");
        zoomDisplayLabel = Translator.translate("Zoom display");
        resetMinMaxLabel = Translator.translate("Reset recorded min/max/times");
        bringToFrontLabel = Translator.translate("Bring to front");
        sendToBackLabel = Translator.translate("Send to back");
        faultyAdapterLabel = Translator.translate("Faulty OBD Adapter");
        historyLabel = Translator.translate("History");
        changeTitleLabel = Translator.translate("Change title");
        graphPeriodLabel = Translator.translate("Graph update period");
        setMaxLabel = Translator.translate("Set Maximum Value");
        setMinLabel = Translator.translate("Set Minimum Value");
        setCommandLabel = Translator.translate("Set command to send");
        selectScriptLabel = Translator.translate("Choose script to run");
        editScriptLabel = Translator.translate("Edit script");
        setIntentLabel = Translator.translate("Set intent to send");
        changeDisplayTypeLabel = Translator.translate("Change display type");
        changeSizeLabel = Translator.translate("Change size");
        changeOnOffLabel = Translator.translate("Change On/Off wording");
        facebookLabel = Translator.translate("Post to facebook");
        displayConfigLabel = Translator.translate("Display configuration...");
        setHighWarningLabel = Translator.translate("Set High Warning");
        setLowWarningLabel = Translator.translate("Set Low Warning");
        decimalPlacesLabel = Translator.translate("Number of decimal places");
        makeFloatingLabel = Translator.translate("Make floating widget");
        jumpToPidEditorLabel = Translator.translate("Jump to PID Editor");
        fastestLabel = Translator.translate("Fastest (20ms)");
        every100msLabel = Translator.translate("Every 100ms");
        every250msLabel = Translator.translate("Every 250ms");
        every500msLabel = Translator.translate("Every 500ms");
        everySecondLabel = Translator.translate("Every second");
        every5sLabel = Translator.translate("Every 5 seconds");
        every10sLabel = Translator.translate("Every 10 seconds");
        oncePerMinuteLabel = Translator.translate("Once per minute");
        this.density = torque.getResources().getDisplayMetrics().density;
        this.dotSpacing = this.density * 15.0f;
        // Passing the activity's handler makes the gesture callbacks run on that handler's thread.
        this.gestureDetector = new GestureDetector(torque, this, torque.handler);
        this.gestureDetector.setIsLongpressEnabled(false);
        // Status icons are scaled to 24 dp squares, the two car icons to 48 by 14 dp and the gear
        // to 48 dp.
        BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.phoneoff, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.phoneOnIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.phoneon, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.dongleOffIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.dongleoff, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.dongleOnIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.dongleon, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.dongleWarnIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.donglewarn, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.dongleErrIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.dongleerr, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.carMicroOffIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.car_micro_off, BitmapUtils.defaultConfig, this.density * 48.0f, this.density * 14.0f, false);
        this.carMicroIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.car_micro, BitmapUtils.defaultConfig, this.density * 48.0f, this.density * 14.0f, false);
        this.gpsOffIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.gpsoff, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.gpsOnIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.gpson, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.gpsOnExtIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.gpsonext, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.gpsOnExtNotConIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.gpsonextnotcon, BitmapUtils.defaultConfig, this.density * 24.0f, this.density * 24.0f, false);
        this.menuGearIcon = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.menu_gear_bars, BitmapUtils.defaultConfig, this.density * 48.0f, this.density * 48.0f, false);
        this.mirrored = FrontPage.getBooleanPref("startupHudMode", false);
        this.backgroundAlpha = 0;
        // Measured once so onDraw can centre these texts without measuring every frame; 21 and 25
        // are the lengths of the first two literals.
        PaintPalette.whiteTextBold18Paint.getTextBounds("TRANSLATION TEST MODE", 0, 21, this.titleRect);
        PaintPalette.whiteTextBold25Paint.getTextBounds("(Some functions disabled)", 0, 25, this.subTitleRect);
        PaintPalette.whiteTextBold18Paint.getTextBounds("Test build for acmemotors", 0, 25, this.testBuildRect);
        PaintPalette.whiteTextAlpha120Paint.getTextBounds(faultyAdapterLabel, 0, faultyAdapterLabel.length(), this.errorRect);
        try {
            // A preference that does not parse is logged and the count stays 7.
            this.pageCount = Integer.parseInt(FrontPage.getStringPref("numDashScreens", "7"));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        // The surface is built here; its created callback starts the drawing timers later.
        ensureSurface();
        startReadoutTimer();
        PaintPalette.whiteTextBigPaint.getTextBounds(sleepLabel, 0, sleepLabel.length(), this.sleepTextRect);
    }

    /**
     * Records the widget under the finger for onScroll and showItemMenu, and halts any fling or
     * snap still running so the new touch takes over the scroll position. Returning true lets
     * GestureDetector deliver the rest of the gesture.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        Widget.redrawNeeded = true;
        this.pressedWidget = findWidgetAt(motionEvent);
        if (this.scroller != null && !this.scroller.isFinished()) {
            this.scroller.forceFinished(true);
        }
        return true;
    }

    /**
     * Turns a fast horizontal fling into a one-page Scroller move from snapPage, or snaps to the
     * nearest page when it is slow; edit mode and mostly vertical flings are ignored.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        if (this.layoutLocked) {
            return false;
        }
        // Duration in ms falls as speed rises: at 3000 px/s on a 1080 px screen it is 1500 / 3000
        // * 1080 = 540, while 500 px/s would give 3240 and is capped at 2000 below.
        float fAbs = (1500.0f / Math.abs(f)) * this.screenWidth;
        float x = motionEvent.getX() - motionEvent2.getX();
        if (this.rotation == 90) {
            x = motionEvent2.getY() - motionEvent.getY();
            fAbs = (1000.0f / Math.abs(f)) * this.screenWidth;
            // In HUD rotation the axes of the fling are swapped
            float swapped = -f2;
            f2 = f;
            f = swapped;
        }
        if (fAbs > 2000.0f) {
            fAbs = 2000.0f;
        }
        this.frameBoost = -60;
        this.scrollingHorizontally = false;
        // z keeps whether this gesture was a RawData drag before the flag is cleared, so such a
        // fling starts no page move.
        boolean z = this.dragLocked;
        this.dragLocked = false;
        // A mostly vertical fling is left to the drag onScroll already applied.
        if (Math.abs(f2) > Math.abs(f)) {
            return false;
        }
        // Below 95 dp/s the fling only settles on the nearest page.
        if (Math.abs(f) < ((int) (this.density * 95.0f))) {
            snapToNearestPage();
        } else if (!z) {
            this.scroller = new Scroller(this.torque);
            if (this.snapPage != null) {
                // x below zero means the finger moved right, which targets snapPage + 1; the
                // distance is that page's offset minus the current one, and startSnapScroll drops
                // it when the end leaves the scroll range.
                startSnapScroll(((int) (x < 0.0f ? this.screenWidth * (this.snapPage.intValue() + 1) : this.screenWidth * (this.snapPage.intValue() - 1))) - ((int) scrollOffset), fAbs);
            }
        }
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Distances are the previous minus the current position, so a finger moving left gives a
     * positive f. The first clear movement picks the mode: over 10 dp vertically and three times
     * the horizontal on a RawData widget starts a drag; over 10 dp horizontally and three times
     * the vertical starts paging.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        try {
            // At rotation 90 the finger's vertical motion pans the pages.
            if (this.rotation == 90) {
                f = -f2;
            }
            if (Math.abs(f2) > this.density * 10.0f && (Math.abs(f2) > Math.abs(f) * 3.0f || this.rotation == 90) && this.pressedWidget != null && (this.pressedWidget instanceof RawData)) {
                this.dragLocked = true;
                this.scrollingHorizontally = false;
            } else if (Math.abs(f) > this.density * 10.0f && Math.abs(f) > Math.abs(f2) * 3.0f) {
                this.dragLocked = false;
                this.scrollingHorizontally = true;
            }
            boolean z = this.dragLocked;
            if (!z) {
                // Each branch moves toward one bound and only while that bound is not yet passed,
                // so one step can overshoot it by its own size before later steps are refused;
                // small moves need 5 dp unless paging has begun.
                if (scrollOffset > this.minScroll && ((this.scrollingHorizontally && f > 0.0f) || f > this.density * 5.0f)) {
                    scrollOffset += -f;
                    this.scrollingHorizontally = true;
                }
                if (scrollOffset < this.maxScroll && ((this.scrollingHorizontally && f < 0.0f) || f < (-this.density) * 5.0f)) {
                    scrollOffset += -f;
                    this.scrollingHorizontally = true;
                }
            }
            if (!this.scrollingHorizontally) {
                Widget widget = this.pressedWidget;
                if (widget != null && (widget instanceof RawData)) {
                    // The vertical finger motion scrolls the RawData content through its
                    // dragOffset.
                    if ((z && f2 > 0.0f) || f2 > this.density * 5.0f) {
                        widget.dragOffset += -f2;
                        this.dragLocked = true;
                    }
                    if ((this.dragLocked && f2 < 0.0f) || f2 < (-this.density) * 5.0f) {
                        widget.dragOffset += -f2;
                        this.dragLocked = true;
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
        Widget.redrawNeeded = true;
        // Whether paging is active tells GestureDetector if the event was consumed.
        return this.scrollingHorizontally;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Opens the main menu on a tap of the gear, otherwise runs the tapped widget's action, or in
     * edit mode opens the item menu on empty space.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        this.lastTapTime = SystemClock.elapsedRealtime();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // At rotation 90 layout x is screenWidth minus touch y and layout y is touch x, undoing
        // the canvas rotation of onDraw.
        if (this.rotation == 90) {
            x = (-motionEvent.getY()) + this.screenWidth;
            y = motionEvent.getX();
        }
        // Tap on the gear icon in the bottom corner opens the main menu
        if (this.menuGearIcon != null && x >= 0.0f && x <= this.menuGearIcon.getWidth()) {
            // The gear sits in the bottom left corner raised by the bottom inset, so its hit box
            // spans canvasHeight minus icon height minus inset to canvasHeight minus inset.
            int top = this.canvasHeight - this.menuGearIcon.getHeight();
            Torque torque = this.torque;
            int offset = torque.getBottomInset();
            if (y >= top - offset && y <= this.canvasHeight - offset) {
                // Entries pair a caption with a system icon; logging shows start or stop by its
                // current state, and the external dashboard and debug entries appear only when
                // their flags are set.
                Vector vector = new Vector();
                vector.add(new NameIdPair(Torque.MENU_ADD_DISPLAY, android.R.drawable.ic_menu_add));
                if (AppState.loggingEnabled) {
                    vector.add(new NameIdPair(Torque.MENU_STOP_LOGGING, android.R.drawable.ic_menu_agenda));
                } else {
                    vector.add(new NameIdPair(Torque.MENU_START_LOGGING, android.R.drawable.ic_menu_agenda));
                }
                vector.add(new NameIdPair(Torque.MENU_EMAIL_LOGS, android.R.drawable.ic_menu_share));
                vector.add(new NameIdPair(Torque.MENU_CLEAR_LOGS, android.R.drawable.ic_menu_delete));
                vector.add(new NameIdPair(Torque.MENU_RESET_TRIP_COUNTERS, android.R.drawable.ic_menu_revert));
                vector.add(new NameIdPair(Torque.SHARE_SCREENSHOT_LABEL, android.R.drawable.ic_menu_share));
                vector.add(new NameIdPair(Torque.MENU_TOGGLE_HUD, android.R.drawable.ic_menu_view));
                vector.add(new NameIdPair(Torque.MENU_CALIBRATE_ACCELEROMETER, android.R.drawable.ic_menu_compass));
                if (AppState.externalDisplayMode) {
                    vector.add(new NameIdPair(Torque.MENU_MAKE_EXTERNAL_DASHBOARD, android.R.drawable.ic_menu_report_image));
                }
                if (ErrorReporter.debugEnabled) {
                    vector.add(new NameIdPair(Torque.MENU_SEND_DEBUG_INFO, android.R.drawable.ic_menu_edit));
                }
                vector.add(new NameIdPair(Torque.MENU_LAYOUT_SETTINGS, android.R.drawable.ic_menu_preferences));
                vector.add(new NameIdPair(Torque.MENU_SETTINGS, android.R.drawable.ic_menu_preferences));
                // The dialog is built on AlarmMonitor.activity, while the adapter and click
                // listener use the host activity.
                Activity activity = AlarmMonitor.activity;
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ListView listView = new ListView(activity);
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ContextHolder contextHolder = new ContextHolder(torque, vector);
                listView.setAdapter(contextHolder);
                listView.setOnItemClickListener(new DialogItemClickListener(torque, contextHolder, dialog, 8));
                LinearLayout linearLayout = new LinearLayout(activity);
                Helpers.addListToLayout(-1, -1, linearLayout, listView);
                dialog.setContentView(linearLayout);
                try {
                    // A dialog that cannot be shown is logged; the tap still counts as handled.
                    dialog.show();
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
                return true;
            }
        }
        try {
            Widget.redrawNeeded = true;
            Widget widgetFindWidgetAt = findWidgetAt(motionEvent);
            if (widgetFindWidgetAt != null && !this.layoutLocked) {
                // The action runs unless it is the widget that acted less than 600 ms ago, a menu
                // is open, the gesture paged or dragged, or a long press ended within the last
                // second.
                if (((this.longPressWidget == widgetFindWidgetAt && System.currentTimeMillis() > this.pressStartTime + 600) || this.longPressWidget != widgetFindWidgetAt)
                        && !this.dialogOpen && !this.scrollingHorizontally && !this.dragLocked && System.currentTimeMillis() > this.lastLongPressTime + 1000) {
                    widgetFindWidgetAt.performAction();
                    this.longPressWidget = widgetFindWidgetAt;
                    this.pressStartTime = System.currentTimeMillis();
                }
                // Any hit on a widget consumes the tap, even when its action was suppressed.
                return true;
            }
            // In edit mode a tap on a widget does nothing here; a tap on empty space opens the
            // item menu for whatever widget onDown recorded.
            if (this.layoutLocked && widgetFindWidgetAt == null) {
                showItemMenu();
            }
        } catch (Throwable e2) {
            ErrorReporter.logThrowable(e2);
        }
        return false;
    }

    /**
     * Refreshes the holder and forces a redraw at the new size.
     */
    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        this.holder = this.surface.getHolder();
        this.frameBoost = -20;
        Widget.redrawNeeded = true;
    }

    /**
     * Rereads density, then cancels and restarts the animation and draw timers under timerLock, so
     * a concurrent resume cannot interleave its own swap.
     */
    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.density = this.torque.getResources().getDisplayMetrics().density;
        synchronized (timerLock) {
            if (this.animTimer != null) {
                this.animTimer.cancel();
            }
            if (this.drawTimer != null) {
                this.drawTimer.cancel();
            }
        }
        this.holder = this.surface.getHolder();
        Widget.redrawNeeded = true;
        this.frameBoost = -20;
        synchronized (timerLock) {
            startAnimTimer();
            startDrawTimer();
        }
        // Clearing needsSetup lets onDraw draw past its early exit.
        this.needsSetup = false;
        this.surfaceReady = true;
    }

    /**
     * Stops drawing before the surface goes: waits one 10 ms slice if a frame is in progress,
     * cancels both timers, forgets this holder and marks the view for rebuilding so ensureSurface
     * makes a new one. The readout timer keeps running.
     */
    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceReady = false;
        if (this.drawing) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        }
        if (this.drawTimer != null) {
            this.drawTimer.cancel();
        }
        if (this.animTimer != null) {
            this.animTimer.cancel();
        }
        if (this.holder == surfaceHolder) {
            this.holder = null;
        }
        this.needsSetup = true;
        // The background fades in again from transparent once a new surface exists.
        this.backgroundAlpha = 0;
        this.bitmapPaint.setAlpha(0);
    }

    /**
     * Marks the widget as selected, which switches on the editing guides in onDraw.
     */
    @Override // unnamed.DisplayHost
    public final void onDisplayChanged(Widget widget) {
        this.selectedWidget = widget;
        widget.setHighlighted(true);
    }

    @Override // unnamed.DisplayHost
    public final int getDisplayCount() {
        return this.rotation;
    }

    /**
     * The context is not used; z decides whether the widget is published at once.
     */
    @Override // unnamed.DisplayHost
    public final void addDisplay(Context context, Widget widget, boolean z) {
        placeWidget(widget, z);
    }

    /**
     * Returns the published array itself, not a copy, so callers see the snapshot current at the
     * call.
     */
    @Override // unnamed.DisplayHost
    public final Widget[] getDisplays() {
        return this.widgetArray;
    }

    @Override // unnamed.DisplayHost
    public final void clearDisplays() {
        resetWidgets();
    }

    /**
     * Copies the working list into a fresh array, so widget changes become visible to drawing and
     * hit tests in one step.
     */
    @Override // unnamed.DisplayHost
    public final void publishDisplays() {
        synchronized (listLock) {
            this.widgetArray = (Widget[]) this.widgets.toArray(new Widget[this.widgets.size()]);
        }
    }

    /**
     * Replaces the widgets with a default set. Positions are in a 320 by 480 design grid scaled to
     * the screen, so 320 design units are one screen width: negative x lands on the page left of
     * the middle, x from 320 to 639 one page right, and 640 or more two pages right.
     */
    public final void buildDefaultLayout() {
        try {
            // Clears through the dashboard held by the activity, then fills this object's own
            // list.
            this.torque.dashboard.resetWidgets();
            // The tablet layout uses fixed medium dials and readout code "11".
            if (FrontPage.useTabletLayout() && !AppState.altLayout) {
                addMeter(14, 5, 30, Torque.DIAL_NEEDLE_LABEL, Torque.SIZE_MEDIUM_LABEL);
                addMeter(9, 165, 30, Torque.DIAL_METER_LABEL, Torque.SIZE_MEDIUM_LABEL);
                addMeter(16, 5, 180, Torque.DIAL_NEEDLE_LABEL, Torque.SIZE_MEDIUM_LABEL);
                addMeter(10, 165, 180, Torque.DIAL_NEEDLE_LABEL, Torque.SIZE_MEDIUM_LABEL);
                addMeter(19, 5, 330, Torque.DIAL_METER_LABEL, Torque.SIZE_MEDIUM_LABEL);
                addMeter(5, 165, 330, Torque.DIAL_NEEDLE_LABEL, Torque.SIZE_MEDIUM_LABEL);
                addReadout(48, 330, 10, "11");
                addReadout(49, 490, 10, "11");
                addReadout(50, 330, 170, "11");
                addReadout(51, 490, 170, "11");
                addReadout(45, 330, 330, "11");
                addReadout(9, 490, 330, "11");
                addMeter(9, -320, 40, Torque.DIAL_NEEDLE_LABEL, Torque.SIZE_LARGE_LABEL);
                addGraph();
            } else {
                String str = Torque.SIZE_SMALL_LABEL;
                String str2 = "11";
                // Sizes by width: wider than 620 dp gives large dials and readout code "8", wider
                // than 460 dp medium with "11", else small with "7". At density 3 and 1080 px,
                // 1860 and 1380 both exceed 1080, so small and "7".
                if (this.screenWidth > 0.0f && this.density * 310.0f * 2.0f < this.screenWidth) {
                    str = Torque.SIZE_LARGE_LABEL;
                    str2 = "8";
                } else if (this.screenWidth > 0.0f && this.density * 230.0f * 2.0f < this.screenWidth) {
                    str = Torque.SIZE_MEDIUM_LABEL;
                } else {
                    str2 = "7";
                }
                if (AppState.altLayout) {
                    addMeter(60, 15, 30, Torque.DIAL_NEEDLE_LABEL, str);
                } else {
                    addMeter(2, 15, 30, Torque.DIAL_NEEDLE_LABEL, str);
                }
                addMeter(9, 175, 30, Torque.DIAL_METER_LABEL, str);
                addMeter(16, 15, 180, Torque.DIAL_NEEDLE_LABEL, str);
                addMeter(10, 175, 180, Torque.DIAL_NEEDLE_LABEL, str);
                addMeter(19, 15, 330, Torque.DIAL_METER_LABEL, str);
                addMeter(5, 175, 330, Torque.DIAL_NEEDLE_LABEL, str);
                addReadout(48, 335, 30, str2);
                addReadout(49, 495, 30, str2);
                addReadout(50, 335, 180, str2);
                addReadout(51, 495, 180, str2);
                addReadout(45, 335, 330, str2);
                addHelpWidget("5", 495);
                addMeter(9, -295, 30, Torque.DIAL_NEEDLE_LABEL, Torque.SIZE_LARGE_LABEL);
                addHelpWidget("1", -300);
                // The readiness widget goes at design (665, 30), snapped down to the 10 dp grid as
                // addMeter does, with pid -1.
                int i = (int) ((this.screenWidth / (320.0f * this.density)) * (665 * this.density));
                int i2 = (int) ((this.screenHeight / (480.0f * this.density)) * (30 * this.density));
                int i3 = (int) (this.density * 10.0f);
                int i4 = i - (i % i3);
                int i5 = i2 - (i2 % i3);
                ReadynessSinceDTC readynessSinceDTC = new ReadynessSinceDTC();
                readynessSinceDTC.setPidId(-1);
                readynessSinceDTC.setX(i4);
                readynessSinceDTC.setY(i5);
                readynessSinceDTC.setSizeCode("8");
                this.widgets.add(readynessSinceDTC);
                addHelpWidget("6", 670);
            }
        } catch (Throwable th) {
            // A failure is logged and whatever was added so far is still published below.
            ErrorReporter.logThrowable(th);
            ErrorReporter.logThrowable(th);
        }
        publishDisplays();
    }

    /**
     * Adds a widget, centring it on the page now shown when its x is the -9999 marker. With a 1080
     * by 1920 screen, a 300 by 200 widget at scale 1 and scrollOffset -1080, x = 540 - 150 + 1080
     * = 1470 and y = 960 - 100 = 860.
     */
    public final void placeWidget(Widget widget, boolean z) {
        if (widget.getX() == -9999) {
            widget.setX((int) ((this.screenWidth / 2.0f) - ((widget.getWidth() * widget.displayScale) / 2.0f) + (-scrollOffset)));
            widget.setY((int) ((this.screenHeight / 2.0f) - ((widget.getHeight() * widget.displayScale) / 2.0f)));
        }
        this.widgets.add(widget);
        // z publishes right away. Without it the widget is not drawn or hit until the next
        // publishDisplays.
        if (z) {
            publishDisplays();
        }
    }

    /**
     * Adds a dial for sensorTable row i at design position (i2, i3); str picks the dial style and
     * str2 the size.
     */
    public final void addMeter(int i, int i2, int i3, String str, String str2) {
        Widget meter;
        // Design units become pixels, then round down to the 10 dp grid. At density 3 and 1080 px
        // width, x 175 gives (1080 / 960) * 525 = 590, and 590 - 590 % 30 = 570.
        int i4 = (int) ((this.screenWidth / (320.0f * this.density)) * (i2 * this.density));
        int i5 = (int) ((this.screenHeight / (480.0f * this.density)) * (i3 * this.density));
        int i6 = (int) (this.density * 10.0f);
        int i7 = i4 - (i4 % i6);
        int i8 = i5 - (i5 % i6);
        // The style is compared by identity, so only the needle-dial constant itself yields a
        // Meter; any other string gives MeterB.
        if (str == Torque.DIAL_NEEDLE_LABEL) {
            meter = new Meter();
        } else {
            meter = new MeterB();
        }
        // Row fields read: 1 pid id, 4 label, 7 title, 9 and 10 low and high flash limits, 8 a
        // divisor also passed as scale to overrideValue; 6 and 5 divided by 8 fill width and
        // height, which are copied into maxValue and minValue.
        Object[] objArr = Widget.sensorTable[i];
        meter.setPidId(((Integer) objArr[1]).intValue());
        meter.width = (int) (((Number) objArr[6]).floatValue() / ((Number) objArr[8]).floatValue());
        meter.height = (int) (((Number) objArr[5]).floatValue() / ((Number) objArr[8]).floatValue());
        meter.maxValue = meter.width;
        meter.minValue = meter.height;
        meter.highFlash = ((Float) objArr[10]).floatValue();
        meter.lowFlash = ((Float) objArr[9]).floatValue();
        meter.setScale(FloatingDisplayManager.overrideValue(meter.pidCode, ((Number) objArr[8]).floatValue()));
        meter.setUnitFormat(Widget.unitFormatFor(meter.pid));
        meter.setTitle(objArr[7].toString());
        meter.setLabel(objArr[4].toString());
        meter.setX(i7);
        meter.setY(i8);
        // Only the tiny, larger and extra large sizes change displayScale, to 0.5, 1.5 and 2;
        // other sizes keep the widget default.
        meter.setSizeCode(FloatingDisplayManager.typeToIndicatorCode(str2));
        if (str2.equals(Torque.SIZE_TINY_LABEL)) {
            meter.displayScale = 0.5f;
        }
        if (str2.equals(Torque.SIZE_LARGER_LABEL)) {
            meter.displayScale = 1.5f;
        }
        if (str2.equals(Torque.SIZE_EXTRA_LARGE_LABEL)) {
            meter.displayScale = 2.0f;
        }
        this.widgets.add(meter);
    }

    /**
     * Adds a graph for row 9 at design (641, 60), two pages right of the middle; unlike the others
     * it is placed through translateX and translateY rather than setX and setY.
     */
    public final void addGraph() {
        int i = (int) ((this.screenWidth / (320.0f * this.density)) * (641 * this.density));
        int i2 = (int) ((this.screenHeight / (480.0f * this.density)) * (60 * this.density));
        int i3 = (int) (this.density * 10.0f);
        int i4 = i - (i % i3);
        int i5 = i2 - (i2 % i3);
        Graph graph = new Graph();
        Object[] objArr = Widget.sensorTable[9];
        graph.width = (int) (((Number) objArr[6]).floatValue() / ((Number) objArr[8]).floatValue());
        graph.height = (int) (((Number) objArr[5]).floatValue() / ((Number) objArr[8]).floatValue());
        graph.maxValue = graph.width;
        graph.minValue = graph.height;
        graph.setPidId(((Integer) objArr[1]).intValue());
        graph.setSizeCode("8");
        graph.setScale(FloatingDisplayManager.overrideValue(graph.pidCode, ((Number) objArr[8]).floatValue()));
        graph.setTitle(objArr[7].toString());
        graph.setLabel(objArr[4].toString());
        graph.translateX = i4;
        graph.translateY = i5;
        graph.highFlash = ((Float) objArr[10]).floatValue();
        graph.lowFlash = ((Float) objArr[9]).floatValue();
        this.widgets.add(graph);
    }

    /**
     * Adds a numeric readout for row i; str is its size code, and the row's scale goes through
     * overrideValue into zoom.
     */
    public final void addReadout(int i, int i2, int i3, String str) {
        int i4 = (int) ((this.screenWidth / (320.0f * this.density)) * (i2 * this.density));
        int i5 = (int) ((this.screenHeight / (480.0f * this.density)) * (i3 * this.density));
        int i6 = (int) (this.density * 10.0f);
        int i7 = i4 - (i4 % i6);
        int i8 = i5 - (i5 % i6);
        Readout readout = new Readout();
        Object[] objArr = Widget.sensorTable[i];
        readout.setPidId(((Integer) objArr[1]).intValue());
        readout.setSizeCode(str);
        readout.zoom = FloatingDisplayManager.overrideValue(readout.pidCode, ((Number) objArr[8]).floatValue());
        readout.setTitle(objArr[7].toString());
        readout.setLabel(objArr[4].toString());
        readout.setX(i7);
        readout.setY(i8);
        readout.highFlash = ((Float) objArr[10]).floatValue();
        readout.lowFlash = ((Float) objArr[9]).floatValue();
        this.widgets.add(readout);
    }

    /**
     * Adds a help widget labelled str at design x i on the fixed design row y 330, with size code
     * "7".
     */
    public final void addHelpWidget(String str, int i) {
        int i2 = (int) ((this.screenWidth / (320.0f * this.density)) * (i * this.density));
        int i3 = (int) ((this.screenHeight / (480.0f * this.density)) * (330 * this.density));
        int i4 = (int) (this.density * 10.0f);
        int i5 = i2 - (i2 % i4);
        int i6 = i3 - (i3 % i4);
        HelpWidget helpWidget = new HelpWidget();
        helpWidget.setLabel(str);
        helpWidget.setX(i5);
        helpWidget.setY(i6);
        helpWidget.setSizeCode("7");
        this.widgets.add(helpWidget);
    }

    /**
     * Rebuilds bitmaps for a changed layout; when the current layout name equals the loaded one it
     * does nothing.
     */
    public final void releaseResources() {
        if (AppState.currentLayoutName().equals(AppState.layout.name)) {
            return;
        }
        FrontPage.setActiveView(null);
        Widget[] widgetArr;
        // Snapshots the working list, not the published array, under the Vector's own monitor.
        synchronized (this.widgets) {
            widgetArr = (Widget[]) this.widgets.toArray(new Widget[this.widgets.size()]);
        }
        // Every release finishes under widgetLock, so onDraw waits until the old bitmaps are gone;
        // loading runs outside the lock, and each failure is logged without stopping the rest.
        synchronized (widgetLock) {
            for (Widget widget : widgetArr) {
                try {
                    widget.releaseBitmap();
                } catch (Throwable e) {
                    ErrorReporter.logThrowable(e);
                }
            }
        }
        for (Widget widget2 : widgetArr) {
            try {
                widget2.loadBitmap();
            } catch (Throwable e2) {
                ErrorReporter.logThrowable(e2);
            }
        }
        Widget.redrawNeeded = true;
        // Dropping both backgrounds makes loadBackground decode them again.
        this.backgroundBitmap = null;
        this.scrolledBackground = null;
        loadBackground();
    }

    /**
     * Publishes an empty array first so drawing and hit tests stop seeing the old widgets, then
     * clears the list and releases the old published widgets' bitmaps under widgetLock.
     */
    public final void resetWidgets() {
        Widget[] widgetArr = this.widgetArray;
        this.widgetArray = new Widget[0];
        this.widgets.clear();
        if (widgetArr != null) {
            synchronized (widgetLock) {
                for (Widget widget : widgetArr) {
                    widget.releaseBitmap();
                }
            }
        }
        if (FrontPage.getApiLevel() > 8) {
            System.gc();
        }
    }

    /**
     * Builds the view once per needsSetup cycle and registers this object as its callback, which
     * leads to surfaceCreated.
     */
    public final void ensureSurface() {
        if (this.needsSetup) {
            this.needsSetup = false;
            this.surface = new DragSurfaceView(this, this.torque);
            this.surface.setBackgroundDrawable(null);
            // The screen is kept on unless sleep is allowed; the wake lock is taken either way,
            // and onDraw gives it up while asleep.
            if (!FrontPage.getBooleanPref("allowSleep", false)) {
                this.surface.setKeepScreenOn(true);
            } else {
                this.repositionSleepText = false;
            }
            FrontPage.acquireWakeLock();
            SurfaceHolder holder = this.surface.getHolder();
            synchronized (holder) {
                if (org.soltetec.torque.landing.FrontPage.getApiLevel() <= 19) {
                    holder.setFormat(4);
                } else {
                    holder.setFormat(1);
                }
            }
            holder.addCallback(this);
            this.needsSetup = false;
        }
    }

    /**
     * Paints one frame in layers: background with parallax, overlay image, editing grid, widgets
     * of the visible page, status strip, page dots, notices and the gear. Touch code relies on the
     * screenWidth, screenHeight, canvasHeight, minScroll and maxScroll it recomputes here.
     */
    public final void onDraw(Canvas canvas) {
        // A running fling or snap moves scrollOffset here, once per frame; snapPage is cleared
        // when it ends.
        if (this.scroller != null && this.scroller.computeScrollOffset()) {
            this.frameBoost = -50;
            scrollOffset = this.scroller.getCurrX();
            if (this.scroller.isFinished()) {
                this.snapPage = null;
            }
        }
        canvas.setDrawFilter(drawFilter);
        if (this.allowSleep) {
            // Sleep screen after 10 seconds without a tap
            if (!AppState.keepAwake() && this.lastTapTime + 10000 < SystemClock.elapsedRealtime()) {
                // The first sleeping frame gives up the wake lock and picks a random text shift of
                // up to 10 dp, so the text moves each time sleep begins.
                if (this.repositionSleepText) {
                    this.repositionSleepText = false;
                    FrontPage.releaseWakeLock();
                    this.sleepTextOffsetX = (int) (Math.random() * (double) (this.density * 10.0f));
                    this.sleepTextOffsetY = (int) (Math.random() * (double) (this.density * 10.0f));
                }
                if (canvas.getWidth() > 0) {
                    float height = canvas.getHeight();
                    float width = canvas.getWidth();
                    canvas.drawColor(Color.BLACK);
                    canvas.drawText(sleepLabel, ((width / 2.0f) + this.sleepTextOffsetX) - (this.sleepTextRect.width() / 2), (height / 2.0f) + this.sleepTextOffsetY, PaintPalette.whiteTextBigPaint);
                    // Redraws are forced only for the first 201 sleeping frames.
                    if (this.sleepFrameCount <= 200) {
                        this.sleepFrameCount++;
                        Widget.redrawNeeded = true;
                    }
                }
                return;
            }
            // Waking re-arms the sleep path and takes the wake lock back.
            if (!this.repositionSleepText) {
                this.sleepFrameCount = 0;
                this.repositionSleepText = true;
                FrontPage.acquireWakeLock();
            }
        } else {
            canvas.drawColor(Color.BLACK);
        }
        this.canvasWidth = canvas.getWidth();
        this.canvasHeight = canvas.getHeight();
        // Zero width or a pending rebuild ends the frame after the clear.
        if (this.canvasWidth == 0 || this.needsSetup) {
            return;
        }
        if (this.mirrored) {
            canvas.drawRect(0.0f, 0.0f, this.canvasWidth, this.canvasHeight, PaintPalette.blackFillPaint);
        } else {
            // A paused dashboard keeps only the black fill; HUD mode skips this check.
            if (this.paused) {
                return;
            }
            synchronized (widgetLock) {
                DashboardLayout layout;
                if (this.rotation != 90 && (layout = AppState.layout).orientationMode != 2) {
                    // Parallax: the background moves 1 px per canvasWidth / 40 px of scroll, both
                    // in int division, centred by pageCount * 40 / 2. At 1080 px that is one in
                    // 27; with 7 pages the offset is -140 at scrollOffset 0 and -260 at -3240. It
                    // is 0 when the layout turns parallax off.
                    float offset = scrollOffset / (this.canvasWidth / 40) - this.pageCount * 40 / 2;
                    if (!layout.parallax) {
                        offset = 0.0f;
                    }
                    if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
                        // Until alpha reaches 255 the bitmap is blended over black and every such
                        // frame requests another redraw.
                        if (this.backgroundAlpha < 255) {
                            canvas.drawRect(0.0f, 0.0f, this.canvasWidth, this.canvasHeight, PaintPalette.blackFillPaint);
                        }
                        if (this.backgroundAlpha == 255) {
                            canvas.drawBitmap(this.backgroundBitmap, offset, 0.0f, (Paint) null);
                        } else {
                            this.bitmapPaint.setAlpha(this.backgroundAlpha);
                            canvas.drawBitmap(this.backgroundBitmap, offset, 0.0f, this.bitmapPaint);
                            Widget.redrawNeeded = true;
                            this.frameBoost = -20;
                        }
                    } else {
                        canvas.drawRect(0.0f, 0.0f, this.canvasWidth, this.canvasHeight, PaintPalette.blackFillPaint);
                    }
                } else {
                    // The rotated background pans vertically, drawn at y = -offset with the
                    // centring term added rather than subtracted.
                    float offset = scrollOffset / (this.canvasWidth / 40) + this.pageCount * 40 / 2;
                    if (!AppState.layout.parallax) {
                        offset = 0.0f;
                    }
                    if (this.scrolledBackground != null && !this.scrolledBackground.isRecycled()) {
                        if (this.backgroundAlpha < 255) {
                            canvas.drawRect(0.0f, 0.0f, this.canvasWidth, this.canvasHeight, PaintPalette.blackFillPaint);
                        }
                        if (this.backgroundAlpha == 255) {
                            canvas.drawBitmap(this.scrolledBackground, 0.0f, -offset, (Paint) null);
                        } else {
                            this.bitmapPaint.setAlpha(this.backgroundAlpha);
                            canvas.drawBitmap(this.scrolledBackground, 0.0f, -offset, this.bitmapPaint);
                            Widget.redrawNeeded = true;
                            this.frameBoost = -20;
                        }
                    } else {
                        canvas.drawRect(0.0f, 0.0f, this.canvasWidth, this.canvasHeight, PaintPalette.blackFillPaint);
                    }
                }
            }
        }
        // HUD mode flips x about the canvas width; later saves are taken after this, so the flip
        // stays for the rest of the frame.
        if (this.mirrored) {
            canvas.scale(-1.0f, 1.0f);
            canvas.translate(-this.canvasWidth, 0.0f);
        }
        // Rotates -90 degrees around (canvasHeight, 0) and shifts back into view, then swaps the
        // sides so later code lays out in the rotated frame.
        if (this.rotation == 90) {
            canvas.rotate(-this.rotation, this.canvasHeight, 0.0f);
            canvas.translate(0.0f, -this.canvasHeight);
            int i = this.canvasHeight;
            this.canvasHeight = this.canvasWidth;
            this.canvasWidth = i;
        }
        // Touch handlers read these, so they always follow the last frame's logical size.
        this.screenWidth = this.canvasWidth;
        this.screenHeight = this.canvasHeight;
        // Centres the dot row: 1080 px wide with 45 px spacing and 7 pages gives 540 - 135 = 405.
        this.dotsStartX = (int) ((this.canvasWidth / 2.0d) - ((double) (this.dotSpacing * (this.pageCount - 1)) / 2.0d));
        // pageCount / 2 pages on each side of the middle; 7 gives 3.
        int i2 = this.pageCount / 2;
        this.minScroll = (-i2) * this.canvasWidth;
        this.maxScroll = i2 * this.canvasWidth;
        if (this.overlayBitmap != null) {
            canvas.save();
            // Drawn before the scroll translation, so it stays put while pages move; it is rotated
            // by rotation around its own centre.
            canvas.rotate(this.rotation, (this.canvasWidth / 2.0f) * ((this.imageScaleX * 2.0f) / 100.0f), (this.canvasHeight / 2.0f) * ((this.imageScaleY * 2.0f) / 100.0f));
            Bitmap bitmap = this.overlayBitmap;
            float left = ((this.canvasWidth / 2.0f) * ((this.imageScaleX * 2.0f) / 100.0f)) - (bitmap.getWidth() / 2.0f);
            canvas.drawBitmap(bitmap, left, ((this.canvasHeight / 2.0f) * ((this.imageScaleY * 2.0f) / 100.0f)) - (this.overlayBitmap.getHeight() / 2.0f), null);
            canvas.restore();
        }
        // The first save comes before the scroll translation and the second after it; the restore
        // after the widget loop undoes only the burn-in shift, and the one after the hash check
        // undoes the scroll too.
        canvas.save();
        canvas.translate(scrollOffset, 0.0f);
        canvas.save();
        try {
            // The burn-in shift applies only while no widget is selected and the layout is not
            // locked.
            if (this.selectedWidget == null && !this.layoutLocked && (this.burnOffsetX != 0 || this.burnOffsetY != 0)) {
                canvas.translate(this.burnOffsetX, this.burnOffsetY);
            }
            // Layout grid and alignment guides while editing
            if ((this.layoutLocked || this.selectedWidget != null) && !"off".equals(this.snapMode)) {
                // The grid starts at the first multiple of the step left of the visible page.
                // lineY is never reset, so every horizontal line is drawn on the first column pass
                // and later passes add only vertical lines.
                int i3 = (int) (this.density * 10.0f);
                int i4 = (int) (-scrollOffset);
                if ("fine".equals(this.snapMode)) {
                    i3 = (int) (this.density * 10.0f);
                } else if ("medium".equals(this.snapMode)) {
                    i3 = (int) (this.density * 20.0f);
                } else if ("coarse".equals(this.snapMode)) {
                    i3 = (int) (this.density * 30.0f);
                }
                int lineX = i4 - (i4 % i3);
                int lineY = 0 - (0 % i3);
                while (lineX < this.screenWidth - scrollOffset) {
                    while (lineY < this.screenHeight) {
                        canvas.drawLine(-scrollOffset, lineY, (-scrollOffset) + this.screenWidth, lineY, PaintPalette.grayStrokePaint);
                        lineY += i3;
                    }
                    canvas.drawLine(lineX, 0.0f, lineX, this.screenHeight, PaintPalette.grayStrokePaint);
                    lineX += i3;
                }
                // Every widget's bounds are filled white as a backdrop while editing.
                Widget[] widgetArr = this.widgetArray;
                for (Widget widget : widgetArr) {
                    canvas.drawRect(widget.getX(), widget.getY(), widget.getX() + (widget.getWidth() * widget.displayScale), widget.getY() + (widget.getHeight() * widget.displayScale), PaintPalette.whiteFillPaint);
                }
                // Green guides appear when another visible widget's centre equals the selected
                // one's exactly in y or x; the white lines extend the selected widget's edges
                // across the screen.
                Widget selected = this.selectedWidget;
                if (selected != null) {
                    for (Widget widget2 : widgetArr) {
                        if (isWidgetOnScreen(widget2)) {
                            float width2 = selected.getWidth() * selected.displayScale;
                            float width3 = widget2.getWidth() * widget2.displayScale;
                            if (widget2 != selected) {
                                if (widget2.getY() + (width3 / 2.0f) == selected.getY() + (width2 / 2.0f)) {
                                    canvas.drawLine(widget2.getX() - this.screenWidth, widget2.getY() + (width3 / 2.0f), this.screenWidth + selected.getX(), selected.getY() + (width2 / 2.0f), PaintPalette.brightGreenStrokePaint);
                                }
                                if (widget2.getX() + (width3 / 2.0f) == selected.getX() + (width2 / 2.0f)) {
                                    canvas.drawLine(widget2.getX() + (width3 / 2.0f), widget2.getY() - this.screenHeight, selected.getX() + (width2 / 2.0f), this.screenHeight + selected.getY(), PaintPalette.brightGreenStrokePaint);
                                }
                                canvas.drawLine(selected.getX() - this.screenWidth, selected.getY(), this.screenWidth + selected.getX(), selected.getY(), PaintPalette.whiteRoundFillPaint);
                                canvas.drawLine(selected.getX() - this.screenWidth, selected.getY() + width2, this.screenWidth + selected.getX(), selected.getY() + width2, PaintPalette.whiteRoundFillPaint);
                                canvas.drawLine(selected.getX(), selected.getY() - this.screenHeight, selected.getX(), this.screenHeight + selected.getY(), PaintPalette.whiteRoundFillPaint);
                                canvas.drawLine(selected.getX() + width2, selected.getY() - this.screenHeight, selected.getX() + width2, this.screenHeight + selected.getY(), PaintPalette.whiteRoundFillPaint);
                            }
                        }
                    }
                }
            }
            // Widgets are drawn in array order under widgetLock, skipping any whose bounds miss
            // the visible span from -scrollOffset to -scrollOffset + canvasWidth.
            synchronized (widgetLock) {
                Widget[] widgetArr2 = this.widgetArray;
                this.drawIndex = 0;
                while (this.drawIndex < widgetArr2.length) {
                    this.widget = widgetArr2[this.drawIndex];
                    if (this.widget.getX() + (this.widget.getWidth() * this.widget.displayScale) > (-scrollOffset) && this.widget.getX() < (-scrollOffset) + this.canvasWidth) {
                        // Scaled widgets draw into a scaled canvas shifted in scaled units: by
                        // -translateX / 2 at scale 2, -translateX on screen; by -translateX / 3 at
                        // 1.5, -translateX / 2 on screen; by +translateX below 1; other scales get
                        // no shift.
                        if (this.widget.displayScale != 1.0f) {
                            canvas.save();
                            canvas.scale(this.widget.displayScale, this.widget.displayScale);
                            float scale = this.widget.displayScale;
                            if (scale < 1.0f) {
                                canvas.translate(this.widget.translateX, this.widget.translateY);
                            } else if (scale == 2.0f) {
                                canvas.translate(-(this.widget.translateX / scale), -(this.widget.translateY / scale));
                            } else if (scale == 1.5f) {
                                canvas.translate(-(this.widget.translateX / 3), -(this.widget.translateY / 3));
                            }
                            try {
                                if (!this.paused) {
                                    this.widget.draw(canvas);
                                }
                            } catch (Throwable e3) {
                                // A widget that throws is logged and skipped, so the rest still
                                // draw.
                                ErrorReporter.logThrowable(e3);
                            }
                            canvas.restore();
                        } else {
                            try {
                                this.widget.draw(canvas);
                            } catch (Throwable e2) {
                                ErrorReporter.logThrowable(e2);
                            }
                        }
                    }
                    this.drawIndex++;
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        canvas.restore();
        // When the status text or icon flags change, the sleep deadline moves 24 s ahead, or 65 s
        // when a connection exists but is not active.
        this.settingsHash = FrontPage.statusMessage.hashCode() + this.iconFlags;
        if (this.settingsHash != this.lastSettingsHash) {
            this.sleepAfterTime = System.currentTimeMillis() + 24000;
            ConnectionState connection = AppState.connection;
            if (connection != null && !connection.isActive()) {
                this.sleepAfterTime = System.currentTimeMillis() + 65000;
            }
            this.lastSettingsHash = this.settingsHash;
        }
        canvas.restore();
        canvas.save();
        if (this.bottomBarHeight != 0) {
            // Status icons are right-aligned, and a car icon wider than 24 dp moves them all left;
            // at density 3 the 144 px car icon gives a shift of -(144 - 72) = -72.
            int iconShift = -(int) (this.carMicroIcon.getWidth() - (this.density * 24.0f));
            // The rotated strip is turned back by 90 degrees so it runs along the long side, and
            // its icons move by the navigation bar height.
            if (this.rotation == 90) {
                canvas.translate(-this.topInset, 0.0f);
                canvas.clipRect(0, 0, this.canvasWidth, this.canvasHeight);
                int iconX = iconShift - this.navBarHeight;
                canvas.translate(-(this.bottomBarHeight - (this.density * 24.0f)), 0.0f);
                canvas.save();
                canvas.rotate(this.rotation, 0.0f, 0.0f);
                canvas.translate(0.0f, -this.canvasWidth);
                canvas.drawRect(0.0f, 0.0f, this.canvasHeight - 95, this.density * 24.0f, PaintPalette.blackDashedPaint);
                canvas.drawText(FrontPage.statusMessage, 10.0f, this.density * 18.0f, PaintPalette.grayTextSmallPaint);
                canvas.drawRect(this.canvasHeight - 95, 0.0f, this.canvasHeight, this.density * 24.0f, PaintPalette.blackDashedPaint);
                if (this.gpsStatusIcon != null) {
                    canvas.drawBitmap(this.gpsStatusIcon, (this.canvasHeight + iconX) - (this.density * 90.0f), 2.0f, (Paint) null);
                }
                if (this.phoneStatusIcon != null) {
                    canvas.drawBitmap(this.phoneStatusIcon, (this.canvasHeight + iconX) - (this.density * 70.0f), 2.0f, (Paint) null);
                }
                if (this.adapterStatusIcon != null) {
                    canvas.drawBitmap(this.adapterStatusIcon, (this.canvasHeight + iconX) - (this.density * 50.0f), 2.0f, (Paint) null);
                }
                if (this.ecuStatusIcon != null) {
                    canvas.drawBitmap(this.ecuStatusIcon, (iconX + this.canvasHeight) - (this.density * 25.0f), this.ecuStatusIcon.getHeight() / 2.0f, (Paint) null);
                }
                canvas.restore();
            } else {
                // The strip is the last 24 dp of bottomBarHeight below topInset; icons sit 90, 70,
                // 50 and 25 dp from the right edge, moved further left by the cutout width.
                canvas.translate(0.0f, this.topInset);
                canvas.clipRect(0, 0, this.canvasWidth, this.canvasHeight);
                canvas.translate(0.0f, this.bottomBarHeight - (this.density * 24.0f));
                canvas.drawRect(0.0f, 0.0f, this.canvasWidth - 75, this.density * 24.0f, PaintPalette.blackDashedPaint);
                canvas.drawText(FrontPage.statusMessage, 10.0f, this.density * 18.0f, PaintPalette.grayTextSmallPaint);
                canvas.drawRect(this.canvasWidth - 75, 0.0f, this.canvasWidth, this.density * 24.0f, PaintPalette.blackDashedPaint);
                int iconX = iconShift - this.cutoutWidth;
                if (this.gpsStatusIcon != null) {
                    canvas.drawBitmap(this.gpsStatusIcon, (this.canvasWidth + iconX) - (this.density * 90.0f), 2.0f, (Paint) null);
                }
                if (this.phoneStatusIcon != null) {
                    canvas.drawBitmap(this.phoneStatusIcon, (this.canvasWidth + iconX) - (this.density * 70.0f), 2.0f, (Paint) null);
                }
                if (this.adapterStatusIcon != null) {
                    canvas.drawBitmap(this.adapterStatusIcon, (this.canvasWidth + iconX) - (this.density * 50.0f), 2.0f, (Paint) null);
                }
                if (this.ecuStatusIcon != null) {
                    canvas.drawBitmap(this.ecuStatusIcon, (iconX + this.canvasWidth) - (this.density * 25.0f), this.ecuStatusIcon.getHeight() / 2.0f, (Paint) null);
                }
            }
        }
        canvas.restore();
        // Dot paints follow currentAlpha, and the pill uses 100 less, never below 0.
        PaintPalette.whiteAlpha200Paint.setAlpha(this.currentAlpha);
        PaintPalette.whiteFillPaint.setAlpha(this.currentAlpha);
        Paint pillPaint = PaintPalette.blackAlpha120Paint;
        pillPaint.setAlpha(Math.max(this.currentAlpha - 100, 0));
        // The pill shows while paging or whenever currentAlpha is not exactly 100.
        if (this.scrollingHorizontally || this.currentAlpha != 100) {
            this.pillRect.left = this.dotsStartX - (this.density * 15.0f);
            this.pillRect.right = (this.dotSpacing * (this.pageCount - 1)) + this.dotsStartX + (this.density * 15.0f);
            this.pillRect.top = this.canvasHeight - (25.0f * this.density);
            this.pillRect.bottom = this.canvasHeight - (5.0f * this.density);
            canvas.drawRoundRect(this.pillRect, this.density * 10.0f, (this.density * 10.0f) - this.torque.getBottomInset(), pillPaint);
        }
        // Page under the centre of the screen: (scrollOffset + (pageCount / 2) * width + width /
        // 2) / width. With 7 pages at 1080 px, 0 gives page 3 and -3240 gives page 0.
        this.currentPage = ((int) (scrollOffset + ((this.pageCount / 2) * this.canvasWidth) + (this.canvasWidth / 2))) / this.canvasWidth;
        this.dotIndex = 0;
        while (this.dotIndex < this.pageCount) {
            // Dots run opposite to page numbers, so page 0 lights the last dot; the current dot is
            // 3.5 dp and the others 2.3 dp.
            if (this.currentPage == (this.pageCount - this.dotIndex) - 1) {
                canvas.drawCircle((this.dotIndex * this.dotSpacing) + this.dotsStartX, (this.canvasHeight - (this.density * 15.0f)) - this.torque.getBottomInset(), this.density * 3.5f, PaintPalette.whiteAlpha200Paint);
            } else {
                canvas.drawCircle((this.dotIndex * this.dotSpacing) + this.dotsStartX, (this.canvasHeight - (this.density * 15.0f)) - this.torque.getBottomInset(), this.density * 2.3f, PaintPalette.whiteFillPaint);
            }
            this.dotIndex++;
        }
        // Shown when Translator has loaded an override file.
        if (Translator.hasOverrideFile) {
            canvas.drawText("TRANSLATION TEST MODE", (this.screenWidth / 2.0f) - (this.titleRect.width() / 2), (this.screenHeight / 2.0f) - (this.titleRect.height() / 2), PaintPalette.whiteTextBold18Paint);
            canvas.drawText("(Some functions disabled)", (this.screenWidth / 2.0f) - (this.subTitleRect.width() / 2), (this.screenHeight / 2.0f) + this.subTitleRect.height(), PaintPalette.whiteTextBold25Paint);
        }
        // Shown only after more than 3 errors on one specific adapter name.
        if (AppState.connection != null && AppState.connection.errorCount > 3 && "OBDII to RS232 Interpreter".equals(AppState.connection.adapterName)) {
            canvas.drawText(faultyAdapterLabel, (this.screenWidth / 2.0f) - (this.errorRect.width() / 2), this.screenHeight - this.errorRect.height(), PaintPalette.whiteTextAlpha120Paint);
        }
        if (this.menuGearIcon != null) {
            canvas.save();
            int gearY = 0;
            int gearX;
            // In HUD mode the canvas is mirrored, so drawing at the right edge puts the gear at
            // the screen's left, where onSingleTapUp tests for it; rotated HUD mode also moves it
            // up by the canvas height.
            if (this.mirrored && this.rotation == 0) {
                gearX = this.canvasWidth - this.menuGearIcon.getWidth();
            } else {
                if (this.mirrored && this.rotation == 90) {
                    gearY = -(this.canvasHeight - this.menuGearIcon.getHeight());
                }
                gearX = 0;
            }
            canvas.rotate(this.helpIconAngle, (this.menuGearIcon.getWidth() / 2) + gearX, ((this.canvasHeight + gearY) - (this.menuGearIcon.getHeight() / 2)) - this.torque.getBottomInset());
            // HUD mode draws the gear at the fixed alpha 150; otherwise it fades in with the
            // background.
            if (this.mirrored) {
                canvas.drawBitmap(this.menuGearIcon, gearX, ((gearY + this.canvasHeight) - this.menuGearIcon.getHeight()) - this.torque.getBottomInset(), this.iconPaint);
            } else {
                canvas.drawBitmap(this.menuGearIcon, gearX, ((gearY + this.canvasHeight) - this.menuGearIcon.getHeight()) - this.torque.getBottomInset(), this.bitmapPaint);
            }
            canvas.restore();
        }
    }

    /**
     * Converts the touch to content coordinates by removing scrollOffset, undoing rotation 90
     * first, then scans every published widget; the last match wins, which is the one drawn on
     * top. Edges are exclusive, and null means empty space.
     */
    public final Widget findWidgetAt(MotionEvent motionEvent) {
        float x = motionEvent.getX() - scrollOffset;
        float y = motionEvent.getY();
        if (this.rotation == 90) {
            x = ((-motionEvent.getY()) + this.screenWidth) - scrollOffset;
            y = motionEvent.getX();
        }
        this.hitIndex = 0;
        Widget found = null;
        while (this.hitIndex < this.widgetArray.length) {
            this.hitWidget = this.widgetArray[this.hitIndex];
            float width = this.hitWidget.getWidth() * this.hitWidget.displayScale;
            float height = this.hitWidget.getHeight() * this.hitWidget.displayScale;
            float x2 = this.hitWidget.getX();
            float y2 = this.hitWidget.getY();
            if (x > x2 && x < x2 + width && y > y2 && y < y2 + height) {
                found = this.hitWidget;
            }
            this.hitIndex++;
        }
        return found;
    }

    /**
     * Says whether pid i should be read now: true for a fixed set of pids on any widget, for a
     * widget overlapping the page, and for RawData widgets anywhere. With z set any widget showing
     * the pid counts and that answer is not cached, but a cached answer from the last 1500 ms is
     * returned before z is looked at.
     */
    public final boolean isPidDisplayed(int i, boolean z) {
        ConcurrentHashMap cache = visibilityCache;
        if (System.currentTimeMillis() > visibilityCacheTime + 1500) {
            cache.clear();
            visibilityCacheTime = System.currentTimeMillis();
        }
        Integer numValueOf = AndroidUtils.cacheInteger(i);
        Boolean bool = (Boolean) cache.get(numValueOf);
        if (bool != null) {
            return bool.booleanValue();
        }
        try {
            int margin = (int) (this.density * 10.0f);
            for (int i3 = 0; i3 < this.widgetArray.length; i3++) {
                Widget widget = this.widgetArray[i3];
                if (widget.pidCode == i) {
                    // These pids are always wanted, whatever page they are on
                    if (i == 16716292 || i == 16716392 || i == 16716391 || i == 16716390 || i == 16716299 || i == 16716294 || i == 16716296 || i == 16716293 || i == 16732673 || i == 16716297 || i == 16716380 || i == 16716376 || i == 16716394 || i == 16716395 || i == 16716297 || i == 16716470 || i == 16716379 || i == 16716401 || i == 16732674 || i == 16732675) {
                        cache.put(numValueOf, Boolean.TRUE);
                        return true;
                    }
                    if (z) {
                        return true;
                    }
                    // The margin shrinks the box, so a widget must overlap the visible page by
                    // more than 10 dp; a paused dashboard reports even such widgets as false.
                    if ((widget.getWidth() * widget.displayScale) + widget.getX() - margin > -scrollOffset && widget.getX() + margin < (-scrollOffset) + this.screenWidth) {
                        if (this.paused) {
                            cache.put(numValueOf, Boolean.FALSE);
                            return false;
                        }
                        cache.put(numValueOf, Boolean.TRUE);
                        return true;
                    }
                    // An off-screen widget that is not RawData decides nothing, and the scan goes
                    // on to later widgets with the same pid.
                    if (widget instanceof RawData) {
                        cache.put(numValueOf, Boolean.TRUE);
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
        // No widget decided, so false is cached.
        cache.put(numValueOf, Boolean.FALSE);
        return false;
    }

    /**
     * The same 10 dp overlap test as isPidDisplayed, but on translateX rather than getX; onDraw
     * uses it to choose which widgets get alignment guides.
     */
    public final boolean isWidgetOnScreen(Widget widget) {
        int margin = (int) (this.density * 10.0f);
        float right = (widget.getWidth() * widget.displayScale) + widget.translateX - margin;
        float left = -scrollOffset;
        return right > left && widget.translateX + margin < left + this.screenWidth;
    }

    /**
     * With overlay permission, opens a floating window under the next free id and sends it a
     * bundle of the widget's class, pid, size code, label, limits, unit and display settings. The
     * id is then bumped so the next display gets its own window; synchronized so two calls on this
     * object cannot take the same id.
     */
    public final synchronized void openFloatingDisplay(Torque torque, Widget widget) {
        if (DialogUtils.checkOverlayPermission(torque, true)) {
            StandOutWindow.show(torque, FloatingDisplay.class, AppState.floatingWindowId);
            Bundle bundle = new Bundle();
            bundle.putString("class", widget.getClass().getName());
            bundle.putInt("pid", widget.pidCode);
            bundle.putString("type", widget.getSizeCode());
            bundle.putString("label", widget.getLabel());
            bundle.putDouble("min", widget.minValue);
            bundle.putDouble("max", widget.maxValue);
            bundle.putString("pidkey", widget.pidKey);
            bundle.putFloat("scale", widget.getScale());
            bundle.putString("unit", widget.getUnit());
            bundle.putFloat("forcedmax", widget.fixedMax);
            bundle.putFloat("forcedmin", widget.fixedMin);
            bundle.putDouble("highflash", widget.highFlash);
            bundle.putDouble("lowflash", widget.lowFlash);
            bundle.putFloat("displayscale", widget.displayScale);
            bundle.putInt("numberDecimals", widget.decimalPlaces);
            bundle.putLong("graphUpdateTime", widget.graphUpdateTime);
            bundle.putString("uuid", widget.uuid);
            StandOutWindow.sendData(torque, AppState.floatingWindowId, bundle);
            AppState.floatingWindowId++;
            FrontPage.showMessage(1, 1, null, Translator.translate("You can remove the floating display from the Android notification bar"));
        }
    }

    /**
     * A cancelled java.util.Timer accepts no new tasks, so each start makes a fresh named thread;
     * fixed-delay scheduling means a slow frame pushes the next one back instead of queuing extra
     * runs.
     */
    public final void startDrawTimer() {
        if (this.drawTimer != null) {
            this.drawTimer.cancel();
        }
        this.drawTimer = new Timer(ErrorReporter.nextThreadName());
        this.drawTimer.schedule(new ActionTask(8, this), 100L, this.drawIntervalMs);
    }

    /**
     * Fixed-rate scheduling, so ticks missed during a stall run in quick succession to catch up.
     */
    public final void startAnimTimer() {
        if (this.animTimer != null) {
            this.animTimer.cancel();
        }
        this.animTimer = new Timer(ErrorReporter.nextThreadName());
        this.animTimer.scheduleAtFixedRate(new RefreshTask(this), 0L, 20L);
    }

    /**
     * Setting paused first stops later frames from drawing widgets; the draw timer is then
     * cancelled and the thread waits for any frame in progress before bitmaps are released.
     */
    public final void pauseDashboard() {
        this.paused = true;
        try {
            if (this.drawTimer != null) {
                this.drawTimer.cancel();
                this.drawTimer = null;
                // Wait up to 3 seconds for a frame in progress to finish
                int i = 300;
                while (true) {
                    int i2 = i - 1;
                    if (i <= 0 || !this.drawing) {
                        break;
                    }
                    Thread.sleep(10L);
                    i = i2;
                }
            }
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
        // The readout and animation timers are cancelled too; resume restarts all three.
        try {
            if (this.readoutTimer != null) {
                this.readoutTimer.cancel();
            }
        } catch (Throwable th2) {
            ErrorReporter.logThrowable(th2);
        }
        try {
            if (this.animTimer != null) {
                this.animTimer.cancel();
            }
        } catch (Throwable th3) {
            ErrorReporter.logThrowable(th3);
        }
        Widget[] widgetArr;
        synchronized (this.widgets) {
            widgetArr = (Widget[]) this.widgets.toArray(new Widget[this.widgets.size()]);
        }
        // Released from a snapshot of the working list, without widgetLock, after the wait above.
        for (Widget widget : widgetArr) {
            widget.releaseBitmap();
        }
        this.backgroundBitmap = null;
        this.scrolledBackground = null;
        this.overlayBitmap = null;
        // With rememberDashboard the page position is saved for resume to restore.
        if (FrontPage.getBooleanPref("rememberDashboard", false)) {
            float f = scrollOffset;
            AppState.preferences.edit().putFloat("rememberDashboardLocation", f).apply();
        }
        FrontPage.releaseWakeLock();
    }

    /**
     * Puts widget2 into the slot of widget, keeping its z order, and publishes; a -9999 x centres
     * it as placeWidget does. If widget is not in the list, indexOf gives -1 and set throws.
     */
    public final void replaceWidget(Widget widget, Widget widget2) {
        if (widget2.getX() == -9999) {
            widget2.setX((int) ((this.screenWidth / 2.0f) - ((widget2.getWidth() * widget2.displayScale) / 2.0f) + (-scrollOffset)));
            widget2.setY((int) ((this.screenHeight / 2.0f) - ((widget2.getHeight() * widget2.displayScale) / 2.0f)));
        }
        this.widgets.set(this.widgets.indexOf(widget), widget2);
        publishDisplays();
    }

    /**
     * Reloads preferences, restores the scroll position, rebuilds the surface if needed, reloads
     * bitmaps and restarts the three timers, undoing pauseDashboard.
     */
    public final void resume() {
        this.sleepDeadline = SystemClock.elapsedRealtime() + 60000;
        this.allowSleep = FrontPage.getBooleanPref("allowSleep", false);
        this.paused = false;
        try {
            this.pageCount = Integer.parseInt(FrontPage.getStringPref("numDashScreens", "7"));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        // Each resume picks a new shift of up to 10 dp in x and y, or none when the preference is
        // off.
        if (FrontPage.getBooleanPref("reduceAmoledBurn", false)) {
            this.burnOffsetX = (int) (Math.random() * 10.0d * this.density);
            this.burnOffsetY = (int) (Math.random() * 10.0d * this.density);
        } else {
            this.burnOffsetX = 0;
            this.burnOffsetY = 0;
        }
        // Restores the position saved by pauseDashboard, keeping the current one if the read
        // fails.
        if (FrontPage.getBooleanPref("rememberDashboard", false)) {
            float dashboardLocation = scrollOffset;
            if (AppState.preferences == null) {
                System.exit(0);
            }
            try {
                dashboardLocation = AppState.preferences.getFloat("rememberDashboardLocation", dashboardLocation);
            } catch (Throwable th) {
                ErrorReporter.logThrowable(th);
            }
            scrollOffset = dashboardLocation;
        }
        this.snapMode = FrontPage.getStringPref("snapToGrid2", "fine");
        // Background and gear start transparent and fade in, while the HUD-mode gear keeps 150.
        this.backgroundAlpha = 0;
        this.bitmapPaint.setAlpha(0);
        this.iconPaint.setAlpha(150);
        this.topInset = DialogUtils.statusBarHeight(this.torque);
        // Rebuilds the surface if it was destroyed; its created callback restarts the drawing
        // timers as well.
        ensureSurface();
        this.pendingRedraw = true;
        FrontPage.showMessage(1, 1, null, Translator.translate("Press and hold a dial or graph for extra options"));
        if (AppState.getVehicleProfile().missingVehicleDetails) {
            FrontPage.showMessage(1, 1, null, Translator.translate("MPG and Torque/HP displays need the engine size and vehicle weight entered in the vehicle profile before they will be accurate"));
        }
        if (this.pendingRedraw) {
            this.pendingRedraw = false;
            // Reloads bitmaps of the published widgets, each under its own monitor, logging any
            // failure.
            for (Widget widget : this.widgetArray) {
                synchronized (widget) {
                    try {
                        widget.loadBitmap();
                    } catch (Throwable th2) {
                        ErrorReporter.logThrowable(th2);
                    }
                }
            }
        }
        startReadoutTimer();
        // Draw and animation timers are swapped under timerLock, as in surfaceCreated.
        synchronized (timerLock) {
            startDrawTimer();
            startAnimTimer();
        }
        // Car icons follow the vehicle type of the current profile.
        int vehicleIcon = AppState.getVehicleProfile().vehicleType;
        this.carMicroIcon = BitmapUtils.decodeResource(this.torque.getResources(), VehicleProfile.onIconFor(vehicleIcon), BitmapUtils.defaultConfig, this.density * 48.0f, this.density * 14.0f, false);
        this.carMicroOffIcon = BitmapUtils.decodeResource(this.torque.getResources(), VehicleProfile.offIconFor(vehicleIcon), BitmapUtils.defaultConfig, this.density * 48.0f, this.density * 14.0f, false);
        // A one-off ScreenActionRunnable in mode 0 runs a second later on the activity's handler.
        this.torque.handler.postDelayed(new ScreenActionRunnable(this, 0), 1000L);
    }

    /**
     * Starts a scroll of i pixels over f ms unless its end falls outside minScroll to maxScroll by
     * more than 1 px. From -1080 with i = 2160 and a bound of 3240, the end 1080 is allowed.
     */
    public final void startSnapScroll(int i, float f) {
        if (scrollOffset + i > this.maxScroll + 1 || scrollOffset + i < this.minScroll - 1) {
            return;
        }
        this.scroller.startScroll((int) scrollOffset, 0, i, 0, (int) f);
    }

    /**
     * On a new rotation, or when z forces it, updates the widgets on a background thread and
     * requests a redraw; the insets and cutout width are recomputed on every call.
     */
    public final void setOrientation(int i, boolean z) {
        int cutout = 0;
        if (this.rotation != i || z) {
            this.frameBoost = -20;
            Widget.redrawNeeded = true;
            this.dotsStartX = 0;
            this.rotation = i;
            int length = this.widgetArray.length;
            new Thread(new WidgetUpdateRunnable(this, z, length, i)).start();
        }
        this.topInset = DialogUtils.statusBarHeight(this.torque);
        Torque torque = this.torque;
        // A display cutout on the right half of the screen shifts the status icons
        if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= 28 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && torque.getWindow().getDecorView().getRootWindowInsets() != null
                && torque.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
            List<Rect> boundingRects = torque.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getBoundingRects();
            if (boundingRects != null && boundingRects.size() > 0) {
                // Only the first bounding rectangle is checked, and one on the left half leaves
                // the width at 0.
                Rect rect = boundingRects.get(0);
                if (rect.left > torque.getResources().getDisplayMetrics().widthPixels / 2) {
                    cutout = rect.width();
                }
            }
        }
        this.cutoutWidth = cutout;
        this.navBarHeight = DialogUtils.navigationBarHeight(this.torque);
    }

    /**
     * Builds the option list for pressedWidget, or only the add entry when there is none; the
     * click listener receives this object, the adapter, the widget and the dialog.
     */
    public final void showItemMenu() {
        Widget widget = this.pressedWidget;
        // Blocks widget tap actions in onSingleTapUp while the menu is up. It is cleared when the
        // menu closes, or here when the dialog cannot be shown.
        this.dialogOpen = true;
        this.snapMode = FrontPage.getStringPref("snapToGrid2", "fine");
        Activity activity = this.torque;
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(Translator.translate("Item options"));
        ListView listView = new ListView(activity);
        listView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        Vector vector = new Vector();
        // A non-empty label is appended to the dialog title.
        if (widget != null && widget.getLabel() != null) {
            String label = widget.getLabel();
            if (label.length() > 0) {
                dialog.setTitle(Translator.translate("Item options") + ": " + label);
            }
        }
        boolean z = false;
        if (widget != null) {
            vector.add(facebookLabel);
        }
        // Dial, bar, histogram, half dial, readout and graph widgets also get zoom and, outside
        // external display mode, floating; history appears only when the pid has recorded history.
        // A null widget fails every instanceof test and reaches the last branch.
        if ((widget != null && (widget instanceof Meter)) || (widget instanceof BarMeter) || (widget instanceof Histogram) || (widget instanceof MeterB) || (widget instanceof HalfMeter) || (widget instanceof Readout) || (widget instanceof Graph)) {
            if (PidHistory.hasHistory(widget.pid)) {
                vector.add(historyLabel);
            }
            vector.add(zoomDisplayLabel);
            if (!AppState.externalDisplayMode) {
                vector.add(makeFloatingLabel);
            }
            vector.add(displayConfigLabel);
            vector.add(resetMinMaxLabel);
            vector.add(addDisplayLabel);
            vector.add(moveDisplayLabel);
            vector.add(bringToFrontLabel);
            vector.add(sendToBackLabel);
            vector.add(deleteDisplayLabel);
        } else if (widget != null) {
            // Other widget types get the same list without zoom and floating.
            if (PidHistory.hasHistory(widget.pid)) {
                vector.add(historyLabel);
            }
            vector.add(displayConfigLabel);
            vector.add(resetMinMaxLabel);
            vector.add(addDisplayLabel);
            vector.add(moveDisplayLabel);
            vector.add(bringToFrontLabel);
            vector.add(sendToBackLabel);
            vector.add(deleteDisplayLabel);
        } else {
            vector.add(addDisplayLabel);
            z = true;
        }
        // Push buttons lose the zoom and min/max reset entries.
        if (widget != null && (widget instanceof PushButton)) {
            if (z) {
                vector.add(displayConfigLabel);
            }
            vector.remove(zoomDisplayLabel);
            vector.remove(resetMinMaxLabel);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, vector.toArray(new String[vector.size()]));
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new DialogItemClickListener2(this, arrayAdapter, widget, dialog, 2));
        dialog.setOnDismissListener(d -> this.dialogOpen = false);
        // The full-screen flag keeps the status bar hidden while the dialog shows.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout linearLayout = new LinearLayout(activity);
        Helpers.addListToLayout(-1, -1, linearLayout, listView);
        dialog.setContentView(linearLayout);
        try {
            // A finishing activity gets no dialog, and the flag is cleared because no dismiss will
            // follow.
            if (!activity.isFinishing()) {
                dialog.show();
            } else {
                this.dialogOpen = false;
            }
        } catch (Throwable th) {
            this.dialogOpen = false;
            ErrorReporter.logThrowable(th);
        }
    }

    /**
     * Scrolls over 750 ms to the page boundary nearest the screen centre. At 1080 px and offset
     * -1700, floor((540 - 1700) / 1080) = -2, so the target is -2160 and the distance -460; at
     * distance 0 the new Scroller stays idle.
     */
    public final void snapToNearestPage() {
        int iFloor = (int) Math.floor(((this.screenWidth / 2.0f) + scrollOffset) / this.screenWidth);
        Scroller scroller = this.scroller = new Scroller(this.torque);
        int i = (int) (this.screenWidth * iFloor);
        float offset = scrollOffset;
        int distance = i - ((int) offset);
        if (distance != 0) {
            scroller.startScroll((int) offset, 0, distance, 0, 750);
        }
    }

    /**
     * Replaces any readout timer with a fresh one running GaugeUpdateTask with fixed delay, every
     * 100 ms after 1 s.
     */
    public final void startReadoutTimer() {
        if (this.readoutTimer != null) {
            this.readoutTimer.cancel();
        }
        this.readoutTimer = new Timer(ErrorReporter.nextThreadName());
        this.readoutTimer.schedule(new GaugeUpdateTask(this), 1000L, 100L);
    }

    /**
     * Picks the phone, GPS, adapter and ECU icons from current state; a blinking state alternates
     * by blinkCounter parity between the icon and an off variant or nothing. The flag total feeds
     * settingsHash in onDraw, so any state change postpones sleep.
     */
    public final void updateHeaderIcons() {
        // Icons are refreshed on every second tick so they can blink
        if (++this.iconTick % 2 == 1) {
            this.pendingIconFlags = 0;
            this.blinkCounter++;
            if (ConnectionState.isPhoneLinked()) {
                this.phoneStatusIcon = this.phoneOnIcon;
                this.pendingIconFlags += 2;
            } else {
                this.phoneStatusIcon = null;
            }
            GpsTracker gpsTracker = AppState.gpsTracker;
            // External GPS shows on with a recent fix; otherwise the next two cases blink and the
            // last shows off. Internal GPS shows on with a fix, blinks while connected, and is off
            // otherwise.
            if (gpsTracker != null && gpsTracker.externalGps) {
                if (gpsTracker.hasRecentFix()) {
                    this.gpsStatusIcon = this.gpsOnIcon;
                } else if (gpsTracker.vboxMode) {
                    this.pendingIconFlags += 4;
                    if (this.blinkCounter % 2 == 1) {
                        this.gpsStatusIcon = this.gpsOnExtIcon;
                    } else {
                        this.gpsStatusIcon = this.gpsOnExtNotConIcon;
                    }
                } else if (gpsTracker.streamOpen) {
                    this.pendingIconFlags += 4;
                    if (this.blinkCounter % 2 == 1) {
                        this.gpsStatusIcon = this.gpsOnExtIcon;
                    } else {
                        this.gpsStatusIcon = null;
                    }
                } else {
                    this.gpsStatusIcon = this.gpsOffIcon;
                }
            } else if (gpsTracker != null && gpsTracker.hasRecentFix()) {
                this.gpsStatusIcon = this.gpsOnIcon;
            } else if (gpsTracker != null && gpsTracker.connected) {
                this.pendingIconFlags += 4;
                if (this.blinkCounter % 2 == 1) {
                    this.gpsStatusIcon = this.gpsOnIcon;
                } else {
                    this.gpsStatusIcon = null;
                }
            } else {
                this.gpsStatusIcon = this.gpsOffIcon;
            }
            ConnectionState connection = AppState.connection;
            // Adapter icon by error count: above 5 the error icon, up to 2 with no warning the on
            // icon, otherwise the warning icon.
            if (connection != null && connection.isConnected()) {
                int errors = connection.errorCount;
                if (errors > 5) {
                    this.adapterStatusIcon = this.dongleErrIcon;
                } else if (errors <= 2 && !connection.hasWarning) {
                    this.adapterStatusIcon = this.dongleOnIcon;
                } else {
                    this.adapterStatusIcon = this.dongleWarnIcon;
                }
            } else {
                // While a connect thread is alive and connecting, the adapter icon blinks and flag
                // 8 is added.
                Thread connectThread = connection != null ? connection.connectThread : null;
                boolean connecting = connectThread != null && connectThread.isAlive() && connection.connectThread.connecting;
                if (connecting) {
                    this.pendingIconFlags += 8;
                    if (this.blinkCounter % 2 == 1) {
                        this.adapterStatusIcon = this.dongleOnIcon;
                    } else {
                        this.adapterStatusIcon = this.dongleOffIcon;
                    }
                    this.ecuStatusIcon = this.carMicroOffIcon;
                } else {
                    this.adapterStatusIcon = this.dongleOffIcon;
                    this.ecuStatusIcon = this.carMicroOffIcon;
                }
            }
            // ECU icon is steady on when active, blinks when connected but inactive, and is off
            // when not connected; this replaces any value set above.
            if (connection != null && connection.isConnected()) {
                if (connection.isActive()) {
                    this.pendingIconFlags += 16;
                    this.ecuStatusIcon = this.carMicroIcon;
                } else if (this.blinkCounter % 2 == 1) {
                    this.ecuStatusIcon = this.carMicroIcon;
                } else {
                    this.ecuStatusIcon = this.carMicroOffIcon;
                }
            } else {
                this.ecuStatusIcon = this.carMicroOffIcon;
            }
            // Assigned once per tick, so onDraw reads the tick's full total rather than a running
            // sum.
            this.iconFlags = this.pendingIconFlags;
        }
    }

    /**
     * Chooses the background source, drops bitmaps when it changed, decodes any that are missing
     * and loads the overlay.
     */
    public final void loadBackground() {
        try {
            this.pageCount = Integer.parseInt(FrontPage.getStringPref("numDashScreens", "7"));
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        DashboardLayout layout = AppState.layout;
        // A layout background file wins over the backgroundImage preference and always forces a
        // fresh decode.
        if (layout != null && layout.backgroundFile != null) {
            this.backgroundBitmap = null;
            this.backgroundUri = Uri.fromFile(layout.backgroundFile).toString();
        } else {
            this.backgroundUri = FrontPage.getStringPref("backgroundImage", null);
        }
        // A changed or removed source drops both bitmaps and restarts the fade.
        if (this.backgroundUri != null && !this.backgroundUri.equals(this.lastBackgroundUri)) {
            if (this.backgroundBitmap != null) {
                synchronized (this.backgroundBitmap) {
                    this.backgroundBitmap = null;
                    if (this.scrolledBackground != null) {
                        this.scrolledBackground = null;
                        this.backgroundAlpha = 0;
                    }
                }
            }
            this.lastBackgroundUri = this.backgroundUri;
        } else if (this.backgroundUri == null && this.backgroundUri != this.lastBackgroundUri) {
            if (this.backgroundBitmap != null) {
                synchronized (this.backgroundBitmap) {
                    this.backgroundBitmap = null;
                    if (this.scrolledBackground != null) {
                        this.scrolledBackground = null;
                        this.backgroundAlpha = 0;
                    }
                }
            }
            this.lastBackgroundUri = this.backgroundUri;
        }
        // Target sizes use the short and long screen sides: on 1080 by 2340 with 7 pages the
        // normal background is 1500 by 2340 and the rotated one 2440 by 1500. With no source the
        // packaged background resource is used.
        if (this.backgroundBitmap == null && this.screenWidth > 0.0f) {
            float f = this.screenWidth > this.screenHeight ? this.screenHeight : this.screenWidth;
            float f2 = this.screenWidth > this.screenHeight ? this.screenWidth : this.screenHeight;
            if (this.backgroundUri == null) {
                this.backgroundBitmap = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.background, BitmapUtils.defaultConfig, f + (this.pageCount * 60), f2, false);
                this.scrolledBackground = BitmapUtils.decodeResource(this.torque.getResources(), R.drawable.background, BitmapUtils.defaultConfig, f2 + 100.0f, f + (this.pageCount * 60), false);
            } else {
                this.backgroundBitmap = BitmapUtils.loadUri(this.torque, Uri.parse(this.backgroundUri), BitmapUtils.defaultConfig, (this.pageCount * 60) + f, f2);
                this.scrolledBackground = BitmapUtils.loadUri(this.torque, Uri.parse(this.backgroundUri), BitmapUtils.defaultConfig, f2 + 100.0f, f + (this.pageCount * 60));
            }
            // On a hardware-accelerated canvas both bitmaps go through matchView for the surface.
            if (this.canvas != null && this.canvas.isHardwareAccelerated()) {
                if (this.backgroundBitmap != null) {
                    this.backgroundBitmap = BitmapUtils.matchView(this.backgroundBitmap, this.surface);
                }
                if (this.scrolledBackground != null) {
                    this.scrolledBackground = BitmapUtils.matchView(this.scrolledBackground, this.surface);
                }
            }
        }
        // The overlay position always follows the layout, while the bitmap reloads only when
        // missing or when the file path changed; without an overlay file the bitmap is dropped.
        File overlayFile = layout.overlayFile;
        if (overlayFile != null) {
            this.imageScaleX = layout.overlayX;
            this.imageScaleY = layout.overlayY;
            if (this.overlayBitmap == null || !overlayFile.toString().equals(this.overlayPath)) {
                this.overlayBitmap = BitmapUtils.loadUri(this.torque, Uri.fromFile(layout.overlayFile), BitmapUtils.defaultConfig, -3.0f, -3.0f);
                this.overlayPath = layout.overlayFile.toString();
            }
        } else {
            this.overlayBitmap = null;
        }
    }
}
