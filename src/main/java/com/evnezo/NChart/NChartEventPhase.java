package com.evnezo.NChart;

/** Phase of a touch gesture: began, changed or ended. */
public enum NChartEventPhase {
    Began, Changed, Ended
}
