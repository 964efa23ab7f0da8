/*
 * Builds a linear gradient on top of a native NWLinearGradientBrush, which holds the stops and the
 * start and end points. The inherited Java stop array mirrors the stop colors and is refreshed
 * from the native brush by index after every native color scaling. copy builds a new brush with
 * copied stops and the same endpoints.
 */
package com.evnezo.NChart;

import android.graphics.PointF;

import com.evnezo.NFoundation.NArray;
import com.evnezo.NWidgets.NWBrush;
import com.evnezo.NWidgets.NWGradientStop;
import com.evnezo.NWidgets.NWLinearGradientBrush;

public class NChartLinearGradientBrush extends NChartGradientBrush {
    /**
     * Instantiates a new NChartLinearGradientBrush with two colors.
     *
     * @param firstColor  the first color
     * @param secondColor the second color
     */
    public NChartLinearGradientBrush(int firstColor, int secondColor) {
        super();
        setBrush3D(NWLinearGradientBrush.linearGradientBrush());

        NChartGradientBrushStop[] stops = new NChartGradientBrushStop[2];
        // The two colors sit at positions 0.0 and 1.0, so the gradient covers the whole distance
        // from the start point to the end point.
        stops[0] = new NChartGradientBrushStop(firstColor, 0.0);
        stops[1] = new NChartGradientBrushStop(secondColor, 1.0);

        setGradientStops(stops);
    }

    public NChartLinearGradientBrush(NWBrush nativeBrush) {
        super(nativeBrush);
    }

    /**
     * Creates a native brush without setting any stops, so copy can fill it with its own stop
     * copies.
     */
    private NChartLinearGradientBrush() {
        super();
        setBrush3D(NWLinearGradientBrush.linearGradientBrush());
    }

    private void fillStopsFromNative() {
        NArray nStops = ((NWLinearGradientBrush) getBrush3D()).gradientStops();

        if (nStops == null)
            return;

        // Native stop j updates Java stop j, so the Java stop array must be at least as long as
        // the native one. Only colors are refreshed; positions keep their Java values.
        int nstops_count = (int) nStops.count();
        for (int j = 0; j < nstops_count; ++j) {
            NWGradientStop nStop = (NWGradientStop) nStops.objectAtIndex(j);

            if (nStop != null)
                getGradientStops()[j].color =
                        NChartTypesConverter.convertColor(nStop.color());
        }
    }

    public PointF getEndPoint() {
        return NChartTypesConverter.convertPoint(((NWLinearGradientBrush) getBrush3D()).endPoint());
    }

    public PointF getStartPoint() {
        return NChartTypesConverter.convertPoint(((NWLinearGradientBrush) getBrush3D()).startPoint());
    }

    @Override
    public void scaleColorHSV(float hueScale, float saturationScale, float valueScale) {
        getBrush3D().scaleColorHSV(hueScale,
                saturationScale,
                valueScale);
        // Scaling changes colors only in the native brush, so the Java stops are resynced here;
        // otherwise getGradientStops would still return the colors from before scaling.
        fillStopsFromNative();
    }

    @Override
    public void scaleColorRGB(float rScale, float gScale, float bScale) {
        getBrush3D().scaleColor(rScale, gScale, bScale);
        fillStopsFromNative();
    }

    public void setEndPoint(PointF aval) {
        ((NWLinearGradientBrush) getBrush3D()).setEndPoint(NChartTypesConverter.convertPoint(aval));
    }

    public void setStartPoint(PointF aval) {
        ((NWLinearGradientBrush) getBrush3D()).setStartPoint(NChartTypesConverter.convertPoint(aval));
    }

    @Override
    public NChartBrush copy() {
        NChartLinearGradientBrush result = new NChartLinearGradientBrush();
        // With no stops, setGradientStops is skipped and the copy keeps whatever stops its new
        // native brush has.
        if (getGradientStops().length > 0) {
            NChartGradientBrushStop[] nStops = new NChartGradientBrushStop[getGradientStops().length];
            int count = getGradientStops().length;
            for (int i = 0; i < count; ++i)
                nStops[i] = getGradientStops()[i].copy();
            result.setGradientStops(nStops);
        }

        result.setStartPoint(getStartPoint());
        result.setEndPoint(getEndPoint());
        return result;
    }
}
