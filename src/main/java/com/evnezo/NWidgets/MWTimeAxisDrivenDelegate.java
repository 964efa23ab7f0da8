package com.evnezo.NWidgets;

/**
 * Object that the time axis widget drives as its time index changes. The library's Java side only
 * passes it on.
 */
public interface MWTimeAxisDrivenDelegate {
}
