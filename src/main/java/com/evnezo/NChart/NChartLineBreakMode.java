package com.evnezo.NChart;

/** How text that does not fit is wrapped or truncated. */
public enum NChartLineBreakMode {
    None, CharWrap, WordWrap, TruncateHead, TruncateTail, TruncateMiddle
}
