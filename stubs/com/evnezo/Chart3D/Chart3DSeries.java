/*
 * Stand-in for Chart3DSeries of the absent native chart library (libnchart3d): the native object
 * that the NChart wrapper of the same name wraps. It keeps what the Java side hands it and gives
 * it back; it draws nothing.
 */
package com.evnezo.Chart3D;

import java.util.ArrayList;
import java.util.List;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NWidgets.NWBrushScale;

/**
 * A series. Besides the settings the wrapper sets, it keeps the points, name and image that its
 * data source gives when the chart updates its data.
 */
public class Chart3DSeries extends NObject {
    private Chart3D chart;
    private final ArrayList<Chart3DPoint> points = new ArrayList<Chart3DPoint>();
    private NString name;
    private NBitmap image;
    private Chart3DDataSmoother dataSmoother;
    private Chart3DSeriesDataSource dataSource;
    private boolean forceAbsolute;
    private boolean hostsOnSX;
    private boolean hostsOnSY;
    private boolean hostsOnSZ;
    private int index;
    private float legendMarkerSize;
    private boolean needsSeparateSums;
    private boolean pointSelectionEnabled;
    private NWBrushScale scale;
    private boolean visible;

    /** The chart this series is on, or null. */
    public Chart3D chart() {
        return chart;
    }

    public boolean forceAbsolute() {
        return forceAbsolute;
    }

    public boolean hostsOnSX() {
        return hostsOnSX;
    }

    public boolean hostsOnSY() {
        return hostsOnSY;
    }

    public boolean hostsOnSZ() {
        return hostsOnSZ;
    }

    public int index() {
        return index;
    }

    public float legendMarkerSize() {
        return legendMarkerSize;
    }

    public boolean needsSeparateSums() {
        return needsSeparateSums;
    }

    public boolean pointSelectionEnabled() {
        return pointSelectionEnabled;
    }

    public void setDataSmoother(Chart3DDataSmoother value) {
        this.dataSmoother = value;
    }

    public void setDataSource(Chart3DSeriesDataSource value) {
        this.dataSource = value;
    }

    public void setForceAbsolute(boolean value) {
        this.forceAbsolute = value;
    }

    public void setHostsOnSX(boolean value) {
        this.hostsOnSX = value;
    }

    public void setHostsOnSY(boolean value) {
        this.hostsOnSY = value;
    }

    public void setHostsOnSZ(boolean value) {
        this.hostsOnSZ = value;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public void setLegendMarkerSize(float value) {
        this.legendMarkerSize = value;
    }

    public void setNeedsSeparateSums(boolean value) {
        this.needsSeparateSums = value;
    }

    public void setPointSelectionEnabled(boolean value) {
        this.pointSelectionEnabled = value;
    }

    public void setScale(NWBrushScale value) {
        this.scale = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean visible() {
        return visible;
    }

    void setChart(Chart3D chart) {
        this.chart = chart;
    }

    /** Asks the data source for all points, name and image of this series and keeps them. */
    void loadPoints() {
        points.clear();
        if (dataSource == null)
            return;
        addPoints(dataSource.seriesDataSourcePointsForSeries(this));
        name = dataSource.seriesDataSourceNameForSeries(this);
        image = dataSource.seriesDataSourceImageForSeries(this);
    }

    /**
     * Asks the data source for the points added since the last call and appends them; when
     * historyLength is above 0, only that many of the newest points are kept.
     */
    void loadExtraPoints(int historyLength) {
        if (dataSource == null)
            return;
        addPoints(dataSource.seriesDataSourceExtraPointsForSeries(this));
        if (historyLength > 0 && points.size() > historyLength)
            points.subList(0, points.size() - historyLength).clear();
    }

    /** Keeps the points of the array; NNull entries (no point) are skipped. */
    private void addPoints(NArray array) {
        if (array == null)
            return;
        for (int i = 0; i < array.count(); i++) {
            NObject o = array.objectAtIndex(i);
            if (o instanceof Chart3DPoint) {
                ((Chart3DPoint) o).setSeries(this);
                points.add((Chart3DPoint) o);
            }
        }
    }

    /** The points this series got from its data source, in order. */
    public List<Chart3DPoint> points() {
        return points;
    }

    /** The name this series got from its data source, or null. */
    public NString name() {
        return name;
    }

    /** The legend image this series got from its data source, or null. */
    public NBitmap image() {
        return image;
    }

    /** Same object, as the chart compares series. */
    @Override
    public boolean isSameObject(NObject another) {
        return this == another;
    }

    public Chart3DDataSmoother dataSmoother() {
        return dataSmoother;
    }

    public NWBrushScale scale() {
        return scale;
    }
}
