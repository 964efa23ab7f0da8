// Stand-in for MPAndroidChart's axis base (com.github.mikephil.charting.components), which no
// registry here serves: what both axes share.
package com.github.mikephil.charting.components;

/**
 * An axis: its line along the data area and grid lines across it at each label.
 */
public class AxisBase extends ComponentBase {
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
}
