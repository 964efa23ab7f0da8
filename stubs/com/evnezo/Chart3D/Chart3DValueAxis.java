/*
 * Stand-in for Chart3DValueAxis of the absent native chart library (libnchart3d): the native
 * object that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and
 * gives it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import java.util.ArrayList;
import java.util.List;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NGraphics.NFont;
import com.evnezo.NWidgets.NWLabel;

/**
 * A value axis. Besides the settings the wrapper sets, it keeps the range, step and ticks that its
 * data source gives when the chart updates its data.
 */
public class Chart3DValueAxis extends NObject {
    private final ArrayList<Chart3DValueAxisMark> marks = new ArrayList<Chart3DValueAxisMark>();
    private final NWLabel caption = new NWLabel();
    private final int kind;
    private Chart3DValueAxisDataSource dataSource;
    private NArray ticks;
    private double length;
    private final Chart3DAxisTick majorTicks = new Chart3DAxisTick();
    private double maxValue;
    private double minValue;
    private final Chart3DAxisTick minorTicks = new Chart3DAxisTick();
    private final Chart3DAxisPositionCoord positionX = new Chart3DAxisPositionCoord();
    private final Chart3DAxisPositionCoord positionY = new Chart3DAxisPositionCoord();
    private final Chart3DAxisPositionCoord positionZ = new Chart3DAxisPositionCoord();
    private boolean alwaysShowZero;
    private boolean captionIn3D;
    private NColor color;
    private NFont font;
    private boolean hasDates;
    private boolean hasOffset;
    private boolean isCaptionReversed;
    private boolean isFlipped;
    private boolean isLogarithmic;
    private int labelsAlignment;
    private float labelsAngle;
    private boolean labelsIn3D;
    private int labelsLineBreakMode;
    private boolean labelsVisible;
    private Chart3DLineDash lineDash;
    private boolean lineVisible;
    private double logarithmBase;
    private float maxLabelWidth;
    private float minTickSpacing;
    private boolean referenceValueInZero;
    private boolean shouldAutoFitZoomByMinTickSpacing;
    private boolean shouldBeautifyMinAndMax;
    private NColor textColor;
    private float thickness;
    private int tinyTickIntervalsPerInterval;
    private boolean visible;
    private double step;
    private int tickCount;
    private Object tickTappedTarget;
    private String tickTappedMethod;
    private final Chart3DAxisTick tinyTicks = new Chart3DAxisTick();

    public void addMark(Chart3DValueAxisMark mark) {
        marks.add(mark);
    }

    public boolean alwaysShowZero() {
        return alwaysShowZero;
    }

    public void calcOptimalMinTickSpacing() {
    }

    public NWLabel caption() {
        return caption;
    }

    public boolean captionIn3D() {
        return captionIn3D;
    }

    public NColor color() {
        return color;
    }

    /** Zoom fitting needs the drawn layout; nothing is drawn, so this changes nothing. */
    public void fitZoomByMinTickSpacing(float start, float end) {
    }

    public NFont font() {
        return font;
    }

    public boolean hasDates() {
        return hasDates;
    }

    public boolean hasOffset() {
        return hasOffset;
    }

    public boolean isCaptionReversed() {
        return isCaptionReversed;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    public boolean isLogarithmic() {
        return isLogarithmic;
    }

    /** Which axis this is: 0 x, 1 sx, 2 y, 3 sy, 4 z, 5 sz, 6 azimuth, 7 radius. */
    public int kind() {
        return kind;
    }

    public int labelsAlignment() {
        return labelsAlignment;
    }

    public float labelsAngle() {
        return labelsAngle;
    }

    public boolean labelsIn3D() {
        return labelsIn3D;
    }

    public int labelsLineBreakMode() {
        return labelsLineBreakMode;
    }

    public boolean labelsVisible() {
        return labelsVisible;
    }

    public double length() {
        return length;
    }

    public boolean lineVisible() {
        return lineVisible;
    }

    public double logarithmBase() {
        return logarithmBase;
    }

    public Chart3DAxisTick majorTicks() {
        return majorTicks;
    }

    public float maxLabelWidth() {
        return maxLabelWidth;
    }

    public double maxValue() {
        return maxValue;
    }

    public float minTickSpacing() {
        return minTickSpacing;
    }

    public double minValue() {
        return minValue;
    }

    public Chart3DAxisTick minorTicks() {
        return minorTicks;
    }

    public Chart3DAxisPositionCoord positionX() {
        return positionX;
    }

    public Chart3DAxisPositionCoord positionY() {
        return positionY;
    }

    public Chart3DAxisPositionCoord positionZ() {
        return positionZ;
    }

    public boolean referenceValueInZero() {
        return referenceValueInZero;
    }

    public void removeAllMarks() {
        marks.clear();
    }

    public void removeMark(Chart3DValueAxisMark mark) {
        marks.remove(mark);
    }

    public void setAlwaysShowZero(boolean value) {
        this.alwaysShowZero = value;
    }

    public void setCaptionIn3D(boolean value) {
        this.captionIn3D = value;
    }

    public void setColor(NColor value) {
        this.color = value;
    }

    public void setFont(NFont value) {
        this.font = value;
    }

    public void setHasDates(boolean value) {
        this.hasDates = value;
    }

    public void setHasOffset(boolean value) {
        this.hasOffset = value;
    }

    public void setIsCaptionReversed(boolean value) {
        this.isCaptionReversed = value;
    }

    public void setIsFlipped(boolean value) {
        this.isFlipped = value;
    }

    public void setIsLogarithmic(boolean value) {
        this.isLogarithmic = value;
    }

    public void setLabelsAlignment(int value) {
        this.labelsAlignment = value;
    }

    public void setLabelsAngle(float value) {
        this.labelsAngle = value;
    }

    public void setLabelsIn3D(boolean value) {
        this.labelsIn3D = value;
    }

    public void setLabelsLineBreakMode(int value) {
        this.labelsLineBreakMode = value;
    }

    public void setLabelsVisible(boolean value) {
        this.labelsVisible = value;
    }

    public void setLineDash(Chart3DLineDash value) {
        this.lineDash = value;
    }

    public void setLineVisible(boolean value) {
        this.lineVisible = value;
    }

    public void setLogarithmBase(double value) {
        this.logarithmBase = value;
    }

    public void setMaxLabelWidth(float value) {
        this.maxLabelWidth = value;
    }

    public void setMinTickSpacing(float value) {
        this.minTickSpacing = value;
    }

    public void setReferenceValueInZero(boolean value) {
        this.referenceValueInZero = value;
    }

    public void setShouldAutoFitZoomByMinTickSpacing(boolean value) {
        this.shouldAutoFitZoomByMinTickSpacing = value;
    }

    public void setShouldBeautifyMinAndMax(boolean value) {
        this.shouldBeautifyMinAndMax = value;
    }

    public void setTextColor(NColor value) {
        this.textColor = value;
    }

    public void setThickness(float value) {
        this.thickness = value;
    }

    public void setTinyTickIntervalsPerInterval(int value) {
        this.tinyTickIntervalsPerInterval = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean shouldAutoFitZoomByMinTickSpacing() {
        return shouldAutoFitZoomByMinTickSpacing;
    }

    public boolean shouldBeautifyMinAndMax() {
        return shouldBeautifyMinAndMax;
    }

    public double step() {
        return step;
    }

    public NColor textColor() {
        return textColor;
    }

    public float thickness() {
        return thickness;
    }

    public int tickCount() {
        return tickCount;
    }

    public void tickTappedCB(Object target, String method, boolean flag) {
        tickTappedTarget = target;
        tickTappedMethod = method;
    }

    public int tinyTickIntervalsPerInterval() {
        return tinyTickIntervalsPerInterval;
    }

    public Chart3DAxisTick tinyTicks() {
        return tinyTicks;
    }

    public boolean visible() {
        return visible;
    }

    /** The visible range: the axis minimum and maximum, as two NNumbers. */
    public NArray visibleValuesRangeDroid() {
        NMutableArray range = NMutableArray.mutableArray();
        range.addObject(NNumber.numberWithDouble(minValue));
        range.addObject(NNumber.numberWithDouble(maxValue));
        return range;
    }

    /** Zooming needs the drawn layout; nothing is drawn, so this changes nothing. */
    public void zoomToRegion(float x, float y, float width, float height) {
    }

    public void zoomToRegion(long fromDate, long toDate, float x, float y) {
    }

    public Chart3DValueAxis(int kind) {
        this.kind = kind;
    }

    public void setDataSource(Chart3DValueAxisDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Asks the data source for the axis minimum, maximum, step and ticks and keeps each answer
     * that is not null.
     */
    void loadRange() {
        if (dataSource == null)
            return;
        NNumber min = dataSource.valueAxisDataSourceMinForValueAxis(this);
        if (min != null)
            minValue = min.doubleValue();
        NNumber max = dataSource.valueAxisDataSourceMaxForValueAxis(this);
        if (max != null)
            maxValue = max.doubleValue();
        NNumber step = dataSource.valueAxisDataSourceStepForValueAxis(this);
        if (step != null)
            this.step = step.doubleValue();
        NNumber length = dataSource.valueAxisDataSourceLengthForValueAxis(this);
        if (length != null)
            this.length = length.doubleValue();
        ticks = dataSource.valueAxisDataSourceTicksForValueAxis(this);
        tickCount = ticks == null ? 0 : (int) ticks.count();
    }

    /** The tick texts last given by the data source, or null. */
    public NArray ticks() {
        return ticks;
    }

    public List<Chart3DValueAxisMark> marks() {
        return marks;
    }

    public Chart3DLineDash lineDash() {
        return lineDash;
    }
}
