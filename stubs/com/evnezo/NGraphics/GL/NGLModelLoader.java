/*
 * Stand-in for NGLModelLoader of the absent native chart library (libnchart3d): the native model
 * file parser. It parses nothing: any data gives an empty model, no data gives null.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NData;

/** Gives an empty model for any model data. */
public class NGLModelLoader {
    public static NGLModel load(NData data) {
        return data == null ? null : new NGLModel(0, 0);
    }
}
