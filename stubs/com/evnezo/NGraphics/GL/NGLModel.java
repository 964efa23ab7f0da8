/*
 * Stand-in for NGLModel of the absent native chart library (libnchart3d): a 3D marker model.
 * It keeps only its vertex and index counts.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;

/** Model counts as NGLModelLoader gives them. */
public class NGLModel extends NObject {
    private final int vertexCount;
    private final int indexCount;

    NGLModel(int vertexCount, int indexCount) {
        this.vertexCount = vertexCount;
        this.indexCount = indexCount;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public int indexCount() {
        return indexCount;
    }
}
