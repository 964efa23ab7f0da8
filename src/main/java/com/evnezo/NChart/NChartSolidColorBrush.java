/*
 * Mirrors an NWSolidColorBrush's color as an int, keeping the cached color in step with the 3D
 * brush. Each setter or scale call writes to the brush and re-reads or stores the converted color.
 */
package com.evnezo.NChart;

import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWSolidColorBrush;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class NChartSolidColorBrush extends NChartBrush {
	private int color;

    // The color is read back from the default brush so getColor matches it from the start.
    public NChartSolidColorBrush() {
        super();
        setBrush3D(NWSolidColorBrush.solidColorBrush());
        setColor(NChartTypesConverter.convertColor(((NWSolidColorBrush) getBrush3D()).color()));
    }

	public NChartSolidColorBrush(int color) {
		super();
		setBrush3D(NWSolidColorBrush.solidColorBrush(NChartTypesConverter.convertColor(color)));
		setColor(color);
	}

	// The given brush must be an NWSolidColorBrush or the cast fails; the field is set directly,
	// so the brush is not written to.
	public NChartSolidColorBrush(NWBrush in) {
		super();
		setBrush3D(in);
        color = NChartTypesConverter.convertColor(((NWSolidColorBrush)in).color());
	}

	// Builds a fresh 3D brush with the same color instead of sharing the existing one.
	public NChartBrush copy() {
		return new NChartSolidColorBrush(getColor());	
	}
	
	public int getColor() {
		return color;
	}

	@Override
	public void scaleColorRGB(float multR, float multG, float multB) {
		// Does nothing if the 3D brush has been replaced by another type.
		if(! (getBrush3D() instanceof NWSolidColorBrush)) return;
		
		NWSolidColorBrush brush = (NWSolidColorBrush)getBrush3D();
		brush.scaleColor(multR, multG, multB);

        // Re-read after scaling so the cached color matches the brush's new value.
        color = NChartTypesConverter.convertColor(brush.color());
	}

	@Override
	public void scaleColorHSV(float multH, float multS, float multV) {
		if(! (getBrush3D() instanceof NWSolidColorBrush)) return;
		
		NWSolidColorBrush brush = (NWSolidColorBrush)getBrush3D();
		brush.scaleColorHSV(multH, multS, multV);

        color = NChartTypesConverter.convertColor(brush.color());
	}

	public void setColor(int color) {
        ((NWSolidColorBrush)getBrush3D()).setColor(NChartTypesConverter.convertColor(color));
		this.color = color;
	}
}
