package com.evnezo.NChart;

import com.evnezo.NWidgets.NWBrush;

public abstract class NChartBrush {
    /**
     * Null until setBrush3D runs. The opacity and shading accessors dereference it, so subclasses
     * must set it first.
     */
    private NWBrush brush3D;

//region Copying A Brush
    public abstract NChartBrush copy();
//endregion

//region Getting A Brush's Settings
    public NWBrush getBrush3D() {
        return brush3D;
    }

    public double getOpacity() {
        return brush3D.opacity();
    }

    public NChartShadingModel getShadingModel() {
        // The shading model is stored as an enum ordinal, so the order of NChartShadingModel must
        // match the 3D side.
        return NChartShadingModel.values()[brush3D.shadingModel()];
    }
//endregion

//region Scaling A Brush's Color Component
    public abstract void scaleColorHSV(float hueScale, float saturationScale, float value);
    public abstract void scaleColorRGB(float redScale, float greenScale, float blueScale);
//endregion

//region Setting A Brush's Settings
    public void setBrush3D(NWBrush newBrush3D) {
        brush3D = newBrush3D;
    }

    public void setOpacity(double newOpacity) {
        brush3D.setOpacity(newOpacity);
    }

    public void setShadingModel(NChartShadingModel newShadingModel) {
        brush3D.setShadingModel(newShadingModel.ordinal());
    }
//endregion
}
