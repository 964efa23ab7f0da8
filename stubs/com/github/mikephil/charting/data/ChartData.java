// Stand-in for MPAndroidChart's chart data base (com.github.mikephil.charting.data), which no
// registry here serves: the data sets of a chart and its x labels.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * The data sets a chart draws, the x labels (one per x index) and the running average length of
 * those labels, which the x axis uses to space them.
 */
public class ChartData<T extends DataSet> {
    public final ArrayList<T> dataSets = new ArrayList<>();
    public final ArrayList<String> xVals = new ArrayList<>();
    public float xValAverageLength = 0f;
    public float yMin = 0f;
    public float yMax = 0f;

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void addDataSet(T set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    /**
     * Adds the entry to the data set at index and widens the value bounds to take it in.
     */
    public void addEntry(Entry entry, int index) {
        T set = dataSets.get(index);
        if (set.entries.isEmpty() && allEmpty()) {
            yMin = entry.value;
            yMax = entry.value;
        }
        set.entries.add(entry);
        yMin = Math.min(yMin, entry.value);
        yMax = Math.max(yMax, entry.value);
    }

    /**
     * Works out the value bounds again from every entry, after sets or entries changed.
     */
    public void notifyDataChanged() {
        boolean first = true;
        for (T set : dataSets) {
            for (Entry e : set.entries) {
                if (first) {
                    yMin = e.value;
                    yMax = e.value;
                    first = false;
                }
                yMin = Math.min(yMin, e.value);
                yMax = Math.max(yMax, e.value);
            }
        }
        if (first) {
            yMin = 0f;
            yMax = 0f;
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.entries.size();
        }
        return count;
    }

    public boolean allEmpty() {
        return getEntryCount() == 0;
    }
}
