package com.evnezo.NChart;

import android.graphics.Bitmap;

/**
 * Shared helper of the texture views.
 */
public class NGLTextureViewManager {
    private static final NGLTextureViewManager INSTANCE = new NGLTextureViewManager();

    public static NGLTextureViewManager getInstance() {
        return INSTANCE;
    }

    /** The view's current content as a bitmap, or null while it has no surface. */
    public Bitmap createScreenshot(NGLTextureView view) {
        return view.getBitmap();
    }
}
