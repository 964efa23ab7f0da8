/*
 * Pairs an array of brushes with threshold values and builds a native NWBrushScale from them. It
 * answers which brush applies to a given value, either by its own threshold search or, for
 * gradients, by asking the native scale for a color.
 */
package com.evnezo.NChart;

import com.evnezo.NFoundation.NMutableArray;
import com.evnezo.NFoundation.NNumber;
import com.evnezo.NGraphics.NColor;
import com.evnezo.NWidgets.NWBrushScale;

public class NChartBrushScale {
    private NWBrushScale scale3D;
    private NChartBrush[] brushes;
    private Number[] values;

//region Constructors
    public NChartBrushScale(NChartBrush[] brushes, Number[] scaleValues) {
        // brushes must be non-null since it is iterated directly; null entries in either array are
        // skipped for the native scale but kept in the stored arrays.
        this.brushes = brushes;
        this.values = scaleValues;
        NMutableArray brushes3D = NMutableArray.mutableArray();
        for (NChartBrush brush : this.brushes) {
            if (brush != null)
                brushes3D.addObject(brush.getBrush3D());
        }
        NMutableArray values3D = NMutableArray.mutableArray();
        if (this.values != null)
            for (Number value : this.values)
                if (value != null)
                    values3D.addObject(NNumber.numberWithDouble(value.doubleValue()));

        scale3D = NWBrushScale.brushScale(brushes3D, values3D);
    }
//endregion

//region Getting A Brush Scale's Settings
    public NChartBrush brushForValue(Number value) {
        NChartBrush resultBrush = null;
        if (value != null && brushes != null) {
            if (values == null) {
                // Without thresholds every value maps to the first brush, or to null for an empty
                // array.
                resultBrush = (brushes.length > 0) ? brushes[0] : null;
            } else {

                if(scale3D.isGradient()) {
                    // Gradient mode ignores the stored brushes and returns a new solid brush built
                    // from the native scale's interpolated color.
                    NColor gradientResult = scale3D.colorForValueDroid(value.doubleValue());
                    return  new NChartSolidColorBrush(gradientResult.color());
                } else {
                    int index = 0;
                    int valuesCount = values.length;

                    // Finds the first threshold not below the value: with values [10, 20] and
                    // brushes [a, b, c], 5 gives a, 15 gives b, and 25 runs past both to index 2,
                    // giving c. An index beyond the brushes array yields null.
                    while (index < valuesCount && !(value.doubleValue() <= values[index].doubleValue()))
                        index++;

                    resultBrush = (index < brushes.length) ? brushes[index] : null;
                }
            }
        }

        return resultBrush;
    }

    public NChartBrush[] getBrushes() {
        return brushes;
    }

    public float getGradientSharpness() {
        return scale3D.gradientSharpness();
    }

    public NWBrushScale getScale3D() {
        return scale3D;
    }

    public Number[] getValues() {
        return values;
    }

    public boolean isGradient() {
        return scale3D.isGradient();
    }
//endregion

//region Setting A Brush Scale's Settings
    public void setGradient(boolean newGradient) {
        scale3D.setIsGradient(newGradient);
    }

    public void setGradientSharpness(float newGradientSharpness) {
        scale3D.setGradientSharpness(newGradientSharpness);
    }
//endregion
}
