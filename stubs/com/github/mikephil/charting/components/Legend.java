// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which no
// registry here serves: the key of colours and labels beside the data.
package com.github.mikephil.charting.components;

/**
 * Key of the chart: one form in each data set's colour with its label, or, when custom is set, the
 * given colors and labels. With wordWrapEnabled, entries that do not fit the width go on a new line.
 */
public class Legend extends ComponentBase {

    /** Shape drawn before each label. */
    public enum LegendForm {
        SQUARE, LINE
    }

    /** Where the legend goes. */
    public enum LegendPosition {
        BELOW_CHART, RIGHT_OF_CHART
    }

    public LegendForm form = LegendForm.SQUARE;
    public LegendPosition position = LegendPosition.BELOW_CHART;
    public boolean wordWrapEnabled = false;
    public int[] colors;
    public String[] labels;
    public boolean custom = false;
}
