/*
 * Stand-in for NGLRenderManager of the absent native chart library (libnchart3d): the native
 * render manager that drives drawing. Nothing is drawn; it keeps the rendering callback, the
 * needs-render flag and the screen rectangle.
 */
package com.evnezo.NGraphics.GL;

import com.evnezo.NFoundation.NObject;
import com.evnezo.NFoundation.NRect;

/** Keeps what the views hand the render manager; renders nothing. */
public class NGLRenderManager extends NObject {
    private Object requestRenderingTarget;
    private String requestRenderingMethod;
    private boolean needsRender;
    private NRect deviceScreenRect = new NRect(0, 0, 0, 0);

    /** Registers the object and method name to call when a new frame is wanted; null clears it. */
    public void requestRenderingCB(Object target, String method, boolean flag) {
        requestRenderingTarget = target;
        requestRenderingMethod = method;
    }

    public void setNeedsRender() {
        needsRender = true;
    }

    /** Takes the pending frame; nothing is drawn, so no further frame is asked for. */
    public boolean renderFrame() {
        needsRender = false;
        return false;
    }

    public boolean needsRender() {
        return needsRender;
    }

    /** Settings are applied when they are set, so a tick has nothing queued to apply. */
    public void performMainThreadTick() {
    }

    public NRect deviceScreenRect() {
        return deviceScreenRect;
    }

    public void setDeviceScreenRect(NRect rect) {
        deviceScreenRect = rect;
    }

    public void cleanup() {
        requestRenderingTarget = null;
        requestRenderingMethod = null;
    }
}
