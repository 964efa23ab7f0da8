/*
 * Exposes a Chart3DTooltip engine object, held in the inherited object3D field, through
 * chart-level types such as NChartBrush, NChartFont, NChartMargin and enums. Background, border
 * color, font, text color and text are mirrored: createInternals seeds the inherited fields from
 * the engine object, and their setters store the new value through assign* first and then push the
 * stored value down converted. The other properties are read and written straight through
 * getTooltip3D with no local copy. Enum-valued properties cross as ordinals: getters index
 * values() with the stored int, and setters pass ordinal(). Every accessor casts object3D, so it
 * must hold a Chart3DTooltip.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DTooltip;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NWidgets.NWTooltip;

public class NChartTooltip extends NChartLabel {
    public NChartTooltip() {
    }

    public NChartTooltip(NObject object, NChart chart) {
        super(object, chart);
    }

    @Override
    public void createInternals() {
        // Creates a new engine tooltip and hands it to the one-argument overload, which attaches
        // it and copies its defaults into the mirrored fields.
        createInternals(new Chart3DTooltip());
    }

    @Override
    public void createInternals(NObject object) {
        // object3D must be attached before anything else because getTooltip3D reads it; the
        // following assigns copy the engine's current values so the mirrored getters agree with
        // the engine from the start.
        assignObject3D(object);

        NWTooltip object3D = getTooltip3D();
        assignBackground(NChart.createBrushForBrush3D(object3D.background()));
        assignBorderColor(NChartTypesConverter.convertColor(object3D.borderColor()));
        assignFont(NChartTypesConverter.convertFont(object3D.font()));
        assignTextColor(NChartTypesConverter.convertColor(object3D.textColor()));
        // The null-proof conversion means an engine tooltip with no text leaves the mirrored text
        // null instead of failing on jString.
        assignText(NChartTypesConverter.convertStringNullProof(object3D.text()));
    }

    @Override
    public float getBorderRadius() {
        return getTooltip3D().borderRadius();
    }

    @Override
    public float getBorderThickness() {
        return getTooltip3D().borderThickness();
    }

    public NChartTooltipArrowOrientation getDefaultArrowOrientation() {
        // The stored int is used as an index into values(), so it must lie in 0 to values().length
        // - 1; a value outside that range throws ArrayIndexOutOfBoundsException.
        return NChartTooltipArrowOrientation.values()[getTooltip3D().defaultArrowOrientation()];
    }

    @Override
    public NChartMargin getMargin() {
        // convertMargin builds a new NChartMargin on each call, so changing the returned fields
        // does not reach the tooltip; pass the changed margin to setMargin instead.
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
        // Decodes the wrapping mode by ordinal, the inverse of setTextWrapping, which stores
        // TextWrapping_.ordinal().
        return NChartLineBreakMode.values()[getTooltip3D().textWrapping()];
    }

    public Chart3DTooltip getTooltip3D() {
        // All accessors go through this cast; if object3D holds another type, a ClassCastException
        // is thrown.
        return (Chart3DTooltip) object3D;
    }

    public NChartTooltipVerticalAlignment getVerticalAlignment() {
        return NChartTooltipVerticalAlignment.values()[getTooltip3D().verticalAlignment()];
    }

    public boolean isAlwaysInPlotArea() {
        return getTooltip3D().alwaysInsidePlotArea();
    }

    @Override
    public boolean isVisible() {
        return getTooltip3D().visible();
    }

    public void setAlwaysInPlotArea(boolean val) {
        getTooltip3D().setAlwaysInsidePlotArea(val);
    }

    @Override
    public void setBackground(NChartBrush Background_) {
        // Storing first and then reading the background field pushes exactly what was stored; a
        // null brush sends null to the engine instead of dereferencing it.
        assignBackground(Background_);
        NWTooltip object3D = getTooltip3D();
        NChartBrush chartBrush = background;
        object3D.setBackground(chartBrush == null ? null : chartBrush.getBrush3D());
    }

    @Override
    public void setBorderColor(int BorderColor_) {
        assignBorderColor(BorderColor_);
        // The ARGB int is split into an NColor by NChartTypesConverter before reaching the engine.
        getTooltip3D().setBorderColor(NChartTypesConverter.convertColor(borderColor));
    }

    @Override
    public void setBorderRadius(float BorderRadius_) {
        getTooltip3D().setBorderRadius(BorderRadius_);
    }

    @Override
    public void setBorderThickness(float BorderThickness_) {
        getTooltip3D().setBorderThickness(BorderThickness_);
    }

    public void setDefaultArrowOrientation(NChartTooltipArrowOrientation DefaultArrowOrientation_) {
        // Stores the ordinal, which getDefaultArrowOrientation turns back into the constant by
        // indexing values().
        getTooltip3D().setDefaultArrowOrientation(DefaultArrowOrientation_.ordinal());
    }

    @Override
    public void setFont(NChartFont Font_) {
        assignFont(Font_);
        getTooltip3D().setFont(NChartTypesConverter.convertFont(font));
    }

    @Override
    public void setMargin(NChartMargin Margin_) {
        // Arguments go in left, right, bottom, top order, the same order convertMargin uses for
        // NGLMargin.
        getTooltip3D().setMarginDouble(Margin_.left, Margin_.right, Margin_.bottom, Margin_.top);
    }

    @Override
    public void setMaxWidth(float MaxWidth_) {
        getTooltip3D().setMaxWidth(MaxWidth_);
    }

    @Override
    public void setOpacity(float Opacity_) {
        getTooltip3D().setOpacity(Opacity_);
    }

    @Override
    public void setPadding(NChartMargin Padding_) {
        // Padding uses the same left, right, bottom, top order as setMargin, and like it keeps no
        // local copy.
        getTooltip3D().setPaddingDouble(Padding_.left, Padding_.right, Padding_.bottom, Padding_.top);
    }

    @Override
    public void setText(String Text_) {
        assignText(Text_);
        // The stored Java string is wrapped into an NString for the engine.
        getTooltip3D().setText(NString.stringWithJString(text));
    }

    @Override
    public void setTextColor(int TextColor_) {
        assignTextColor(TextColor_);
        getTooltip3D().setTextColor(NChartTypesConverter.convertColor(textColor));
    }

    @Override
    public void setTextWrapping(NChartLineBreakMode TextWrapping_) {
        getTooltip3D().setTextWrapping(TextWrapping_.ordinal());
    }

    public void setVerticalAlignment(NChartTooltipVerticalAlignment VerticalAlignment_) {
        getTooltip3D().setVerticalAlignment(VerticalAlignment_.ordinal());
    }

    @Override
    public void setVisible(boolean Visible_) {
        getTooltip3D().setVisible(Visible_);
    }

    public void setVisibleAnimated(boolean VisibleAnimated_, float Time_) {
        // The time value is passed along with the flag, so the engine can animate the visibility
        // change over it.
        getTooltip3D().setVisibleAnimated(VisibleAnimated_, Time_);
    }
}
