/*
 * Acts as the single data provider that the underlying 3D chart engine and its scale legend call
 * back into, answering from values copied out of the owning NChart and its series. Callers first
 * run assembleExtremums and assembleValues, or for an incremental update extendExtremums and
 * extendValues, to fill the cached fields. The engine then queries those caches through the five
 * bridge objects, with series looked up by the index set during assembly and value axes chosen by
 * their kind number. Axis lengths, names, label formatting and marker size limits are instead read
 * live from the chart on every callback.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DSeries;
import com.evnezo.Chart3D.Chart3DSeriesDataSource;
import com.evnezo.Chart3D.Chart3DSeriesDataSourceBridge;
import com.evnezo.Chart3D.Chart3DSizeAxis;
import com.evnezo.Chart3D.Chart3DSizeAxisDataSource;
import com.evnezo.Chart3D.Chart3DSizeAxisDataSourceBridge;
import com.evnezo.Chart3D.Chart3DTimeAxis;
import com.evnezo.Chart3D.Chart3DTimeAxisDataSource;
import com.evnezo.Chart3D.Chart3DTimeAxisDataSourceBridge;
import com.evnezo.Chart3D.Chart3DValueAxis;
import com.evnezo.Chart3D.Chart3DValueAxisDataSource;
import com.evnezo.Chart3D.Chart3DValueAxisDataSourceBridge;
import com.evnezo.NFoundation.NArray;
import com.evnezo.NFoundation.NDate;
import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NNull;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.NBitmap;
import com.evnezo.NWidgets.NWScaleLegend;
import com.evnezo.NWidgets.NWScaleLegendDelegate;
import com.evnezo.NWidgets.NWScaleLegendDelegateBridge;

import java.lang.ref.WeakReference;

// ==================================================================================== //
class NChartDataSourcePrivate extends NObject
    implements
        Chart3DSeriesDataSource,
        Chart3DSizeAxisDataSource,
        Chart3DTimeAxisDataSource,
        Chart3DValueAxisDataSource,
        NWScaleLegendDelegate
{
    /**
     * Per-series point lists, one entry per series in iteration order, holding an NNull
     * placeholder where a series has nothing to pass, so that series.index() always lines up with
     * a slot.
     */
    private NMutableArray m_values;
    /**
     * Series names, parallel to m_values and filled only by assembleValues, with NNull standing in
     * for a missing name.
     */
    private NMutableArray m_names;
    /**
     * Series images, parallel to m_names and likewise filled only by assembleValues, with NNull
     * for a series without an image.
     */
    private NMutableArray m_images;
    /**
     * Timestamps for the time axis as last copied from the chart; may stay null, which the count
     * callback reports as zero.
     */
    private NArray m_timestamps;
    /**
     * Tick arrays per value axis, snapshotted by assembleExtremums or extendExtremums and returned
     * unchanged by the tick callbacks.
     */
    private NArray m_xTicks;
    private NArray m_sxTicks;
    private NArray m_yTicks;
    private NArray m_syTicks;
    private NArray m_zTicks;
    private NArray m_szTicks;
    private NArray m_azimuthTicks;
    private NArray m_radiusTicks;
    /**
     * Range and step caches per axis; the value-axis callbacks pick among the min, max and step
     * fields by axis.kind(), and the size-axis callbacks return m_rMin and m_rMax.
     */
    private NNumber m_rMax;
    private NNumber m_xMin;
    private NNumber m_xMax;
    private NNumber m_xStep;
    private NNumber m_sxMin;
    private NNumber m_sxMax;
    private NNumber m_sxStep;
    private NNumber m_rMin;
    private NNumber m_yMin;
    private NNumber m_yMax;
    private NNumber m_yStep;
    private NNumber m_syMin;
    private NNumber m_syMax;
    private NNumber m_syStep;
    private NNumber m_zMin;
    private NNumber m_zMax;
    private NNumber m_zStep;
    private NNumber m_szMin;
    private NNumber m_szMax;
    private NNumber m_szStep;
    private NNumber m_radiusMin;
    private NNumber m_radiusMax;
    private NNumber m_radiusStep;
    private NNumber m_azimuthMin;
    private NNumber m_azimuthMax;
    private NNumber m_azimuthStep;
    /**
     * Held weakly so this helper does not keep the chart alive; every method dereferences it and
     * needs the chart to still be reachable when called.
     */
    private WeakReference<NChart> m_chart;
    /**
     * Each bridge is built once around this object and handed out by the getters, so the engine
     * always calls back into this same instance.
     */
    private final Chart3DSeriesDataSourceBridge mChart3DSeriesDataSourceBridge;
    private final Chart3DSizeAxisDataSourceBridge mChart3DSizeAxisDataSourceBridge;
    private final Chart3DTimeAxisDataSourceBridge mChart3DTimeAxisDataSourceBridge;
    private final Chart3DValueAxisDataSourceBridge mChart3DValueAxisDataSourceBridge;
    private final NWScaleLegendDelegateBridge mNWScaleLegendDelegateBridge;

    // ----------------------------------------------------------------------------------- //
    public NChartDataSourcePrivate(final NChart chart)
    {
        // The chart reference is stored before the bridges are created.
        m_chart = new WeakReference<NChart>(chart);
        mChart3DSeriesDataSourceBridge = new Chart3DSeriesDataSourceBridge(this, null);
        mChart3DSizeAxisDataSourceBridge = new Chart3DSizeAxisDataSourceBridge(this, null);
        mChart3DTimeAxisDataSourceBridge = new Chart3DTimeAxisDataSourceBridge(this, null);
        mChart3DValueAxisDataSourceBridge = new Chart3DValueAxisDataSourceBridge(this, null);
        mNWScaleLegendDelegateBridge = new NWScaleLegendDelegateBridge(this, null);
    }

    // ----------------------------------------------------------------------------------- //
    public void assembleExtremums()
    {
        // Copies every axis bound from the chart into the fields in one pass, so later engine
        // callbacks read a consistent snapshot even if the chart's own data source changes in
        // between; full tick arrays are taken here.
        m_rMin = m_chart.get().getSizeAxis().minValueFromDataSource();
        m_rMax = m_chart.get().getSizeAxis().maxValueFromDataSource();
        // Timestamps are copied by reference; the time-axis callbacks hand out this same array.
        m_timestamps = m_chart.get().getTimeAxis().timestampsFromDataSource();
        m_xMin = m_chart.get().cartesianSystem.xAxis.getMinFromDataSource();
        m_xMax = m_chart.get().cartesianSystem.xAxis.getMaxFromDataSource();
        m_xStep = m_chart.get().cartesianSystem.xAxis.getStepFromDataSource();
        m_xTicks = m_chart.get().cartesianSystem.xAxis.getTicksFromDataSource();
        m_sxMin = m_chart.get().cartesianSystem.sxAxis.getMinFromDataSource();
        m_sxMax = m_chart.get().cartesianSystem.sxAxis.getMaxFromDataSource();
        m_sxStep = m_chart.get().cartesianSystem.sxAxis.getStepFromDataSource();
        m_sxTicks = m_chart.get().cartesianSystem.sxAxis.getTicksFromDataSource();
        m_yMin = m_chart.get().cartesianSystem.yAxis.getMinFromDataSource();
        m_yMax = m_chart.get().cartesianSystem.yAxis.getMaxFromDataSource();
        m_yStep = m_chart.get().cartesianSystem.yAxis.getStepFromDataSource();
        m_yTicks = m_chart.get().cartesianSystem.yAxis.getTicksFromDataSource();
        m_syMin = m_chart.get().cartesianSystem.syAxis.getMinFromDataSource();
        m_syMax = m_chart.get().cartesianSystem.syAxis.getMaxFromDataSource();
        m_syStep = m_chart.get().cartesianSystem.syAxis.getStepFromDataSource();
        m_syTicks = m_chart.get().cartesianSystem.syAxis.getTicksFromDataSource();
        m_zMin = m_chart.get().cartesianSystem.zAxis.getMinFromDataSource();
        m_zMax = m_chart.get().cartesianSystem.zAxis.getMaxFromDataSource();
        m_zStep = m_chart.get().cartesianSystem.zAxis.getStepFromDataSource();
        m_zTicks = m_chart.get().cartesianSystem.zAxis.getTicksFromDataSource();
        m_szMin = m_chart.get().cartesianSystem.szAxis.getMinFromDataSource();
        m_szMax = m_chart.get().cartesianSystem.szAxis.getMaxFromDataSource();
        m_szStep = m_chart.get().cartesianSystem.szAxis.getStepFromDataSource();
        m_szTicks = m_chart.get().cartesianSystem.szAxis.getTicksFromDataSource();
        // Polar axes use the same min, max, step and ticks pattern as the cartesian ones, feeding
        // kinds 6 and 7 in the switch callbacks.
        m_azimuthMin = m_chart.get().polarSystem.azimuthAxis.getMinFromDataSource();
        m_azimuthMax = m_chart.get().polarSystem.azimuthAxis.getMaxFromDataSource();
        m_azimuthStep = m_chart.get().polarSystem.azimuthAxis.getStepFromDataSource();
        m_azimuthTicks = m_chart.get().polarSystem.azimuthAxis.getTicksFromDataSource();
        m_radiusMin = m_chart.get().polarSystem.radiusAxis.getMinFromDataSource();
        m_radiusMax = m_chart.get().polarSystem.radiusAxis.getMaxFromDataSource();
        m_radiusStep = m_chart.get().polarSystem.radiusAxis.getStepFromDataSource();
        m_radiusTicks = m_chart.get().polarSystem.radiusAxis.getTicksFromDataSource();
    }

    // ----------------------------------------------------------------------------------- //
    public void assembleValues()
    {
        // Running series position, assigned to each series3D so the engine's series.index()
        // matches the slot in m_values, m_names and m_images.
        int idx;

        // Points
        if (m_values == null) m_values = NMutableArray.mutableArray();
        // Arrays are created lazily on first use and then cleared, so a rebuild reuses the same
        // objects and drops every entry from the previous pass.
        m_values.removeAllObjects();
        // Names
        if (m_names == null) m_names = NMutableArray.mutableArray();
        m_names.removeAllObjects();
        // Images
        if (m_images == null) m_images = NMutableArray.mutableArray();
        m_images.removeAllObjects();

        // Counting restarts at zero on each rebuild, so indices always run 0, 1, 2 and so on in
        // the order of the chart's series list.
        idx = 0;
        for (NChartSeries s : m_chart.get().series)
        {
            // The data source is attached before the points are fetched, and the index is set
            // right after, so by the time the engine asks, both bridge and index are in place.
            s.series3D.setDataSource(mChart3DSeriesDataSourceBridge);
            s.obtainPointsFromDataSource();
            s.series3D.setIndex(idx); idx++;
            // Name
            NString name = s.nameFromDataSource();
            if (name != null) {
                m_names.addObject(name);
            } else {
                m_names.addObject(NNull.theNull());
            }
            // Image
            NBitmap image = s.imageFromDataSource();
            if (image != null) {
                m_images.addObject(image);
            } else {
                m_images.addObject(NNull.theNull());
            }
            // Points
            NChartPoint[] pp = s.points;
            // A null or empty point array becomes a single NNull slot, which the points callbacks
            // turn back into null; for example a chart with series A (3 points), B (none) and C (2
            // points) gives m_values = [list of 3, NNull, list of 2].
            if ((pp != null) && (pp.length > 0))
            {
                NMutableArray ov = NMutableArray.mutableArray();
                for (NChartPoint p : pp)
                {
                    // Null entries inside the point array are kept as NNull, so positions within
                    // the list match the series' own point array.
                    if (p == null)
                        ov.addObject(NNull.theNull());
                    else
                        ov.addObject(p.getPoint3D());
                }
                m_values.addObject(ov);
            }
            else
            {
                m_values.addObject(NNull.theNull());
            }
        }
    }

    // ----------------------------------------------------------------------------------- //
    public void extendExtremums()
    {

        // Repeats the snapshot of assembleExtremums for an incremental update, but the six
        // cartesian axes take their extra ticks instead of their full tick lists.
        m_rMin = m_chart.get().getSizeAxis().minValueFromDataSource();
        m_rMax = m_chart.get().getSizeAxis().maxValueFromDataSource();
        m_timestamps = m_chart.get().getTimeAxis().timestampsFromDataSource();
        m_xMin = m_chart.get().cartesianSystem.xAxis.getMinFromDataSource();
        m_xMax = m_chart.get().cartesianSystem.xAxis.getMaxFromDataSource();
        m_xStep = m_chart.get().cartesianSystem.xAxis.getStepFromDataSource();
        m_xTicks = m_chart.get().cartesianSystem.xAxis.getExtraTicksFromDataSource();
        m_sxMin = m_chart.get().cartesianSystem.sxAxis.getMinFromDataSource();
        m_sxMax = m_chart.get().cartesianSystem.sxAxis.getMaxFromDataSource();
        m_sxStep = m_chart.get().cartesianSystem.sxAxis.getStepFromDataSource();
        m_sxTicks = m_chart.get().cartesianSystem.sxAxis.getExtraTicksFromDataSource();
        m_yMin = m_chart.get().cartesianSystem.yAxis.getMinFromDataSource();
        m_yMax = m_chart.get().cartesianSystem.yAxis.getMaxFromDataSource();
        m_yStep = m_chart.get().cartesianSystem.yAxis.getStepFromDataSource();
        m_yTicks = m_chart.get().cartesianSystem.yAxis.getExtraTicksFromDataSource();
        m_syMin = m_chart.get().cartesianSystem.syAxis.getMinFromDataSource();
        m_syMax = m_chart.get().cartesianSystem.syAxis.getMaxFromDataSource();
        m_syStep = m_chart.get().cartesianSystem.syAxis.getStepFromDataSource();
        m_syTicks = m_chart.get().cartesianSystem.syAxis.getExtraTicksFromDataSource();
        m_zMin = m_chart.get().cartesianSystem.zAxis.getMinFromDataSource();
        m_zMax = m_chart.get().cartesianSystem.zAxis.getMaxFromDataSource();
        m_zStep = m_chart.get().cartesianSystem.zAxis.getStepFromDataSource();
        m_zTicks = m_chart.get().cartesianSystem.zAxis.getExtraTicksFromDataSource();
        m_szMin = m_chart.get().cartesianSystem.szAxis.getMinFromDataSource();
        m_szMax = m_chart.get().cartesianSystem.szAxis.getMaxFromDataSource();
        m_szStep = m_chart.get().cartesianSystem.szAxis.getStepFromDataSource();
        m_szTicks = m_chart.get().cartesianSystem.szAxis.getExtraTicksFromDataSource();
        m_azimuthMin = m_chart.get().polarSystem.azimuthAxis.getMinFromDataSource();
        m_azimuthMax = m_chart.get().polarSystem.azimuthAxis.getMaxFromDataSource();
        m_azimuthStep = m_chart.get().polarSystem.azimuthAxis.getStepFromDataSource();
        // The polar axes still read their ordinary ticks here, not extra ticks.
        m_azimuthTicks = m_chart.get().polarSystem.azimuthAxis.getTicksFromDataSource();
        m_radiusMin = m_chart.get().polarSystem.radiusAxis.getMinFromDataSource();
        m_radiusMax = m_chart.get().polarSystem.radiusAxis.getMaxFromDataSource();
        m_radiusStep = m_chart.get().polarSystem.radiusAxis.getStepFromDataSource();
        m_radiusTicks = m_chart.get().polarSystem.radiusAxis.getTicksFromDataSource();

    }

    // ----------------------------------------------------------------------------------- //
    public void extendValues()
    {

        // Points
        if (m_values == null) m_values = NMutableArray.mutableArray();
        // Only the point lists are rebuilt; names and images keep what the last assembleValues
        // stored, and series indices are not reassigned.
        m_values.removeAllObjects();

        for (NChartSeries s : m_chart.get().series)
        {

            // Asks the series to pull in additional points before its point array is measured.
            s.extendPointsFromDataSource();

            // The series' full point array after extension; it may be null, in which case the
            // count is treated as zero.
            NChartPoint[] preDataPoints = s.points;

            int currDataPointsCount = 0;
            if (preDataPoints != null) 
            {
                currDataPointsCount = preDataPoints.length;
            }

            // Only the points added since the previous call are passed on
            if (s.prevPointsCount < currDataPointsCount)
            {
                // Starts after the points already passed on and records the new total, so the next
                // call passes only what arrives after this one; for example prevPointsCount 3 and
                // 5 points now passes indices 3 and 4 and leaves prevPointsCount at 5.
                int i = s.prevPointsCount;
                s.prevPointsCount = preDataPoints.length;
                NMutableArray ov = NMutableArray.mutableArray();
                while (i < currDataPointsCount) {
                    NChartPoint p = preDataPoints[i];
                    if (p == null) {
                        ov.addObject(NNull.theNull());
                    } else {
                        // Reads the point3D field directly, where assembleValues calls
                        // getPoint3D().
                        ov.addObject(p.point3D);
                    }
                    ++i;
                }
                m_values.addObject(ov);
            }
            else
            {
                // A series with no new points still gets an NNull slot, which keeps later series
                // aligned with their indices.
                m_values.addObject(NNull.theNull());
            }
        }
    }

    // ----------------------------------------------------------------------------------- //
    public NWScaleLegendDelegateBridge getScaleLegendBridge()
    {
        // Returns the single bridge built in the constructor; the same applies to the other bridge
        // getters below.
        return mNWScaleLegendDelegateBridge;
    }

    // ----------------------------------------------------------------------------------- //
    public Chart3DSeriesDataSourceBridge getSeriesBridge()
    {
        return mChart3DSeriesDataSourceBridge;
    }

    // ----------------------------------------------------------------------------------- //
    public Chart3DSizeAxisDataSourceBridge getSizeAxisBridge()
    {
        return mChart3DSizeAxisDataSourceBridge;
    }

    // ----------------------------------------------------------------------------------- //
    public Chart3DTimeAxisDataSourceBridge getTimeAxisBridge()
    {
        return mChart3DTimeAxisDataSourceBridge;
    }

    // ----------------------------------------------------------------------------------- //
    public Chart3DValueAxisDataSourceBridge getValueAxisBridge()
    {
        return mChart3DValueAxisDataSourceBridge;
    }

    // ----------------------------------------------------------------------------------- //
    // Chart3DSeriesDataSource
    // ----------------------------------------------------------------------------------- //
    @Override
    public NBitmap seriesDataSourceImageForSeries(final Chart3DSeries series)
    {
        // Looks up the image stored by assembleValues at the series' assigned index, so
        // assembleValues must have run for this series; an NNull placeholder is turned into null.
        NObject oo = m_images.objectAtIndex(series.index());
        if ((oo == null) || (oo.isEqual(NNull.theNull()))) {
            return null;
        }
        return (NBitmap) oo;
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NMutableArray seriesDataSourceExtraPointsForSeries(final Chart3DSeries series)
    {
        // Stays null until assembleValues or extendValues has built the list, in which case no
        // points are reported.
        if(m_values == null)
        {
            return null;
        }

        // After extendValues the slot holds only the newly added points; after assembleValues it
        // holds the whole series, since both callbacks read the same m_values.
        if ((m_values.objectAtIndex(series.index()) == null) || (m_values.objectAtIndex(series.index()).isEqual(NNull.theNull()))) {
            return null;
        }
        // Returns the cached list object itself, so the caller sees the same instance that
        // m_values holds.
        return (NMutableArray) m_values.objectAtIndex(series.index());
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NString seriesDataSourceNameForSeries(final Chart3DSeries series)
    {
        // Same index lookup and NNull-to-null rule as for images, against the names stored by
        // assembleValues.
        NObject oo = m_names.objectAtIndex(series.index());
        if ((oo == null) || (oo.isEqual(NNull.theNull()))) {
            return null;
        }
        return (NString) oo;
    }
    
    // ----------------------------------------------------------------------------------- //
    @Override
    public NMutableArray seriesDataSourcePointsForSeries(final Chart3DSeries series)
    {
        // Same lookup as the extra-points callback: null before any assembly and null for a
        // placeholder slot.
        if(m_values == null)
        {
            return null;
        }

        if ((m_values.objectAtIndex(series.index()) == null) || (m_values.objectAtIndex(series.index()).isEqual(NNull.theNull()))) {
            return null;
        }
        return (NMutableArray) m_values.objectAtIndex(series.index());
    }

    // ----------------------------------------------------------------------------------- //
    // Chart3DSizeAxisDataSource
    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber sizeAxisDataSourceMaxForSizeAxis(final Chart3DSizeAxis axis)
    {
        // Returns the cached bound from the last assemble or extend pass, not a fresh read from
        // the chart.
        return m_rMax;
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public float sizeAxisDataSourceMaxSizeForSizeAxis(final Chart3DSizeAxis axis)
    {
        // Unlike the min and max values, the marker size limits are read live from the chart's
        // size axis on every call.
        return m_chart.get().getSizeAxis().maxSizeFromDataSource();
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber sizeAxisDataSourceMinForSizeAxis(final Chart3DSizeAxis axis)
    {
        return m_rMin;
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public float sizeAxisDataSourceMinSizeForSizeAxis(final Chart3DSizeAxis axis)
    {
        return m_chart.get().getSizeAxis().minSizeFromDataSource();
    }

    // ----------------------------------------------------------------------------------- //
    // Chart3DTimeAxisDataSource
    // ----------------------------------------------------------------------------------- //
    @Override
    public long timeAxisDataSourceNumberOfTimestampsForAxis(final Chart3DTimeAxis axis)
    {
        // A missing timestamps array counts as zero timestamps rather than failing.
        return (m_timestamps != null) ? m_timestamps.count() : 0;
    }

    @Override
    public NArray timeAxisDataSourceTimestampsForAxis(final Chart3DTimeAxis axis)
    {
        return m_timestamps;
    }

    // ----------------------------------------------------------------------------------- //
    // Chart3DValueAxisDataSource
    // ----------------------------------------------------------------------------------- //
    @Override
    public NDate valueAxisDataSourceMinDateForValueAxis(final Chart3DValueAxis axis)
    {
        // Date-based bounds are not supplied; the value axes get only numeric bounds from this
        // source.
        return null;
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber valueAxisDataSourceMinForValueAxis(final Chart3DValueAxis axis)
    {
        // Axis kinds 0 to 5 map to the cartesian x, sx, y, sy, z and sz axes and 6 and 7 to the
        // polar azimuth and radius axes; any other kind gets null.
        switch (axis.kind()) {
            case 0: return m_xMin;
            case 1: return m_sxMin;
            case 2: return m_yMin;
            case 3: return m_syMin;
            case 4: return m_zMin;
            case 5: return m_szMin;
            case 6: return m_azimuthMin;
            case 7: return m_radiusMin;
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NDate valueAxisDataSourceMaxDateForValueAxis(final Chart3DValueAxis axis)
    {
        // Like the minimum date, no maximum date is supplied.
        return null;
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber valueAxisDataSourceMaxForValueAxis(final Chart3DValueAxis axis)
    {
        // Uses the same kind-to-axis mapping as the minimum callback, reading the cached maxima.
        switch (axis.kind()) {
            case 0: return m_xMax;
            case 1: return m_sxMax;
            case 2: return m_yMax;
            case 3: return m_syMax;
            case 4: return m_zMax;
            case 5: return m_szMax;
            case 6: return m_azimuthMax;
            case 7: return m_radiusMax;
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber valueAxisDataSourceStepForValueAxis(final Chart3DValueAxis axis)
    {
        // Steps come from the same snapshot, so they change only when one of the extremum passes
        // runs again.
        switch (axis.kind()) {
            case 0: return m_xStep;
            case 1: return m_sxStep;
            case 2: return m_yStep;
            case 3: return m_syStep;
            case 4: return m_zStep;
            case 5: return m_szStep;
            case 6: return m_azimuthStep;
            case 7: return m_radiusStep;
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber valueAxisDataSourceDateStepForValueAxis(final Chart3DValueAxis axis)
    {
        // No date step is supplied.
        return null;
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NNumber valueAxisDataSourceLengthForValueAxis(final Chart3DValueAxis axis)
    {
        // Lengths are not cached; each call goes to the chart's axis object for the given kind.
        switch (axis.kind()) {
            case 0: return m_chart.get().cartesianSystem.xAxis.getLengthFromDataSource();
            case 1: return m_chart.get().cartesianSystem.sxAxis.getLengthFromDataSource();
            case 2: return m_chart.get().cartesianSystem.yAxis.getLengthFromDataSource();
            case 3: return m_chart.get().cartesianSystem.syAxis.getLengthFromDataSource();
            case 4: return m_chart.get().cartesianSystem.zAxis.getLengthFromDataSource();
            case 5: return m_chart.get().cartesianSystem.szAxis.getLengthFromDataSource();
            case 6: return m_chart.get().polarSystem.azimuthAxis.getLengthFromDataSource();
            case 7: return m_chart.get().polarSystem.radiusAxis.getLengthFromDataSource();
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NArray valueAxisDataSourceTicksForValueAxis(final Chart3DValueAxis axis)
    {
        // Returns whichever tick array the last extremum pass stored, which after extendExtremums
        // holds the extra ticks for the cartesian axes.
        switch (axis.kind()) {
            case 0: return m_xTicks;
            case 1: return m_sxTicks;
            case 2: return m_yTicks;
            case 3: return m_syTicks;
            case 4: return m_zTicks;
            case 5: return m_szTicks;
            case 6: return m_azimuthTicks;
            case 7: return m_radiusTicks;
            default: return null;
        }
    }

    @Override
    public NArray valueAxisDataSourceExtraTicksForValueAxis(Chart3DValueAxis axis) {
        // Extra ticks and regular ticks share the same cached fields, so both callbacks answer
        // identically.
        return valueAxisDataSourceTicksForValueAxis(axis);
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NString valueAxisDataSourceNameForValueAxis(final Chart3DValueAxis axis)
    {
        // Names are fetched live from the chart's axis for the given kind rather than cached.
        switch (axis.kind()) {
            case 0: return m_chart.get().cartesianSystem.xAxis.getNameFromDataSource();
            case 1: return m_chart.get().cartesianSystem.sxAxis.getNameFromDataSource();
            case 2: return m_chart.get().cartesianSystem.yAxis.getNameFromDataSource();
            case 3: return m_chart.get().cartesianSystem.syAxis.getNameFromDataSource();
            case 4: return m_chart.get().cartesianSystem.zAxis.getNameFromDataSource();
            case 5: return m_chart.get().cartesianSystem.szAxis.getNameFromDataSource();
            case 6: return m_chart.get().polarSystem.azimuthAxis.getNameFromDataSource();
            case 7: return m_chart.get().polarSystem.radiusAxis.getNameFromDataSource();
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NString valueAxisDataSourceDoubleToStringForAxis(final Chart3DValueAxis axis, final double value)
    {
        // Label text for a numeric value is produced by the matching chart axis on each call.
        switch (axis.kind()) {
            case 0: return m_chart.get().cartesianSystem.xAxis.getDoubleToString(value);
            case 1: return m_chart.get().cartesianSystem.sxAxis.getDoubleToString(value);
            case 2: return m_chart.get().cartesianSystem.yAxis.getDoubleToString(value);
            case 3: return m_chart.get().cartesianSystem.syAxis.getDoubleToString(value);
            case 4: return m_chart.get().cartesianSystem.zAxis.getDoubleToString(value);
            case 5: return m_chart.get().cartesianSystem.szAxis.getDoubleToString(value);
            case 6: return m_chart.get().polarSystem.azimuthAxis.getDoubleToString(value);
            case 7: return m_chart.get().polarSystem.radiusAxis.getDoubleToString(value);
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    @Override
    public NString valueAxisDataSourceDateToStringForAxis(final Chart3DValueAxis axis, final NDate date, final double step)
    {
        // Date labels are also formatted by the matching chart axis, which receives both the date
        // and the step.
        switch (axis.kind()) {
            case 0: return m_chart.get().cartesianSystem.xAxis.getDateToString(date, step);
            case 1: return m_chart.get().cartesianSystem.sxAxis.getDateToString(date, step);
            case 2: return m_chart.get().cartesianSystem.yAxis.getDateToString(date, step);
            case 3: return m_chart.get().cartesianSystem.syAxis.getDateToString(date, step);
            case 4: return m_chart.get().cartesianSystem.zAxis.getDateToString(date, step);
            case 5: return m_chart.get().cartesianSystem.szAxis.getDateToString(date, step);
            case 6: return m_chart.get().polarSystem.azimuthAxis.getDateToString(date, step);
            case 7: return m_chart.get().polarSystem.radiusAxis.getDateToString(date, step);
            default: return null;
        }
    }

    // ----------------------------------------------------------------------------------- //
    // NWScaleLegendDelegate
    // ----------------------------------------------------------------------------------- //
    @Override
    public NString scaleLegendEntryForValues(final NWScaleLegend scaleLegend, final NNumber value3PrimaryAxis, final NNumber value3SiblingAxis)
    {
        // Resolves the text for a scale legend entry by finding which of the chart's legends wraps
        // the engine's legend and asking that legend's delegate.
        NChartScaleLegend[] legends = m_chart.get().getScaleLegends();

        // Stays null unless a legend matches and has a delegate.
        String s = null;
        if ((legends != null) && (legends.length > 0)) {
            // The loop does not stop at the first match, so if several entries wrap the same
            // engine legend, the last one with a delegate decides the text.
            for (NChartScaleLegend l : legends) {
                if ((l != null) && (l.getScaleLegend3D().isEqual(scaleLegend)) && (l.getScaleDelegate() != null)) {
                    // Each NNumber is turned into a Double and a missing value is passed on as
                    // null, so the delegate can tell an open end of the range from zero.
                    Double primaryAxisValue = null;
                    if (value3PrimaryAxis != null) primaryAxisValue = value3PrimaryAxis.doubleValue();
                    Double siblingAxisValue = null;
                    if (value3SiblingAxis != null) siblingAxisValue = value3SiblingAxis.doubleValue();
                    s = l.getScaleDelegate().stringRepresentationOfRange(primaryAxisValue, siblingAxisValue, l);
                }
            }
        }
        // The Java string, which may still be null, is wrapped for the engine.
        return NString.stringWithJString(s);
    }
}
// ==================================================================================== //
