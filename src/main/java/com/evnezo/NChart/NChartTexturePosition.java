package com.evnezo.NChart;

/** How a texture brush places its image. */
public enum NChartTexturePosition {
    Scale, Center, Tile
}
