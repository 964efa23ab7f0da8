/*
 * Exposes a tooltip subclass whose settings include a line's color, thickness, type and label
 * connection position, plus a distance and an origin. They live on a Chart3DCallout that
 * createInternals creates and that getCallout3D reaches by casting object3D. The line color is
 * cached as a packed int, enum settings cross over as ordinals, and the origin is converted
 * between PointF and the native point type.
 */
package com.evnezo.NChart;

import android.graphics.PointF;

import com.evnezo.Chart3D.Chart3DCallout;
import com.evnezo.NFoundation.NObject;

public class NChartCallout extends NChartTooltip {
    int lineColor;

//region Constructors
    public NChartCallout() {
    }

    public NChartCallout(NObject owner, NChart chart) {
        super(owner, chart);
    }
//endregion

//region Creating Callout internals
    public void createInternals() {
        Chart3DCallout callout = new Chart3DCallout();

        // Reads the default line color from the new native callout before handing it to the
        // inherited createInternals, so getLineColor matches it from the start.
        lineColor = NChartTypesConverter.convertColor(callout.lineColor());

        createInternals(callout);
    }
//endregion

//region Accessors
    public Chart3DCallout getCallout3D() {
        return (Chart3DCallout) object3D;
    }
//endregion

//region Getting a Callout's Settings
    public float getDistance() {
        return getCallout3D().distance();
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineThickness() {
        return getCallout3D().lineThickness();
    }

    public NChartCalloutLineToLabelConnectionPos getLineToLabelConnectionPos() {
        // The native int indexes values(), so the enum order must match the native numbering or
        // this throws ArrayIndexOutOfBoundsException; setLineToLabelConnectionPos sends ordinal()
        // as the inverse.
        return NChartCalloutLineToLabelConnectionPos.values()[getCallout3D().lineToLabelConnectionPos()];
    }

    public NChartCalloutLineType getLineType() {
        // Same ordinal mapping as the connection position, paired with setLineType.
        return NChartCalloutLineType.values()[getCallout3D().lineType()];
    }

    public boolean getLocateByOrigin() {
        return getCallout3D().locateByOrigin();
    }

    public PointF getOrigin() {
        return NChartTypesConverter.convertPoint(getCallout3D().origin());
    }
//endregion

//region Setting a Callout's Settings
    public void setDistance(float newDistance) {
        getCallout3D().setDistance(newDistance);
    }

    public void setLineColor(int newLineColor) {
        lineColor = newLineColor;
        getCallout3D().setLineColor(NChartTypesConverter.convertColor(newLineColor));
    }

    public void setLineThickness(float newLineThickness) {
        getCallout3D().setLineThickness(newLineThickness);
    }

    public void setLineToLabelConnectionPos(
            NChartCalloutLineToLabelConnectionPos newLineToLabelConnectionPos) {
        getCallout3D().setLineToLabelConnectionPos(newLineToLabelConnectionPos.ordinal());
    }

    public void setLineType(NChartCalloutLineType newLineType) {
        getCallout3D().setLineType(newLineType.ordinal());
    }

    public void setLocateByOrigin(boolean newLocateByOrigin) {
        getCallout3D().setLocateByOrigin(newLocateByOrigin);
    }

    public void setOrigin(PointF newOrigin) {
        getCallout3D().setOrigin(NChartTypesConverter.convertPoint(newOrigin));
    }
//endregion
}
