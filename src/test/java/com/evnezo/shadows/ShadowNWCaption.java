/*
 * Stand-in for the native methods of NWCaption in the absent native chart library (libnchart3d),
 * as a Robolectric shadow: it keeps the caption's block alignment.
 */
package com.evnezo.shadows;

import com.evnezo.NWidgets.NWCaption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A label that also keeps where its block is aligned. */
@Implements(NWCaption.class)
public class ShadowNWCaption extends ShadowNWLabel {
    private int blockAlignment;

    @Implementation
    protected int blockAlignment() {
        return blockAlignment;
    }

    @Implementation
    protected void setBlockAlignment(int alignment) {
        blockAlignment = alignment;
    }
}
