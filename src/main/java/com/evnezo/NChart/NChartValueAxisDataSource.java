package com.evnezo.NChart;

import java.util.Date;

/**
 * Supplies a value axis with its range, step, ticks, name and label texts. A null answer leaves the
 * choice to the chart.
 */
public interface NChartValueAxisDataSource {
    Number min(NChartValueAxis axis);

    Number max(NChartValueAxis axis);

    Date minDate(NChartValueAxis axis);

    Date maxDate(NChartValueAxis axis);

    Number step(NChartValueAxis axis);

    Number dateStep(NChartValueAxis axis);

    Number length(NChartValueAxis axis);

    String[] ticks(NChartValueAxis axis);

    String[] extraTicks(NChartValueAxis axis);

    String name(NChartValueAxis axis);

    String doubleToString(double value, NChartValueAxis axis);

    String dateToString(Date date, double step, NChartValueAxis axis);
}
