package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DCartesianSystem;

import java.util.ArrayList;

/**
 *  Represents cartesian projection system between data in real space and it
 *  view on a screen. See documentation for any coordinate system
 *  implemented in chart.
 */
public class NChartCartesianSystem extends NChartCoordSystem {
    /**
     * Private no-argument constructor that leaves every wrapper field and the border color unset,
     * so only code inside this class can create such an instance.
     */
    private NChartCartesianSystem() {
    }

    /**
     * Each axis, plane and grid wrapper is built exactly once here from its counterpart on the 3D
     * system. The getters below therefore return the same wrapper instance on every call.
     */
    public NChartCartesianSystem(
            Chart3DCartesianSystem cartesianSystem3D,
            NChart chart) {
        this.cartesianSystem3D = cartesianSystem3D;
        setChart(chart);

        // Every wrapper receives the same chart as this system, so axes, planes and grids all
        // belong to one chart.
        xAxis = new NChartValueAxis(cartesianSystem3D.xAxis(), chart);
        sxAxis = new NChartValueAxis(cartesianSystem3D.sxAxis(), chart);
        yAxis = new NChartValueAxis(cartesianSystem3D.yAxis(), chart);
        syAxis = new NChartValueAxis(cartesianSystem3D.syAxis(), chart);
        zAxis = new NChartValueAxis(cartesianSystem3D.zAxis(), chart);
        szAxis = new NChartValueAxis(cartesianSystem3D.szAxis(), chart);
        xyPlane = new NChartAxesPlane(cartesianSystem3D.xyPlane(), chart);
        xzPlane = new NChartAxesPlane(cartesianSystem3D.xzPlane(), chart);
        yzPlane = new NChartAxesPlane(cartesianSystem3D.yzPlane(), chart);
        xAlongY = new NChartAxisGrid(cartesianSystem3D.xAlongY(), chart);
        xAlongZ = new NChartAxisGrid(cartesianSystem3D.xAlongZ(), chart);
        sxAlongY = new NChartAxisGrid(cartesianSystem3D.sxAlongY(), chart);
        sxAlongZ = new NChartAxisGrid(cartesianSystem3D.sxAlongZ(), chart);
        yAlongX = new NChartAxisGrid(cartesianSystem3D.yAlongX(), chart);
        yAlongZ = new NChartAxisGrid(cartesianSystem3D.yAlongZ(), chart);
        syAlongX = new NChartAxisGrid(cartesianSystem3D.syAlongX(), chart);
        syAlongZ = new NChartAxisGrid(cartesianSystem3D.syAlongZ(), chart);
        zAlongX = new NChartAxisGrid(cartesianSystem3D.zAlongX(), chart);
        zAlongY = new NChartAxisGrid(cartesianSystem3D.zAlongY(), chart);
        szAlongX = new NChartAxisGrid(cartesianSystem3D.szAlongX(), chart);
        szAlongY = new NChartAxisGrid(cartesianSystem3D.szAlongY(), chart);

        // The border color is cached in the int form used by this API. getBorderColor returns this
        // cached value rather than reading the 3D system, so only changes made through
        // setBorderColor are reflected.
        borderColor = NChartTypesConverter.convertColor(cartesianSystem3D
                .borderColor());
    }

    /**
     * Add crosshair for axes corresponding to this coord system
     * 
     * @param crosshair
     *            The crosshair for adding.
     * @see NChartCrosshair
     */
    public void addCrosshair(NChartCrosshair crosshair) {
        // A null crosshair is ignored without error.
        if (crosshair != null) {
            // There is no duplicate check, so adding the same crosshair twice lists it twice.
            // removeCrosshair removes only one occurrence from the list.
            m_crosshairs.add(crosshair);
            // The crosshair is attached to this system's chart. removeCrosshair and
            // removeAllCrosshairs reset it to null.
            crosshair.setChart(this.getChart());
            cartesianSystem3D.addCrosshair(crosshair.getChartCrosshair3D());
        }
    }

    /**
     * Specifies what axes should be rescaled automatically on zoom.
     * 
     * @see #setAutoZoomAxes(NChartAutoZoomAxes)
     */

    public NChartAutoZoomAxes getAutoZoomAxes() {
        // The native value is used as an index into the enum constants. It depends on the
        // declaration order of NChartAutoZoomAxes, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return NChartAutoZoomAxes.values()[cartesianSystem3D.autoZoomAxes()];
    }

    /**
     * Color used for border drawing
     * 
     * @see #isBorderVisible()
     */
    public int getBorderColor() {
        // Returns the cached color, not a value read back from the 3D system.
        return borderColor;
    }

    public float getBorderThickness() {
        return cartesianSystem3D.borderThickness();
    }

    /**
     * @see NChartCoordSystem#setMargin(NChartMargin)
     */
    @Override
    public NChartMargin getMargin() {
        return NChartTypesConverter.convertMargin(cartesianSystem3D.margin());
    }

    /**
     * secondary x axes along secondary y axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getSXAlongY() {
        return sxAlongY;
    }

    /**
     * secondary x axes along secondary z axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getSXAlongZ() {
        return sxAlongZ;
    }

    public NChartValueAxis getSXAxis() {
        return sxAxis;
    }

    public NChartAxisGrid getSYAlongX() {
        return syAlongX;
    }

    /**
     * secondary y axes along secondary z axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getSYAlongZ() {
        return syAlongZ;
    }

    public NChartValueAxis getSYAxis() {
        return syAxis;
    }

    public NChartAxisGrid getSZAlongX() {
        return szAlongX;
    }

    /**
     * secondary z axes along secondary y axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getSZAlongY() {
        return szAlongY;
    }

    public NChartValueAxis getSZAxis() {
        return szAxis;
    }

    /**
     * Type of the value axes.
     * 
     * @see #setValueAxesType(NChartValueAxesType)
     */

    public NChartValueAxesType getValueAxesType() {
        // Same ordinal lookup as getAutoZoomAxes. The native index must match the declaration
        // order of NChartValueAxesType.
        return NChartValueAxesType.values()[cartesianSystem3D
                .axesType(false)];
    }

    /**
     * x axes along y axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getXAlongY() {
        return xAlongY;
    }

    /**
     * x axes along z axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getXAlongZ() {
        return xAlongZ;
    }

    public NChartValueAxis getXAxis() {
        return xAxis;
    }

    public NChartAxesPlane getXYPlane() {
        return xyPlane;
    }

    public NChartAxesPlane getXZPlane() {
        return xzPlane;
    }

    /**
     * y axes along x axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getYAlongX() {
        return yAlongX;
    }

    /**
     * y axes along z axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getYAlongZ() {
        return yAlongZ;
    }

    public NChartValueAxis getYAxis() {
        return yAxis;
    }

    public NChartAxesPlane getYZPlane() {
        return yzPlane;
    }

    /**
     * z axes along x axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getZAlongX() {
        return zAlongX;
    }

    /**
     * z axes along y axes for binding data points
     * 
     * @see NChartAxesPlane
     * @see NChartAxisGrid
     */

    public NChartAxisGrid getZAlongY() {
        return zAlongY;
    }

    public NChartValueAxis getZAxis() {
        return zAxis;
    }

    /**
     * true if the border box will be drawn around the "plottable" area.
     * 
     * @see #getBorderColor()
     */

    public boolean isBorderVisible() {
        return cartesianSystem3D.borderVisible();
    }

    /**
     * @see NChartCoordSystem#setVisible(boolean visible)
     */
    @Override
    public boolean isVisible() {
        return cartesianSystem3D.visible();
    }

    /**
     * Removes all crosshairs for axes corresponding to this coord system
     * 
     * @see NChartCrosshair
     */
    public void removeAllCrosshairs() {
        // Each tracked crosshair is detached from the chart before the list is cleared. The 3D
        // system is then cleared as well, including crosshairs that were never added through this
        // wrapper.
        for (NChartCrosshair crosshair : m_crosshairs) {
            crosshair.setChart(null);
        }
        m_crosshairs.clear();
        cartesianSystem3D.removeAllCrosshairs();
    }

    /**
     * Removes specified crosshair for axes corresponding to this coord system
     * 
     * @param crosshair
     *            The crosshair for removing.
     * @see NChartCrosshair
     */
    public void removeCrosshair(NChartCrosshair crosshair) {
        if (crosshair != null) {
            // Removing a crosshair that is not in the list leaves the list unchanged. It is still
            // detached from its chart and removed from the 3D system.
            m_crosshairs.remove(crosshair);
            crosshair.setChart(null);
            cartesianSystem3D.removeCrosshair(crosshair.getChartCrosshair3D());
        }
    }

    /**
     * Specifies what axes should be rescaled automatically on zoom.
     * 
     * @see #shouldAutoZoom()
     */

    public void setAutoZoomAxes(NChartAutoZoomAxes axes) {
        // Stored as the enum ordinal, so reordering NChartAutoZoomAxes changes the stored value.
        // Passing null throws NullPointerException.
        cartesianSystem3D.setAutoZoomAxes(axes.ordinal());
    }

    /**
     * Color used for border drawing
     * 
     * @see #setBorderVisible(boolean)
     */
    public void setBorderColor(int borderColor) {
        // The cache and the 3D system are updated together so that getBorderColor stays in step
        // with what is drawn.
        this.borderColor = borderColor;
        cartesianSystem3D.setBorderColor(NChartTypesConverter
                .convertColor(borderColor));
    }

    public void setBorderThickness(float borderThickness) {
        cartesianSystem3D.setBorderThickness(borderThickness);
    }

    /**
     * true if the border box will be drawn around the "plottable" area.
     * 
     * @see #setBorderColor(int)
     */

    public void setBorderVisible(boolean borderVisible) {
        cartesianSystem3D.setBorderVisible(borderVisible);
    }

    /**
     * Limit between axes box and the chart
     */
    @Override
    public void setMargin(NChartMargin margin) {
        cartesianSystem3D
                .setMargin(NChartTypesConverter.convertMargin(margin));
    }

    /**
     * Rescale axes to contain series as big as possible.
     * 
     * @see #setAutoZoomAxes(NChartAutoZoomAxes)
     */

    public void setShouldAutoZoom(boolean shouldAutoZoom) {
        cartesianSystem3D.setShouldAutoZoom(shouldAutoZoom);
    }

    /**
     * Type of the value axes.
     * 
     * @see NChartValueAxesType
     */

    public void setValueAxesType(NChartValueAxesType type) {
        // Stored as the ordinal, so a null type throws NullPointerException.
        cartesianSystem3D.setAxesType(type.ordinal());
    }

    /**
     * @see NChartCoordSystem#setVisible(boolean visible)
     */
    @Override
    public void setVisible(boolean visible) {
        cartesianSystem3D.setVisible(visible);
    }

    /**
     * Rescale axes to contain series as big as possible.
     * 
     * @see #getAutoZoomAxes()
     */

    public boolean shouldAutoZoom() {
        return cartesianSystem3D.shouldAutoZoom();
    }

    /**
     * Update crosshairs, move thin lines to match target point coordinates.
     */
    public void updateCrosshairs() {
        cartesianSystem3D.updateCrosshairs();
    }

    /**
     * The 3D system that backs every property of this class that is not cached here.
     */
    private Chart3DCartesianSystem cartesianSystem3D;
    /** @see #getXAxis() */
    NChartValueAxis xAxis;
    /**
     * @see #getSXAxis()
     */
    NChartValueAxis sxAxis;
    /**
     * @see #getYAxis()
     */
    NChartValueAxis yAxis;
    /**
     * @see #getSYAxis()
     */
    NChartValueAxis syAxis;
    /**
     * @see #getZAxis()
     */
    NChartValueAxis zAxis;
    /**
     * @see #getSZAxis()
     */
    NChartValueAxis szAxis;
    /**
     * @see #getXYPlane()
     */
    private NChartAxesPlane xyPlane;
    /**
     * @see #getXZPlane()
     */
    private NChartAxesPlane xzPlane;
    /**
     * @see #getYZPlane()
     */
    private NChartAxesPlane yzPlane;
    /**
     * @see #getXAlongY()
     */
    private NChartAxisGrid xAlongY;
    /**
     * @see #getXAlongZ()
     */
    private NChartAxisGrid xAlongZ;
    /**
     * @see #getSXAlongY()
     */
    private NChartAxisGrid sxAlongY;
    /**
     * @see #getSXAlongZ()
     */
    private NChartAxisGrid sxAlongZ;
    /**
     * @see #getYAlongX()
     */
    private NChartAxisGrid yAlongX;
    /**
     * @see #getYAlongZ()
     */
    private NChartAxisGrid yAlongZ;
    /**
     * @see #getSYAlongX()
     */
    private NChartAxisGrid syAlongX;
    /**
     * @see #getSYAlongZ()
     */
    private NChartAxisGrid syAlongZ;
    /**
     * @see #getZAlongX()
     */
    private NChartAxisGrid zAlongX;
    /**
     * @see #getZAlongY()
     */
    private NChartAxisGrid zAlongY;
    /**
     * @see #getSZAlongX()
     */
    private NChartAxisGrid szAlongX;
    /**
     * @see #getSZAlongY()
     */
    private NChartAxisGrid szAlongY;

    /** @see #getBorderColor() */
    private int borderColor;
    /**
     * Holds strong references to added crosshairs so that removeAllCrosshairs can detach each one
     * from the chart.
     */
    private ArrayList<NChartCrosshair> m_crosshairs = new ArrayList<NChartCrosshair>();
}
