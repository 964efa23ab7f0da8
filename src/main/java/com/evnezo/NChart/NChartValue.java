package com.evnezo.NChart;

/** One value of a point: the coordinates X, Y, Z or the Low, High, Open and Close values of a financial point. */
public enum NChartValue {
    X, Y, Z, Low, High, Open, Close
}
