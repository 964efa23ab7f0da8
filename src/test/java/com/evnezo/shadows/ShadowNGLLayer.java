/*
 * Stand-in for the native methods of NGLLayer in the absent native chart library (libnchart3d),
 * as a Robolectric shadow: it keeps the frame, the visibility and the touch switch.
 */
package com.evnezo.shadows;

import com.evnezo.NFoundation.NRect;
import com.evnezo.NGraphics.GL.NGLLayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Layer state: nothing lays layers out, so the frame stays empty. */
@Implements(NGLLayer.class)
public class ShadowNGLLayer extends ShadowNObject {
    NRect frame = new NRect(0, 0, 0, 0);
    boolean visible = true;
    boolean userInteractionsEnabled = true;

    @Implementation
    protected NRect frame() {
        return frame;
    }

    @Implementation
    protected boolean visible() {
        return visible;
    }

    @Implementation
    protected boolean userInteractionsEnabled() {
        return userInteractionsEnabled;
    }
}
