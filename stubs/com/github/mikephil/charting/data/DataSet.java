// Stand-in for MPAndroidChart's data set base (com.github.mikephil.charting.data), which no
// registry here serves: the entries of one series and how they are coloured.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * One named series of entries, drawn in colors (cycled per entry when there are several).
 */
public class DataSet {
    public final String label;
    public final ArrayList<Entry> entries = new ArrayList<>();
    public List<Integer> colors = new ArrayList<>();
    public int valueTextColor = Color.BLACK;
    public float valueTextSize = 17f;
    public boolean drawValues = true;
    public int highlightColor = Color.rgb(255, 187, 115);

    public DataSet(String label) {
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /**
     * Drops the oldest entry, so a capped set keeps its latest values.
     */
    public void removeFirst() {
        if (!entries.isEmpty()) {
            entries.remove(0);
        }
    }

    /**
     * Colour of the entry at position i, cycling through colors.
     */
    public int getColor(int i) {
        return colors.isEmpty() ? Color.BLACK : colors.get(i % colors.size());
    }
}
