/*
 * Loads a 3D model through NGLModelLoader, either from a file named by a string or from raw bytes,
 * and reports its triangle and vertex counts.
 */
package com.evnezo.NChart;

import com.evnezo.NFoundation.NData;
import com.evnezo.NFoundation.NString;
import com.evnezo.NGraphics.GL.NGLModel;
import com.evnezo.NGraphics.GL.NGLModelLoader;

public class NChartModel {
    public NChartModel(String modelResourceName) {
        model3D = NGLModelLoader.load(
                NData.dataWithContentsOfFile(
                        NString.stringWithJString(modelResourceName)));
    }

    public NChartModel(byte[] data) {
        model3D = NGLModelLoader.load(NData.dataWithByteArray(data));
    }

    public NGLModel getModel3D() {
        return model3D;
    }

    public int getTrianglesCount(){
        // Each triangle takes three indices, so 36 indices give 12 triangles. When model3D is
        // null, both counts report 0.
        return model3D == null? 0 : model3D.indexCount() / 3;
    }

    public int getVertexCount() {
        return model3D == null? 0 : model3D.vertexCount();
    }

    private final NGLModel model3D;
}
