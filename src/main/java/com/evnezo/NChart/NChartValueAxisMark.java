/*
 * A value-axis mark is a label backed by a native Chart3DValueAxisMark stored as the base label's
 * object3D, which getValueAxisMark3D casts. After the no-argument constructor, createInternals
 * creates a native mark, or adopts a given one, and copies its background, border color, font,
 * text color and text into the base class's cached fields, then wraps its tick. Setters for these
 * cached properties first update the cache through the assign methods and then push the cached
 * value to the native mark. The remaining properties are read from and written to the native mark
 * directly.
 */
package com.evnezo.NChart;

import com.evnezo.Chart3D.Chart3DValueAxisMark;
import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;

public class NChartValueAxisMark extends NChartLabel {
	NChartAxisTick		m_tick;

	public NChartValueAxisMark() {
	}

	public NChartValueAxisMark(NObject object3D, NChart chart) {
		super(object3D, chart);
	}
	
	/**
	 * The no-argument constructor sets nothing in this class, so this assigns the native object
	 * that every getter and setter goes through.
	 */
	public void createInternals() {
		Chart3DValueAxisMark mark3D = new Chart3DValueAxisMark();
		
		createInternals(mark3D);
	}

	public void createInternals(NObject mark3D) {
		// Must come first, because getValueAxisMark3D on the next line casts the object assigned
		// here.
		assignObject3D(mark3D);

		Chart3DValueAxisMark valueAxisMark3D = getValueAxisMark3D();
		{
			assignBackground(NChart.createBrushForBrush3D(valueAxisMark3D.background()));
			assignBorderColor(NChartTypesConverter.convertColor(valueAxisMark3D.borderColor()));
			assignFont(NChartTypesConverter.convertFont(valueAxisMark3D.font()));
			assignTextColor(NChartTypesConverter.convertColor(valueAxisMark3D.textColor()));
			assignText(NChartTypesConverter.convertStringNullProof(valueAxisMark3D.text()));
		}
		
		m_tick = new NChartAxisTick(valueAxisMark3D.tick());
	}

	public float getBorderRadius() {
		return getValueAxisMark3D().borderRadius();
	}

	public float getBorderThickness() {
		return getValueAxisMark3D().borderThickness();
	}

	public NChartMargin getMargin() {
		return NChartTypesConverter.convertMargin(getValueAxisMark3D().margin());
	}

	public float getMaxWidth() {
		return getValueAxisMark3D().maxWidth();
	}

	public float getOpacity() {
		return getValueAxisMark3D().opacity();
	}

	public NChartMargin getPadding() {
		return NChartTypesConverter.convertMargin(getValueAxisMark3D().padding());
	}

	public NChartLineBreakMode getTextWrapping() {
		// Reads the native value as an enum index; setTextWrapping writes ordinal() back.
		return NChartLineBreakMode.values()[getValueAxisMark3D().textWrapping()];
	}

	public double getValue() {
		return getValueAxisMark3D().value();
	}
	
	public Chart3DValueAxisMark getValueAxisMark3D() {
		return (Chart3DValueAxisMark) object3D;
	}

	public boolean isVisible() {
		return getValueAxisMark3D().visible();
	}
	
	public void setBackground(NChartBrush value) {
		assignBackground(value);
		// The native brush is taken from the field that assignBackground just set, and a null
		// background clears it.
		getValueAxisMark3D().setBackground((background == null ? null : background.getBrush3D()));
	}

	public void setBorderColor(int value) {
		assignBorderColor(value);
		getValueAxisMark3D().setBorderColor(NChartTypesConverter.convertColor(borderColor));
	}

	public void setBorderRadius(float value) {
		getValueAxisMark3D().setBorderRadius(value);
	}

	public void setBorderThickness(float value) {
		getValueAxisMark3D().setBorderThickness(value);
	}

	public void setFont(NChartFont value) {
		assignFont(value);
		getValueAxisMark3D().setFont(NChartTypesConverter.convertFont(font));
	}

	public void setMargin(NChartMargin value) {
		// The native call takes the values in the order left, right, bottom, top; a null margin
		// throws.
		getValueAxisMark3D().setMarginDouble(value.left, value.right, value.bottom, value.top);
	}

	public void setMaxWidth(float value) {
		getValueAxisMark3D().setMaxWidth(value);
	}
	
	public void setOpacity(float opacity){
		getValueAxisMark3D().setOpacity(opacity);
	}

	public void setPadding(NChartMargin value) {
		getValueAxisMark3D().setPaddingDouble(value.left, value.right, value.bottom, value.top);
	}

	public void setText(String text){
		assignText(text);
		getValueAxisMark3D().setText(NString.stringWithJString(this.text));
	}
	
	public void setTextColor(int value) {
		assignTextColor(value);
		getValueAxisMark3D().setTextColor(NChartTypesConverter.convertColor(textColor));
	}

	public void setTextWrapping(NChartLineBreakMode value) {
		getValueAxisMark3D().setTextWrapping(value.ordinal());
	}

	public void setValue(double value) {
		getValueAxisMark3D().setValue(value);
	}
	
	public void setVisible(boolean value) {
		getValueAxisMark3D().setVisible(value);
	}
	
	public NChartAxisTick tick() {
		return this.m_tick;
	}

}
