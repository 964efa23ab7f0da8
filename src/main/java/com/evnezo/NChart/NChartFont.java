package com.evnezo.NChart;

/**
 * Font of chart texts: a font name, style flags (as NFont's) and a size.
 */
public class NChartFont {
    private final String name;
    private final int style;
    private final float size;

    public NChartFont(String name, int style, float size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public float getSize() {
        return size;
    }
}
