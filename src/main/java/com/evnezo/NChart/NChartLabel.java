/*
 * Wraps an NWLabel, held as a plain NObject in object3D. createInternals reads the 3D label's
 * background, border color, font, text color and text into Java-side fields through the assign
 * methods. The public setters for those five properties first assign the field and then push a
 * converted value down, while all other properties are read from and written to the 3D label
 * directly. The assign methods touch only the Java field, so calling one on its own leaves the 3D
 * label out of step.
 */
package com.evnezo.NChart;

import android.graphics.Paint;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NString;
import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWLabel;
import com.evnezo.NWidgets.NWPlaced;

public class NChartLabel extends NChartPlaced {

	/*---------------------------------------------------------------------------
	 *
	 * Fields For Label
	 *
	 *--------------------------------------------------------------------------*/

	// Immediate backing fields of 3D object

	NChartFont font;
	/**
	 * Java copy of the label text, filled from the 3D label by createInternals and updated by
	 * setText.
	 */
	String text;
	int textColor;

	// 3D object

	NObject object3D;

	/*---------------------------------------------------------------------------
	 *
	 * Constructors For Label
	 *
	 *--------------------------------------------------------------------------*/

	public NChartLabel() {
		// Creates a fresh NWLabel and loads its default values into the cached fields.
		super();
		this.createInternals();
	}

	public NChartLabel(NObject label3d, NChart chart) {
		super();

		// The chart is set before the existing 3D label is wrapped and its values are copied into
		// the fields.
		this.setChart(chart);
		this.createInternals(label3d);
	}

	/*---------------------------------------------------------------------------
	 *
	 * Creating Internal Structures For Label
	 *
	 *--------------------------------------------------------------------------*/

	public void assignBackground(NChartBrush background) {
		// Writes the background field inherited from NChartPlaced without changing the 3D label.
		this.background = background;
	}

	public void assignBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void assignFont(NChartFont aFont) {
		// Just assign the value
		this.font = aFont;
	}

	public void assignObject3D(NObject object) {
		// Stored as NObject, but getLabel3D casts it, so anything other than an NWLabel makes
		// every later accessor throw ClassCastException.
		this.object3D = object;

	} // assignLabel3D

	public void assignText(String text) {
		this.text = text;

	} // assignText

	public void assignTextColor(int aTextColor) {
		// Just assign the value
		this.textColor = aTextColor;
	}

	public void createInternals() {
		// A label with no 3D object supplied gets a new NWLabel, whose defaults then seed the
		// cached fields.
		this.createInternals(new NWLabel());

	} // createInternals

	public void createInternals(NObject object) {
		// Setup NObject set
		this.assignObject3D(object);

		// Setup the label itself

		final NWLabel label3D = this.getLabel3D();

		// Runs only after assignObject3D, because getLabel3D reads object3D; each value is
		// converted from the 3D form into the Java form the getters return.
		this.assignBackground(NChart.createBrushForBrush3D(label3D.background()));
		this.assignBorderColor(NChartTypesConverter.convertColor(label3D.borderColor()));
		this.assignFont(NChartTypesConverter.convertFont(label3D.font()));
		this.assignTextColor(NChartTypesConverter.convertColor(label3D.textColor()));
		this.assignText(NChartTypesConverter.convertStringNullProof(label3D.text()));
	} // createInternals

	/*---------------------------------------------------------------------------
	 *
	 * Getters And Setters For Label
	 *
	 *--------------------------------------------------------------------------*/

	public float getBorderRadius() {
		// Border radius, thickness, margin, padding and similar properties are not cached and are
		// read from the 3D label on each call.
		return this.getLabel3D().borderRadius();
	}

	public float getBorderThickness() {
		return this.getLabel3D().borderThickness();
	}

	public NChartFont getFont() {
		return this.font;
	}

	public NWLabel getLabel3D() {
		// Every 3D-backed accessor goes through this cast.
		return (NWLabel) this.object3D;
	}

	public NChartMargin getMargin() {
		// Converted from the 3D label's margin on each call, so changing the returned object does
		// not change the label; use setMargin for that.
		final NChartMargin margin = NChartTypesConverter
				.convertMargin(this.getLabel3D().margin());
		return margin;
	} // margin

	public float getMaxWidth() {
		return this.getLabel3D().maxWidth();
	}

	public float getOpacity() {
		return this.getLabel3D().opacity();
	}

	public NChartMargin getPadding() {
		final NChartMargin padding = NChartTypesConverter
				.convertMargin(this.getLabel3D().padding());
		return padding;
	} // padding

	public String getText() {
		return this.text;
	} // text

	public Paint.Align getTextAlignment() {
		return NChartTypesConverter.convertTextAlignment(this.getLabel3D().textAlignment());
	} // textAlignment

	public int getTextColor() {
		return this.textColor;
	}

	public NChartLineBreakMode getTextWrapping() {
		// Maps the 3D code to NChartLineBreakMode by ordinal, so the enum order must match the
		// codes; an out-of-range code throws ArrayIndexOutOfBoundsException.
		return NChartLineBreakMode.values()[this.getLabel3D().textWrapping()];
	} // textWrapping

	public boolean isVisible() {
		return this.getLabel3D().visible();
	} // visible

	public void setBackground(NChartBrush background) {
		// Save 3D object data
		this.assignBackground(background);
		// Change 3D object instance
		final NWPlaced placed = this.getLabel3D();

		// Reads back the field just assigned; a null background is passed down as null and clears
		// the 3D background.
		final NChartBrush b2 = this.background;
		final NWBrush nwb = (b2 == null) ? null : b2.getBrush3D();

		placed.setBackground(nwb);
	} // setBackground

	public void setBorderColor(int borderColor) {
		// Save 3D object data
		this.assignBorderColor(borderColor);
		// Change 3D object instance
		this.getLabel3D().setBorderColor(NChartTypesConverter.convertColor(borderColor));
	}

	public void setBorderRadius(float borderRadius) {
		this.getLabel3D().setBorderRadius((float) borderRadius);
	} // setBorderRadius

	public void setBorderThickness(float borderThickness) {
		this.getLabel3D().setBorderThickness(borderThickness);
	}

	public void setFont(NChartFont aFont) {
		this.assignFont(aFont);
		// Change 3D object instance
		this.getLabel3D().setFont(NChartTypesConverter.convertFont(this.font));
	}

	public void setMargin(NChartMargin margin) {
		// NWLabel takes the sides in the order left, right, bottom, top, and a null margin throws
		// NullPointerException.
		this.getLabel3D().setMarginDouble(margin.left, margin.right, margin.bottom, margin.top);
	} // setMargin

	public void setMaxWidth(float maxWidth) {
		this.getLabel3D().setMaxWidth((float) maxWidth);
	}

	public void setOpacity(float opacity) {
		this.getLabel3D().setOpacity((float) opacity);
	}

	public void setPadding(NChartMargin margin) {
		this.getLabel3D().setPaddingDouble(margin.left, margin.right, margin.bottom, margin.top);
	} // setPadding

	public void setText(String text) {
		this.assignText(text);
		// The cached string is wrapped as an NString for the 3D label, so getText returns exactly
		// what was passed in.
		this.getLabel3D().setText(NString.stringWithJString(this.text));
	}

	public void setTextAlignment(Paint.Align alignment) {
		this.getLabel3D().setTextAlignment(NChartTypesConverter.convertTextAlignment(alignment));
	}

	public void setTextColor(int aTextColor) {
		// Just assign the value
		this.assignTextColor(aTextColor);
		// Change 3D object instance
		this.getLabel3D().setTextColor(NChartTypesConverter.convertColor(aTextColor));
	} // setTextColor

	public void setTextWrapping(NChartLineBreakMode textWrapping) {
		// Inverse of getTextWrapping: the enum ordinal is sent as the 3D code.
		this.getLabel3D().setTextWrapping(textWrapping.ordinal());
	} // setTextWrapping

	public void setVisible(boolean visible) {
		this.getLabel3D().setVisible(visible);
	} // setVisible
} // NChartLabel
