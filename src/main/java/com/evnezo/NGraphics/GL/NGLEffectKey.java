package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;

/**
 * Key of an NGLEffect in NGLShaderRepo. The library's Java side only passes it on.
 */
public class NGLEffectKey extends NObject {
}
