package com.evnezo.NChart;

/** Shading applied to series lines and surfaces. */
public enum NChartShadingModel {
    Plain, Phong
}
