package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;

/**
 * Shader effect kept in NGLShaderRepo. The library's Java side only passes it on.
 */
public class NGLEffect extends NObject {
}
