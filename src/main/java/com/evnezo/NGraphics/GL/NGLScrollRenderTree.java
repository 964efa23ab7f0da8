package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;

/**
 * Scrolling part of a legend. The library's Java side only passes it on.
 */
public class NGLScrollRenderTree extends NObject {
}
