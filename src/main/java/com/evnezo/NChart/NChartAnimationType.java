package com.evnezo.NChart;

/** Kind of animation that has ended, reported to NChartDelegate.didEndAnimating; ordinals follow the native codes. */
public enum NChartAnimationType {
    Transition, Zoom, Pan, Wheel, Highlight
}
