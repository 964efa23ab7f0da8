/*
 * Tooltip label backed by a native NWTooltip. createInternals either builds a new NWTooltip or
 * adopts a given one, then copies its background, border color, font, text color and text into the
 * inherited cached fields. The setters for those five store the value first and then push the
 * stored copy to the native tooltip. Every other property reads and writes the native object
 * directly.
 */
package com.evnezo.NChart;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NWidgets.NWTooltip;

public class NChartTimeAxisTooltip extends NChartLabel{

    public NChartTimeAxisTooltip() {
        super();
    }

    public NChartTimeAxisTooltip(NObject tooltip3D, NChart chart) {
        super(tooltip3D, chart);
    }

    @Override
    public void createInternals() {
        // Makes a new native tooltip and runs the same setup as when one is passed in.
        createInternals(new NWTooltip());
    }

    @Override
    public void createInternals(NObject tooltip3D) {
        // Must come first, since getTooltip3D reads the object stored here.
        assignObject3D(tooltip3D);
        NWTooltip tooltip = getTooltip3D();
        assignBackground(NChart.createBrushForBrush3D(tooltip.background()));
        assignBorderColor(NChartTypesConverter.convertColor(tooltip.borderColor()));
        assignFont(NChartTypesConverter.convertFont(tooltip.font()));
        assignTextColor(NChartTypesConverter.convertColor(tooltip.textColor()));
        assignText(NChartTypesConverter.convertStringNullProof(tooltip.text()));
    }

    @Override
    public float getBorderRadius() {
        return getTooltip3D().borderRadius();
    }

    @Override
    public float getBorderThickness() {
        return getTooltip3D().borderThickness();
    }

    @Override
    public NChartMargin getMargin() {
        return NChartTypesConverter.convertMargin(getTooltip3D().margin());
    }

    @Override
    public float getMaxWidth() {
        return getTooltip3D().maxWidth();
    }

    @Override
    public float getOpacity() {
        return getTooltip3D().opacity();
    }

    @Override
    public NChartMargin getPadding() {
        return NChartTypesConverter.convertMargin(getTooltip3D().padding());
    }

    @Override
    public NChartLineBreakMode getTextWrapping() {
        // The native int indexes the enum values, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return NChartLineBreakMode.values()[getTooltip3D().textWrapping()];
    }

    @Override
    public boolean isVisible() {
        return getTooltip3D().visible();
    }

    @Override
    public void setBackground(NChartBrush background) {
        assignBackground(background);
        // Sends the cached brush's native brush, or null when the background is null.
        getTooltip3D().setBackground(this.background != null ? this.background.getBrush3D() : null);
    }

    @Override
    public void setBorderColor(int borderColor) {
        assignBorderColor(borderColor);
        getTooltip3D().setBorderColor(NChartTypesConverter.convertColor(this.borderColor));
    }

    @Override
    public void setBorderRadius(float borderRadius) {
        getTooltip3D().setBorderRadius(borderRadius);
    }

    @Override
    public void setBorderThickness(float borderThickness) {
        getTooltip3D().setBorderThickness(borderThickness);
    }

    @Override
    public void setFont(NChartFont font) {
        assignFont(font);
        getTooltip3D().setFont(NChartTypesConverter.convertFont(this.font));
    }

    @Override
    public void setMargin(NChartMargin margin) {
        // The native order is left, right, bottom, top.
        getTooltip3D().setMarginDouble(margin.left, margin.right, margin.bottom, margin.top);
    }

    @Override
    public void setMaxWidth(float maxWidth) {
        getTooltip3D().setMaxWidth(maxWidth);
    }

    @Override
    public void setOpacity(float opacity) {
        getTooltip3D().setOpacity(opacity);
    }

    @Override
    public void setPadding(NChartMargin padding) {
        getTooltip3D().setPaddingDouble(padding.left, padding.right, padding.bottom, padding.top);
    }

    @Override
    public void setText(String text) {
        assignText(text);
        // Pushes the stored text after assignText, so the native and cached text match.
        getTooltip3D().setText(NString.stringWithJString(this.text));
    }

    @Override
    public void setTextColor(int textColor) {
        assignTextColor(textColor);
        getTooltip3D().setTextColor(NChartTypesConverter.convertColor(this.textColor));
    }

    @Override
    public void setTextWrapping(NChartLineBreakMode textWrapping) {
        getTooltip3D().setTextWrapping(textWrapping.ordinal());
    }

    @Override
    public void setVisible(boolean visible) {
        getTooltip3D().setVisible(visible);
    }

    public NWTooltip getTooltip3D() {
        // Casts the stored native object; anything that is not an NWTooltip throws
        // ClassCastException.
        return (NWTooltip)object3D;
    }
}
