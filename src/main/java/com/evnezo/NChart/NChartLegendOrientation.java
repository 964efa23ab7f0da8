package com.evnezo.NChart;

/** Direction in which legend entries are laid out. */
public enum NChartLegendOrientation {
    Horizontal, Vertical
}
