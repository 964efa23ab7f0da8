package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;

/**
 * Key of an NGLModel in NGLVertexRepo. The library's Java side only passes it on.
 */
public class NGLModelKey extends NObject {
}
