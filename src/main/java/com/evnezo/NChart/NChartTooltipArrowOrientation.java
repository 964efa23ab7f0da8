package com.evnezo.NChart;

/** Direction of a tooltip arrow. */
public enum NChartTooltipArrowOrientation {
    Bottom, Top, Left, Right
}
