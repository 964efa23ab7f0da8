/*
 * Stand-in for Chart3D of the absent native chart library (libnchart3d): the native chart object
 * that NChart wraps. It keeps what the Java side hands it and gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import java.util.ArrayList;
import java.util.List;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NFoundation.NPoint;
import com.evnezo.NFoundation.NRect;
import com.evnezo.NGraphics.GL.NGLDirectionalZoomEvent;
import com.evnezo.NGraphics.GL.NGLHiLevelEvent;
import com.evnezo.NGraphics.GL.NGLMargin;
import com.evnezo.NGraphics.GL.NGLMultiTouchEvent;
import com.evnezo.NGraphics.GL.NGLPanEvent;
import com.evnezo.NGraphics.GL.NGLRenderManager;
import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWCaption;
import com.evnezo.NWidgets.NWScaleLegend;
import com.evnezo.NWidgets.NWScrollLegend;

/**
 * The chart: holds its series, axes, legend, caption and settings. On updateData, rebuildSeries
 * and extendData it asks the series' data sources for their points, and the axes' data sources
 * for their ranges, and keeps them, so what the chart would draw can be read back.
 */
public class Chart3D extends NObject {
    private final ArrayList<Chart3DSeries> series = new ArrayList<Chart3DSeries>();
    private final ArrayList<Chart3DSeriesSettings> seriesSettings = new ArrayList<Chart3DSeriesSettings>();
    private final ArrayList<Chart3DStaticLine> staticLines = new ArrayList<Chart3DStaticLine>();
    private final ArrayList<NWScaleLegend> scaleLegends = new ArrayList<NWScaleLegend>();
    private NGLHiLevelEvent lastEvent;
    private boolean glInitialized;
    private NString licenseKey;
    private double timeIndex;
    private final NWCaption caption = new NWCaption();
    private final Chart3DCartesianSystem cartesianSystem = new Chart3DCartesianSystem();
    private NGLRenderManager chartSettingsRenderManager;
    private Object didChangeZoomPhaseTarget;
    private String didChangeZoomPhaseMethod;
    private Object didEndAnimatingTarget;
    private String didEndAnimatingMethod;
    private Object didMoveTarget;
    private String didMoveMethod;
    private boolean fpsShown;
    private final NWScrollLegend legend = new NWScrollLegend();
    private NGLMargin margin = new NGLMargin(0, 0, 0, 0);
    private Object pointSelectedTarget;
    private String pointSelectedMethod;
    private final Chart3DPolarSystem polarSystem = new Chart3DPolarSystem();
    private final Chart3DRange range = new Chart3DRange();
    private boolean adaptiveAntialiasing;
    private boolean alwaysPreserveZoomAndPosition;
    private float autoScrollDuration;
    private Chart3DAutoScrollLabel autoScrollLabel;
    private NWBrush background;
    private boolean backgroundVisible;
    private boolean drawIn3D;
    private NRect frame = new NRect(0, 0, 0, 0);
    private boolean incrementalMinMaxMode;
    private float initialPolarAngle;
    private float initialXAngle;
    private float initialYAngle;
    private float maxZoom = 1000;
    private float minZoom = 0;
    private boolean permanentRotationX;
    private float permanentRotationXSpeed;
    private boolean permanentRotationY;
    private float permanentRotationYSpeed;
    private NPoint pivot = new NPoint(0, 0);
    private boolean pointSelectionEnabled;
    private int pointsHistoryLength;
    private float polarAngle;
    private int shadingModel;
    private boolean shouldAntialias;
    private boolean shouldAutoScroll;
    private boolean shouldBouncePan;
    private boolean shouldBounceZoom;
    private boolean shouldCalculate2DZoomBoundsAutomatically;
    private boolean shouldConvertAllZoomToAllowed;
    private boolean shouldLimitRotationX;
    private boolean shouldStopAtCenter;
    private boolean shouldToggleAutoScrollByPan;
    private boolean streamingMode;
    private boolean useParallelProjection;
    private int userInteractionMode;
    private float xAngle;
    private float yAngle;
    private float zoom = 1;
    private int zoomMode;
    private boolean zoomToPointMode;
    private final Chart3DSizeAxis sizeAxis = new Chart3DSizeAxis();
    private final Chart3DTimeAxis timeAxis = new Chart3DTimeAxis();
    private Object timeIndexChangedTarget;
    private String timeIndexChangedMethod;

    public boolean adaptiveAntialiasing() {
        return adaptiveAntialiasing;
    }

    public void addScaleLegend(NWScaleLegend legend) {
        scaleLegends.add(legend);
    }

    public void addSeries(Chart3DSeries series) {
        series.setChart(this);
        this.series.add(series);
    }

    public void addSeriesSettings(Chart3DSeriesSettings settings) {
        seriesSettings.add(settings);
    }

    public void addStaticLine(Chart3DStaticLine line) {
        staticLines.add(line);
    }

    /** Moves the view; nothing is drawn, so this changes nothing. */
    public void alignCenter(float relPos) {
    }

    public boolean alwaysPreserveZoomAndPosition() {
        return alwaysPreserveZoomAndPosition;
    }

    public float autoScrollDuration() {
        return autoScrollDuration;
    }

    /** Changes are applied as they are made, so a transaction groups nothing. */
    public void beginTransaction() {
    }

    public NWCaption caption() {
        return caption;
    }

    public Chart3DCartesianSystem cartesianSystem() {
        return cartesianSystem;
    }

    /**
     * Creates a chart on the given render manager, with its cartesian and polar systems, size
     * and time axes, legend, caption and range.
     */
    public static Chart3D chart3D(NGLRenderManager renderManager) {
        Chart3D chart = new Chart3D();
        chart.chartSettingsRenderManager = renderManager != null ? renderManager : new NGLRenderManager();
        return chart;
    }

    public NGLRenderManager chartSettingsRenderManager() {
        return chartSettingsRenderManager;
    }

    public void didChangeZoomPhaseCB(Object target, String method, boolean flag) {
        didChangeZoomPhaseTarget = target;
        didChangeZoomPhaseMethod = method;
    }

    public void didEndAnimatingCB(Object target, String method, boolean flag) {
        didEndAnimatingTarget = target;
        didEndAnimatingMethod = method;
    }

    public void didMoveCB(Object target, String method, boolean flag) {
        didMoveTarget = target;
        didMoveMethod = method;
    }

    public void dispatchEvent(NGLHiLevelEvent event) {
        lastEvent = event;
    }

    public boolean drawIn3D() {
        return drawIn3D;
    }

    public void endTransaction() {
    }

    /**
     * Asks every series for its points added since the last call and appends them, keeping at
     * most pointsHistoryLength points when that is set; the axes are asked for their ranges again.
     */
    public void extendData() {
        for (Chart3DSeries s : series)
            s.loadExtraPoints(pointsHistoryLength);
        loadAxisRanges();
    }

    /** Fits the view; nothing is drawn, so this changes nothing. */
    public void fitToScreen(float fitCoefficient) {
    }

    public boolean fpsShown() {
        return fpsShown;
    }

    public boolean incrementalMinMaxMode() {
        return incrementalMinMaxMode;
    }

    /** Marks that the view's GL surface exists; nothing is set up, since nothing is drawn. */
    public void initGL() {
        glInitialized = true;
    }

    public float initialPolarAngle() {
        return initialPolarAngle;
    }

    public float initialXAngle() {
        return initialXAngle;
    }

    public float initialYAngle() {
        return initialYAngle;
    }

    /** Pans have no momentum here, so the chart is never in wheel mode. */
    public boolean isInWheelMode() {
        return false;
    }

    public boolean isTransitionPlaying() {
        return false;
    }

    public NWScrollLegend legend() {
        return legend;
    }

    public NGLMargin margin() {
        return margin;
    }

    public float maxZoom() {
        return maxZoom;
    }

    public float minZoom() {
        return minZoom;
    }

    /** Zooms by the gesture's scale, within the zoom limits. */
    public void performScale(NPoint pos1, NPoint pos2, float scale, float velocity, int phase) {
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom * scale));
    }

    /** Scrolls the view; nothing is drawn, so this changes nothing. */
    public void performScroll(NPoint pos, NPoint originPos, NPoint wheelData, int touchCount, int phase) {
    }

    public boolean permanentRotationX() {
        return permanentRotationX;
    }

    public float permanentRotationXSpeed() {
        return permanentRotationXSpeed;
    }

    public boolean permanentRotationY() {
        return permanentRotationY;
    }

    public float permanentRotationYSpeed() {
        return permanentRotationYSpeed;
    }

    public NPoint pivot() {
        return pivot;
    }

    /** Transitions are not animated: the chart is at once in its final state. */
    public void playTransition(float speed, boolean showEverything) {
    }

    public void pointSelectedCB(Object target, String method, boolean flag) {
        pointSelectedTarget = target;
        pointSelectedMethod = method;
    }

    public boolean pointSelectionEnabled() {
        return pointSelectionEnabled;
    }

    public int pointsHistoryLength() {
        return pointsHistoryLength;
    }

    public float polarAngle() {
        return polarAngle;
    }

    public Chart3DPolarSystem polarSystem() {
        return polarSystem;
    }

    public Chart3DRange range() {
        return range;
    }

    /** Asks every series for all its points again; axis ranges stay. */
    public void rebuildSeries() {
        for (Chart3DSeries s : series)
            s.loadPoints();
    }

    /** Lays the chart out again; nothing is drawn, so this changes nothing. */
    public void relayout() {
    }

    public void removeAllScaleLegends() {
        scaleLegends.clear();
    }

    public void removeAllSeries() {
        for (Chart3DSeries s : series)
            s.setChart(null);
        series.clear();
    }

    public void removeAllSeriesSettings() {
        seriesSettings.clear();
    }

    public void removeAllStaticLines() {
        staticLines.clear();
    }

    public void removeScaleLegend(NWScaleLegend legend) {
        scaleLegends.remove(legend);
    }

    public void removeSeries(Chart3DSeries series) {
        series.setChart(null);
        this.series.remove(series);
    }

    public void resetTransformations(float duration) {
        zoom = 1;
        xAngle = initialXAngle;
        yAngle = initialYAngle;
        polarAngle = initialPolarAngle;
    }

    public void resetTransition() {
    }

    public void setAdaptiveAntialiasing(boolean value) {
        this.adaptiveAntialiasing = value;
    }

    public void setAlwaysPreserveZoomAndPosition(boolean value) {
        this.alwaysPreserveZoomAndPosition = value;
    }

    public void setAutoScrollDuration(float value) {
        this.autoScrollDuration = value;
    }

    public void setAutoScrollLabel(Chart3DAutoScrollLabel value) {
        this.autoScrollLabel = value;
    }

    public void setBackground(NWBrush value) {
        this.background = value;
    }

    public void setBackgroundVisible(boolean value) {
        this.backgroundVisible = value;
    }

    public void setDrawIn3D(boolean value) {
        this.drawIn3D = value;
    }

    public void setFrame(NRect value) {
        this.frame = value;
    }

    public void setIncrementalMinMaxMode(boolean value) {
        this.incrementalMinMaxMode = value;
    }

    public void setInitialPolarAngle(float value) {
        this.initialPolarAngle = value;
    }

    public void setInitialXAngle(float value) {
        this.initialXAngle = value;
    }

    public void setInitialYAngle(float value) {
        this.initialYAngle = value;
    }

    public void setMarginDroid(NGLMargin value) {
        this.margin = value;
    }

    public void setMaxZoom(float value) {
        this.maxZoom = value;
    }

    public void setMinZoom(float value) {
        this.minZoom = value;
    }

    public void setPermanentRotationX(boolean value) {
        this.permanentRotationX = value;
    }

    public void setPermanentRotationXSpeed(float value) {
        this.permanentRotationXSpeed = value;
    }

    public void setPermanentRotationY(boolean value) {
        this.permanentRotationY = value;
    }

    public void setPermanentRotationYSpeed(float value) {
        this.permanentRotationYSpeed = value;
    }

    public void setPivot(NPoint value) {
        this.pivot = value;
    }

    public void setPointSelectionEnabled(boolean value) {
        this.pointSelectionEnabled = value;
    }

    public void setPointsHistoryLength(int value) {
        this.pointsHistoryLength = value;
    }

    public void setPolarAngle(float value) {
        this.polarAngle = value;
    }

    /** Not animated: the value is set at once. */
    public void setPolarAngleAnimated(float value, float duration, float delay) {
        polarAngle = value;
    }

    public void setShadingModel(int value) {
        this.shadingModel = value;
    }

    public void setShouldAntialias(boolean value) {
        this.shouldAntialias = value;
    }

    public void setShouldAutoScroll(boolean value) {
        this.shouldAutoScroll = value;
    }

    public void setShouldBouncePan(boolean value) {
        this.shouldBouncePan = value;
    }

    public void setShouldBounceZoom(boolean value) {
        this.shouldBounceZoom = value;
    }

    public void setShouldCalculate2DZoomBoundsAutomatically(boolean value) {
        this.shouldCalculate2DZoomBoundsAutomatically = value;
    }

    public void setShouldConvertAllZoomToAllowed(boolean value) {
        this.shouldConvertAllZoomToAllowed = value;
    }

    public void setShouldLimitRotationX(boolean value) {
        this.shouldLimitRotationX = value;
    }

    public void setShouldStopAtCenter(boolean value) {
        this.shouldStopAtCenter = value;
    }

    public void setShouldToggleAutoScrollByPan(boolean value) {
        this.shouldToggleAutoScrollByPan = value;
    }

    public void setShowFPS(boolean value) {
        this.fpsShown = value;
    }

    public void setStreamingMode(boolean value) {
        this.streamingMode = value;
    }

    public void setUseParallelProjection(boolean value) {
        this.useParallelProjection = value;
    }

    public void setUserInteractionMode(int value) {
        this.userInteractionMode = value;
    }

    public void setXAngle(float value) {
        this.xAngle = value;
    }

    /** Not animated: the value is set at once. */
    public void setXAngleAnimated(float value, float duration, float delay) {
        xAngle = value;
    }

    public void setYAngle(float value) {
        this.yAngle = value;
    }

    /** Not animated: the value is set at once. */
    public void setYAngleAnimated(float value, float duration, float delay) {
        yAngle = value;
    }

    public void setZoom(float value) {
        this.zoom = value;
    }

    /** Not animated: the value is set at once. */
    public void setZoomAnimated(float value, float duration, float delay) {
        zoom = value;
    }

    public void setZoomMode(int value) {
        this.zoomMode = value;
    }

    public void setZoomToPointMode(boolean value) {
        this.zoomToPointMode = value;
    }

    public int shadingModel() {
        return shadingModel;
    }

    public boolean shouldAntialias() {
        return shouldAntialias;
    }

    public boolean shouldAutoScroll() {
        return shouldAutoScroll;
    }

    public boolean shouldBouncePan() {
        return shouldBouncePan;
    }

    public boolean shouldBounceZoom() {
        return shouldBounceZoom;
    }

    public boolean shouldCalculate2DZoomBoundsAutomatically() {
        return shouldCalculate2DZoomBoundsAutomatically;
    }

    public boolean shouldConvertAllZoomToAllowed() {
        return shouldConvertAllZoomToAllowed;
    }

    public boolean shouldLimitRotationX() {
        return shouldLimitRotationX;
    }

    public boolean shouldStopAtCenter() {
        return shouldStopAtCenter;
    }

    public boolean shouldToggleAutoScrollByPan() {
        return shouldToggleAutoScrollByPan;
    }

    public Chart3DSizeAxis sizeAxis() {
        return sizeAxis;
    }

    public void stopTransition() {
    }

    /**
     * Streaming: the points already held may have changed in place, and the axes are asked for
     * their ranges again.
     */
    public void streamData() {
        loadAxisRanges();
    }

    public boolean streamingMode() {
        return streamingMode;
    }

    public Chart3DTimeAxis timeAxis() {
        return timeAxis;
    }

    public void timeIndexChangedCB(Object target, String method, boolean flag) {
        timeIndexChangedTarget = target;
        timeIndexChangedMethod = method;
    }

    /** Asks every series for all its points and every axis for its range. */
    public void updateData() {
        for (Chart3DSeries s : series)
            s.loadPoints();
        loadAxisRanges();
    }

    /** Settings only: series and points stay as they are. */
    public void updateSeries() {
    }

    public boolean useParallelProjection() {
        return useParallelProjection;
    }

    public int userInteractionMode() {
        return userInteractionMode;
    }

    /** Version text of the library: this stand-in. */
    public NString versionInfo() {
        return NString.stringWithJString("stand-in for libnchart3d");
    }

    public float xAngle() {
        return xAngle;
    }

    public float yAngle() {
        return yAngle;
    }

    public float zoom() {
        return zoom;
    }

    /**
     * Zoom direction of a pinch: angle 1 zooms proportionally (1), 0 horizontally (2), 2
     * vertically (3); any other angle zooms freely (4).
     */
    public int zoomDirectionForAngle(float angle) {
        if (angle == 1f)
            return 1;
        if (angle == 0f)
            return 2;
        if (angle == 2f)
            return 3;
        return 4;
    }

    public int zoomMode() {
        return zoomMode;
    }

    public boolean zoomToPointMode() {
        return zoomToPointMode;
    }

    /** Asks the data source of every value axis and of the size axis for their ranges. */
    private void loadAxisRanges() {
        for (Chart3DValueAxis axis : cartesianSystem.axes())
            axis.loadRange();
        polarSystem.azimuthAxis().loadRange();
        polarSystem.radiusAxis().loadRange();
        sizeAxis.loadRange();
    }

    /**
     * Keeps the licence key. This stand-in cannot check a key, so no key gives a licence; the
     * placeholder YOUR_NCHART_LICENSE_KEY is no key at all.
     */
    public void setLicenseKey(NString key) {
        licenseKey = key;
    }

    public NString licenseKey() {
        return licenseKey;
    }

    /** Whether the chart runs licensed: never, as explained at setLicenseKey. */
    public boolean isLicensed() {
        return false;
    }

    /** The series on this chart, in the order they were added. */
    public List<Chart3DSeries> series() {
        return series;
    }

    public List<Chart3DSeriesSettings> seriesSettings() {
        return seriesSettings;
    }

    public List<Chart3DStaticLine> staticLines() {
        return staticLines;
    }

    public List<NWScaleLegend> scaleLegends() {
        return scaleLegends;
    }

    /** The last gesture event dispatched to the chart. */
    public NGLHiLevelEvent lastEvent() {
        return lastEvent;
    }

    public boolean glInitialized() {
        return glInitialized;
    }

    /** Index of the time axis tick the chart shows; it only moves when the time axis plays. */
    public double timeIndex() {
        return timeIndex;
    }

    public Chart3DAutoScrollLabel autoScrollLabel() {
        return autoScrollLabel;
    }

    public NWBrush background() {
        return background;
    }

    public boolean backgroundVisible() {
        return backgroundVisible;
    }

    public NRect frame() {
        return frame;
    }
}
